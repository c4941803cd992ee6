/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

public class NoOpRequest {

}
