// Stand-in for a Dejavoo card terminal (SPIn protocol) on the network: the payment gateway's url
// setting points at it (getUrl()), and gateway.GatewayClient posts the XML built by
// TransactionXmlCodec to it. It listens on a loopback port only, keeps a batch of the sales it
// approved, and answers each request from the XML it received: Sale approves up to the card's
// limit and is declined above it; Void and TipAdjust need an approved, unvoided sale with that
// RefId; Settle closes the batch and reports its count and total. A wrong AuthKey or RegisterId is
// refused. The answer is the SPIn <response> inside <xmp>, as the real terminal sends it.
package terminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DejavooTerminal {

    /** One approved sale of the open batch. */
    public static class Sale {
        public final String refId;
        public final double amount;
        public double tip;
        public boolean voided;

        Sale(String refId, double amount, double tip) {
            this.refId = refId;
            this.amount = amount;
            this.tip = tip;
        }
    }

    private final String authKey;
    private final String registerId;
    private final double cardLimit;
    private final ServerSocket server;
    private final Map<String, Sale> batch = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int authCounter = 100000;
    private volatile boolean running = true;

    /**
     * @param authKey    the AuthKey the gateway setting must carry
     * @param registerId the RegisterId the gateway setting must carry
     * @param cardLimit  sales above this amount (with tip) are declined
     */
    public DejavooTerminal(String authKey, String registerId, double cardLimit) throws IOException {
        this.authKey = authKey;
        this.registerId = registerId;
        this.cardLimit = cardLimit;
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "DejavooTerminal");
        thread.setDaemon(true);
        thread.start();
    }

    /** The base URL to put in the payment gateway's url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** The XML of every request received, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized Sale getSale(String refId) {
        return batch.get(refId);
    }

    public void close() throws IOException {
        running = false;
        server.close();
    }

    private void serve() {
        while (running) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                handle(socket);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        int length = 0;
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n == -1) {
                break;
            }
            read += n;
        }
        String form = new String(body, 0, read, StandardCharsets.UTF_8);
        String xml = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("TerminalTransaction=")) {
                xml = URLDecoder.decode(pair.substring("TerminalTransaction=".length()), "UTF-8");
            }
        }
        requests.add(xml);
        String reply = "<xmp>" + answer(xml) + "</xmp>";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        byte[] end = {'\r', '\n', '\r', '\n'};
        while ((b = in.read()) != -1) {
            head.write(b);
            matched = b == end[matched] ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                break;
            }
        }
        return new String(head.toByteArray(), StandardCharsets.US_ASCII);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static double number(String text) {
        try {
            return text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The SPIn response for one request. */
    synchronized String answer(String xml) {
        String transType = tag(xml, "TransType");
        String paymentType = tag(xml, "PaymentType");
        String refId = tag(xml, "RefId");
        double amount = number(tag(xml, "Amount"));
        double tip = number(tag(xml, "Tip"));

        if (!authKey.equals(tag(xml, "AuthKey"))) {
            return response(refId, transType, paymentType, "1", "Invalid AuthKey", "", "");
        }
        if (!registerId.equals(tag(xml, "RegisterId"))) {
            return response(refId, transType, paymentType, "1", "Invalid RegisterId", "", "");
        }
        Sale sale = batch.get(refId);
        if ("Sale".equals(transType)) {
            if (refId.isEmpty() || amount <= 0) {
                return response(refId, transType, paymentType, "1", "Invalid Amount", "", "");
            }
            if (sale != null) {
                return response(refId, transType, paymentType, "1", "Duplicate RefId", "", "");
            }
            // Approval here depends only on a fixed limit checked against amount plus tip. A real
            // terminal sends the sale to the card's issuer, which approves or declines it.
            if (amount + tip > cardLimit) {
                return response(refId, transType, paymentType, "2", "Declined", "", "");
            }
            batch.put(refId, new Sale(refId, amount, tip));
            return response(refId, transType, paymentType, "0", "Approved", nextAuthCode(),
                    String.valueOf(batch.size()));
        }
        if ("Void".equals(transType) || "TipAdjust".equals(transType)) {
            if (sale == null || sale.voided) {
                return response(refId, transType, paymentType, "1", "Transaction not found", "", "");
            }
            if ("Void".equals(transType)) {
                sale.voided = true;
            } else {
                if (sale.amount + tip > cardLimit) {
                    return response(refId, transType, paymentType, "2", "Declined", "", "");
                }
                sale.tip = tip;
            }
            return response(refId, transType, paymentType, "0", "Approved", nextAuthCode(), "");
        }
        // Settle here only totals the unvoided sales and clears the in-memory batch. A real
        // terminal sends its batch to the processor for settlement.
        if ("Settle".equals(transType)) {
            int count = 0;
            double total = 0;
            for (Sale s : batch.values()) {
                if (!s.voided) {
                    count++;
                    total += s.amount + s.tip;
                }
            }
            batch.clear();
            String message = String.format(Locale.US, "Batch closed: %d transactions, %.2f", count, total);
            return response(refId, transType, paymentType, "0", message, "", "");
        }
        return response(refId, transType, paymentType, "1", "Unsupported TransType", "", "");
    }

    /**
     * Authorization codes here come from a local counter, so the first is 100001, and the same
     * value is also returned as PNRef. On a real card terminal the authorization code comes from
     * the card issuer.
     */
    private String nextAuthCode() {
        authCounter++;
        return String.valueOf(authCounter);
    }

    private String response(String refId, String transType, String paymentType, String resultCode,
                            String message, String authCode, String invNum) {
        StringBuilder sb = new StringBuilder("<response>");
        sb.append("<RefId>").append(refId).append("</RefId>");
        sb.append("<RegisterId>").append(registerId).append("</RegisterId>");
        if (!invNum.isEmpty()) {
            sb.append("<InvNum>").append(invNum).append("</InvNum>");
        }
        sb.append("<ResultCode>").append(resultCode).append("</ResultCode>");
        sb.append("<RespMSG>").append("0".equals(resultCode) ? "APPROVED" : "DECLINED").append("</RespMSG>");
        sb.append("<Message>").append(message).append("</Message>");
        if (!authCode.isEmpty()) {
            sb.append("<AuthCode>").append(authCode).append("</AuthCode>");
            sb.append("<PNRef>").append(authCode).append("</PNRef>");
        }
        if (!paymentType.isEmpty()) {
            sb.append("<PaymentType>").append(paymentType).append("</PaymentType>");
        }
        if (!transType.isEmpty()) {
            sb.append("<TransType>").append(transType).append("</TransType>");
        }
        sb.append("</response>");
        return sb.toString();
    }
}
