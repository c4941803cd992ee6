// Stand-in for the maker's license library (com.dormevo.license): the exception its checks throw.
package com.dormevo.license.util;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
