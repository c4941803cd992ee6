/*
 * Wraps a list of error messages and reports the result as valid only when that list is empty.
 */
package app.payment;

import java.util.List;

final class ValidationResult {

    private final List<String> errors;

    /**
     * Keeps the given list itself, so later changes to it change the result too.
     */
    public ValidationResult(List<String> messages) {
        this.errors = messages;
    }

    public final List<String> getErrors() {
        return this.errors;
    }

    public final boolean isValid() {
        return this.errors.size() == 0;
    }

}
