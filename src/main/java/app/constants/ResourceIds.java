/*
 * Holds one public integer constant named SPACER and nothing else.
 */
package app.constants;

public final class ResourceIds {
    public static final int SPACER = 2131821195;
}
