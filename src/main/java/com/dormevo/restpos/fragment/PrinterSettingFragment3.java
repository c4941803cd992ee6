package com.dormevo.restpos.fragment;

/**
 * Connection page base of the Bluetooth, Star USB and Sunmi pages; the same form as
 * BasePrinterSettingFragment.
 */
public abstract class PrinterSettingFragment3 extends BasePrinterSettingFragment {
}
