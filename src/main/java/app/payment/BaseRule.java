/*
 * Gives rules a shared case-insensitive substring helper and a default under which every rule
 * applies to every value.
 */
package app.payment;

abstract class BaseRule <T> implements Rule<T> {

    /**
     * Upper-cases both strings before testing containment; a null argument throws
     * NullPointerException.
     */
    public static boolean containsIgnoreCase(String str1, String str2) {
        return str1.toUpperCase().contains((str2.toUpperCase()));
    }

    @Override
    public boolean appliesTo(ValidationContext context, T value) {
        return true;
    }
}
