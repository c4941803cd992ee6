/*
 * Supplies the fixed default mode value 2 to any caller that needs one.
 */
package app.pos.helper;

public class DefaultModeCode {
    public static int getDefaultMode() {
        return 2;
    }

}
