package app.print;

/**
 * Has no members; the print tasks import ErrorCodes from app.print.receipt instead.
 */
public final class ErrorCodes {
}
