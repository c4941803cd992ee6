/*
 * Empty abstract base that EscPosCommands extends; it holds no members.
 */
package app.printer;

public abstract class BaseCommands {
}
