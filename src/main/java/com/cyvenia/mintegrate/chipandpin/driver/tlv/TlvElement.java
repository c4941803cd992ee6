package com.cyvenia.mintegrate.chipandpin.driver.tlv;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class TlvElement {
	private String tag;
	private String value;
	private String encoded;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public String encode() {
		// value must be an even-length hex string; an odd length drops the last character from the
		// length count.
		int length = this.value.length()/2; // hex char length divided by 2 to get # byte length of value
		
		String lengthEncoded;
		String hexLength = HexUtils.intToHex(length);
		
		// The short form covers up to 127 bytes. From 128 up, 0x80 is ORed with the count of
		// length bytes. Example: 200 bytes with hexLength "C8" gives "81C8".
		if(length <= 127){
			lengthEncoded =hexLength;
		}
		else { // extended encoding
			lengthEncoded = HexUtils.intToHex(0x80 | (hexLength.length()/2)); // set MSB and put the number of length bytes in the low bits
			lengthEncoded = lengthEncoded + hexLength;
		}
		
		return this.tag + lengthEncoded + this.value;
	}

	public String getTag() {
		return this.tag;
	}

	public String getValue() {
		return this.value;
	}
}
