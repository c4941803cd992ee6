package com.fentevex.mintegrate.deviceconnections.error;

/**
 * The enum class for the errors.
 */
public enum ErrorType {
    /**
     * These constant names appear verbatim in Error.toString, so renaming one changes the logged
     * text.
     */
    CONNECTION_LOST,
    CONNECTION_FAILED,
    WRITE_DATA_FAILED,
    READ_DATA_FAILED
}
