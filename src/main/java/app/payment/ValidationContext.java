/*
 * Accumulates validation messages in the order they are added, formatting them with String.format
 * only when arguments are given.
 */
package app.payment;

import java.util.ArrayList;
import java.util.List;

final class ValidationContext {

    private List<String> messages;

    public ValidationContext() {
        this.messages = new ArrayList<>();
    }

    /**
     * Returns the live list, so a ValidationResult built from it also sees messages added later.
     */
    public final List<String> getMessages(){
        return messages;
    }

    public final void addMessage(String format, Object... args) {
        // An empty format adds nothing, and a null format throws NullPointerException.
        if(format.length() == 0) {
            return;
        }
        // Without arguments the format is stored literally, so a lone % stays as it is instead of
        // failing in String.format.
        String message = args.length > 0 ? String.format(format, args) : format;
        this.messages.add(message);
    }

}
