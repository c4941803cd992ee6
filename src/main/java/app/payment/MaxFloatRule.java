/*
 * Rejects a value that is null or above a Float ceiling, recording an invalid-field message that
 * names the field.
 */
package app.payment;

class MaxFloatRule extends BaseRule {

    private final String fieldName;
    private final Float max = Float.MAX_VALUE;

    public MaxFloatRule(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public boolean validate(ValidationContext context, Object value) {
        // The cast throws ClassCastException if a value that is not a Float reaches this rule.
        Float amount = (Float)value;
        // With max at Float.MAX_VALUE, any finite value passes, while NaN and positive infinity
        // fail because neither compares as less than or equal.
        boolean res = amount != null && amount <= max;

        if(!res) {
            context.addMessage("'%s' invalid", fieldName);
        }

        return res;
    }
}
