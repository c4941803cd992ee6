/*
 * Sends GET and POST requests over HttpURLConnection and returns the reply body decoded as UTF-8
 * text. Both POST forms build a string body and go through send, which writes it as UTF-8 bytes
 * with a fixed length. Every request ends in read, which picks the body stream by status code,
 * turns a status of 400 or more into an IOException, and disconnects.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Plain HttpURLConnection client shared by the server-mode services. JSON bodies are posted as
 * UTF-8 text; the reply body is returned as a string.
 */
public class HttpClient {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Created lazily on the first getInstance; the synchronized method keeps two threads from
     * creating two clients.
     */
    private static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("GET");
        return read(connection);
    }

    public String post(String url, String json) throws IOException {
        // A null JSON body is sent as an empty body of length zero.
        return send(url, json == null ? "" : json, "application/json; charset=UTF-8");
    }

    /**
     * Posts name/value pairs as a form; a null value is sent empty.
     */
    public String post(String url, String[]... params) throws IOException {
        // Example: the pairs {"a", "x y"} and {"b", null} give a=x+y&b=, since URLEncoder turns a
        // space into '+'.
        StringBuilder body = new StringBuilder();
        for (String[] param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
            if (param.length > 1 && param[1] != null) {
                body.append(URLEncoder.encode(param[1], "UTF-8"));
            }
        }
        return send(url, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    private String send(String url, String body, String contentType) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count, and must be set before
        // getOutputStream; e.g. "é" counts as 2.
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return read(connection);
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    private String read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // At 400 or above the reply body is in the error stream; getInputStream would throw
            // there instead.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                // The error stream can be null, e.g. when the reply has no body, so only the code
                // is reported.
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            if (code >= 400) {
                // The body is read first so that the server's error text ends up in the exception
                // message.
                throw new IOException("HTTP " + code + ": " + buffer.toString("UTF-8"));
            }
            return buffer.toString("UTF-8");
        } finally {
            // Runs on every path, including thrown exceptions, so the connection is released on
            // errors too.
            connection.disconnect();
        }
    }
}
