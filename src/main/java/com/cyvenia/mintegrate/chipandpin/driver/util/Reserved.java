/*
 * Empty public class with no fields, methods or constructors of its own.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

public class Reserved {
}
