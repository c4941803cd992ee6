/*
 * Static helpers for linear searches over int and String arrays that return a position, a lookup
 * in parallel name/value arrays, and small null and boolean conversions. The indexOf, labelFor and
 * nameOf overloads only forward to the search methods.
 */
package app.locale;

public class ArrayUtils {

    /**
     * Returns the first matching position. When nothing matches, or the array is empty, it returns
     * 0, the same as a match at the start. For example, {5,7,7} with 7 gives 1.
     */
    public static int indexOfInt(int[] intArray, int value) {
        int index = 0;
        for (int i = 0; i < intArray.length; i++) {
            if (intArray[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Reaching a null element throws NullPointerException. A null value never equals a non-null
     * element, so it gives 0.
     */
    public static int indexOfString(String[] strArray, String value) {
        int index = 0;
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Finds value's position in intArray and returns the string at that position of strArray. For
     * example, names {"A","B"}, values {3,9} and value 9 give "B", and an unmatched value gives
     * strArray[0].
     */
    public static String lookupString(String[] strArray, int[] intArray, int value) {
        int index = 0;
        for (int i = 0; i < intArray.length; i++) {
            if (value == intArray[i]) {
                index = i;
                break;
            }
        }
        return strArray[index];
    }

    public static int indexOfIntValue(int[] intArray, int value) {
        int index = 0;
        for (int i = 0; i < intArray.length; i++) {
            if (value == intArray[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    public static int boolToInt(boolean value) {
        return value?1:0;
    }

    public static int indexOf(int[] intArray, int value) {
        return indexOfInt(intArray, value);
    }

    public static int indexOf(String[] strArray, String value) {
        return indexOfString(strArray, value);
    }

    /** The name shown for a value: names and values are parallel arrays. */
    public static String labelFor(String[] names, int[] values, int value) {
        return lookupString(names, values, value);
    }

    public static String nameOf(String[] names, int[] values, int value) {
        return lookupString(names, values, value);
    }

    /**
     * A comma-separated id list ("1,3") for a CSV cell, with ';' between the ids ("1;3") so that
     * the cell stays one field; the import turns every non-digit back into a separator.
     */
    public static String joinIds(String ids) {
        return ids == null ? "" : ids.replace(',', ';');
    }

}
