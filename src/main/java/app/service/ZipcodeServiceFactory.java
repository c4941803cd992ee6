package app.service;

/**
 * Makes the zip code service the customer form reads from.
 */
public class ZipcodeServiceFactory {

    public ZipcodeService create() {
        return new ZipcodeService();
    }
}
