package com.fentevex.mintegrate.deviceconnections.error;

/**
 * The {@link ErrorType} errors class.
 *
 */
public class Error {

    /**
     * Set once in the constructor. No setters exist, so an instance keeps the same type and
     * message.
     */
    private ErrorType errorType;
    private String errorMessage;

    /**
     * The constructor of the error class.
     *
     * @param errorType the {@link ErrorType}.
     * @param errorMessage the error message.
     */
    public Error(ErrorType errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the error message string from the object of the class.
     *
     * @return the error message string.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns  the {@link ErrorType} from the object of the class.
     *
     * @return  the {@link ErrorType}.
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Returns the output of the string object.
     *
     * @return the string output.
     */
    @Override
    public String toString() {
        // Produces "[TYPE]: message", where TYPE is the enum constant name. A null type or message
        // prints as "null" because this is string concatenation.
        return "[" + getErrorType() + "]: " + this.errorMessage;
    }
}
