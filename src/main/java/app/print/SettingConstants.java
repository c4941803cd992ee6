/*
 * Declares an empty final class with no declared fields or methods.
 */
package app.print;

/**
 * Has no members, so it holds no setting constants.
 */
public final class SettingConstants {
}
