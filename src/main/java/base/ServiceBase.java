package base;

import http.HttpClient;

/**
 * Parent of the server-mode services: holds the shared HTTP client.
 */
public class ServiceBase {

    protected final HttpClient httpClient = HttpClient.getInstance();

}
