/*
 * Shared constants for the card-reader driver: Bluetooth service UUIDs, buffer and chunk sizes, a
 * success status word, TLV tag strings, country codes and a PIN length limit.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

public class Constants {
	
	public static final String APP_PACKAGE = "com.mintegrate.chipandpin.driver";
	/**
	 * Standard Bluetooth Serial Port Profile UUID.
	 */
	public static final String SPP_UUID = "00001101-0000-1000-8000-00805f9b34fb";

	public static final String FAKE_UUID = "00000000-deca-fade-deca-deafdecacaff";
	public static final String PNP_INFO_UUID = "00001200-0000-1000-8000-00805f9b34fb";
	public static final int RESPONSE_BUF_SIZE = 1304;
	public static final int CHUNK_SIZE = 1280;
	/**
	 * ISO 7816 success status word, kept as hex text for string comparison.
	 */
	public static final String SW_SUCCESS = "9000";
	
	public static final String TAG_DFAE57 = "DFAE57";
	public static final String TAG_DFA208 = "DFA208";
	public static final String TAG_DFAE02 = "DFAE02";
	public static final String TAG_DFAE03 = "DFAE03";
	public static final String TAG_DFAE04 = "DFAE04";
	public static final String TAG_DFAE05 = "DFAE05";
	public static final String TAG_DFAE22 = "DFAE22";

	/**
	 * EMV tags as hex text: application template, AID, application label and DF name.
	 */
	public static final String TAG_APP_TEMPLATE = "61";
	public static final String TAG_AID = "4F";
	public static final String TAG_APP_LABEL = "50";
	public static final String TAG_DF_NAME = "84";
	public static final String AMEX_AID = "A000000025";
	
	public static final String TAG_33 = "33";
	
	// Country codes for AU / NZ / SG
	public static final String COUNTRY_AUS = "0036";
	/**
	 * ISO 3166 numeric codes zero-padded to four digits; CountryRules compares request codes
	 * against them exactly.
	 */
	public static final String COUNTRY_NZL = "0554";
	public static final String COUNTRY_SGP = "0702";

	public static final int CURRENCY_AUD = 1052;
	public static final int MAX_PIN_LEN = 65;

	public static final String TAG_TERMINAL_COUNTRY	= "9F34";
}
