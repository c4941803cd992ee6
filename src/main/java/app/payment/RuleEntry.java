/*
 * Pairs a value with the rule that checks it, so the chain can hold all entries until evaluate
 * runs them.
 */
package app.payment;

final class RuleEntry {

    private Object value;
    private Rule rule;

    public RuleEntry(Object value, Rule rule) {
        this.value = value;
        this.rule = rule;
    }

    public final Object getValue(){
        return value;
    }

    public final Rule getRule(){
        return rule;
    }
}
