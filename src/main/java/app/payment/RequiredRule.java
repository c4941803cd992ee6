/*
 * Fails a null value and records a required-field message naming the field; any non-null value
 * passes, including an empty string.
 */
package app.payment;

class RequiredRule extends BaseRule<Object> {

    private final String fieldName;

    public RequiredRule(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public boolean validate(ValidationContext context, Object value) {
        if(value == null) {
            context.addMessage("'%s' required", fieldName);
            return false;
        }
        return true;
    }
}
