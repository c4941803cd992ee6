/*
 * Checked exception for printer failures, built from a message, a cause, or both; it can also
 * carry the PrinterSetting involved, which stays null until setSetting is called.
 */
package com.dormevo.printer;

import com.dormevo.pos.bean.PrinterSetting;

public class PrinterException extends Exception {
    private PrinterSetting setting;

    public PrinterException(String msg) {
        super(msg);
    }

    public PrinterException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public PrinterException(Throwable throwable) {
        super(throwable);
    }

    public PrinterSetting getSetting() {
        return setting;
    }

    public void setSetting(PrinterSetting setting) {
        this.setting = setting;
    }
}
