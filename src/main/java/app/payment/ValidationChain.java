/*
 * Collects value-rule pairs and, on evaluate, runs them in insertion order against one shared
 * context, calling validate only where appliesTo returns true. Every applicable rule runs even
 * after an earlier one fails, so one evaluation can report several messages.
 */
package app.payment;

import java.util.ArrayList;
import java.util.List;

final class ValidationChain {

    private List<RuleEntry> rules;
    private final ValidationContext context;

    private ValidationChain(ValidationContext context) {
        this.rules = new ArrayList<>();
        this.context = context;
    }

    /**
     * create starts with a new empty context, while withContext reuses the caller's, so messages
     * already in that context count against the result.
     */
    public static ValidationChain create() {
        return new ValidationChain(new ValidationContext());
    }

    public static ValidationChain withContext(ValidationContext context) {
        return new ValidationChain(context);
    }

    public final <T> ValidationChain addRule(T value, Rule<T> rule) {
        rules.add(new RuleEntry(value, rule));
        return this;
    }

    /**
     * The boolean from validate is ignored and only messages decide validity; calling evaluate
     * again reruns every rule and adds its messages to the same context once more.
     */
    public final ValidationResult evaluate() {
        for (RuleEntry entry : rules) {
            if (entry.getRule().appliesTo(context, entry.getValue())) {
                entry.getRule().validate(context, entry.getValue());
            }
        }
        return new ValidationResult(context.getMessages());
    }
}
