/*
 * Declares an empty class visible only within this package.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

class PlaceholderRequest {
}
