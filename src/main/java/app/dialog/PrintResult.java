package app.dialog;

/**
 * The outcome of printing an order, passed to the order screen's onPrintResult with the service
 * result.
 */
public class PrintResult {
}
