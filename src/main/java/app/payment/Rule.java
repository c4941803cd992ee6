/*
 * Contract between a rule and the chain: the chain calls validate only when appliesTo returns
 * true.
 */
package app.payment;

interface Rule <T> {

    public boolean appliesTo(ValidationContext context, T value);

    public boolean validate(ValidationContext context, T value);

}
