package com.cyvenia.mintegrate.chipandpin.driver.util;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for Hex and ascii conversion.
 *
 */
public class HexUtils {

	/** hex digit char-lookup array */
	protected static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Helper method to translate hex-string to byte[]
	 * 
	 * @param hexString
	 * @return byte[]
	 */
	public static byte[] hexToBytes(String hexString) {
		// The input must have even length; an odd length throws at charAt(i + 1). Either case
		// works: "0a1F" gives {0x0A, 0x1F}. A non-hex character yields digit -1 and a wrong byte
		// without error.
		int len = hexString.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
					.digit(hexString.charAt(i + 1), 16));
		}
		return data;
	}
	
	/**
	 * Compute an XOR LRC checksum over the bytes of a hex string.
	 * 
	 * @param hexString - ascii-hex string in uppercase or lowercase characters "01fa4f.."
	 * @return
	 */
	public static String computeLrc(String hexString) {
		// XOR of all bytes, e.g. "01fa" gives 0x01 ^ 0xFA = 0xFB, which becomes "fb". Empty input
		// gives "00". The result is always two lowercase digits, since %x prints a negative byte
		// unsigned.
		byte[] hexBytes = hexToBytes(hexString);		
		byte lrc = 0x00;
		for (int i = 0; i < hexBytes.length; i++) {
			lrc = (byte) (lrc ^ hexBytes[i]);
		}

		// Convert byte into padded byte  format in lowercase
		String lrcString = String.format("%x", lrc);
		StringBuffer sb = new StringBuffer();
		sb.append(lrcString);
		while(sb.length() % 2 != 0) {
			sb.insert(0, '0');
		}
			
		return sb.toString();
	}

	/**
	 * Ascii string to hex string
	 * 
	 * @param t - ascii string
	 * @return ascii-hex string in lowercase
	 */
    public static String stringToHex(String t) {
        // Uses the platform default charset.
        return bytesToHex(t.getBytes());
    }

	/**
	 * Hex string to Integer
	 * 
	 * @param hexString - hex string "00ffaa" etc
	 * @return
	 */
	public static int hexToInt(String hexString) {		
		// parseInt is signed, so values above "7fffffff" throw NumberFormatException.
		return Integer.parseInt(hexString, 16);
    }
	
	/**
	 * Ascii string to hex-ascii string, ('0' = "\u0030" = "30")
	 * 
	 * @param s - org string "456789"
	 * @return hex string "343536373839"
	 */
	public static String charsToHex(String s) {
		char[] chars = s.toCharArray();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			// Digits are not padded: '\n' gives "a", and chars above 0xff give more than two
			// digits.
			hex.append(Integer.toHexString((int) chars[i]));
		}
		return hex.toString();
    }
	
	/**
	 * Hex-ascii to ascii string
	 * 
	 * @param s - hex string "443453ffe03344.."
	 * @return 'D4S..'
	 */
	public static String hexToAscii(String s) {
	    int n = s.length();
	    StringBuilder sb = new StringBuilder();
	    // Each pair of digits becomes one char from 0 to 255; a trailing odd digit is ignored.
	    for (int i = 0; i < n-1; i += 2) {
	        String hex = s.substring(i, (i + 2));
	        int value = Integer.parseInt(hex, 16);
	        sb.append((char) value);	                	
	    }
	    return sb.toString();
	}

	/**
	 * Convert hex ascii to String
	 * 
	 * @param strHex
	 * @return
	 */
	public static String hexToText(String strHex) {
		StringBuilder sb = new StringBuilder();
		// Same rule as hexToAscii: pairs become chars, and a trailing odd digit is dropped.
		for (int i = 0; i < strHex.length() - 1; i += 2) {
			String output = strHex.substring(i, (i + 2));
			int decimal = Integer.parseInt(output, 16);
			sb.append((char) decimal);
		}
		return sb.toString();
	}
		
    /**
     * Convert a decimal amount string to cents.
     * 
     * 1.00 == "100"
     * 100.00 == "10000"
	 */ 
	public static String amountToCents(String amount) {
		BigDecimal b1 = new BigDecimal(amount);
		BigDecimal b2 = new BigDecimal(100);		
        // Fractions of a cent are truncated toward zero: "1.005" gives "100" and "-1.239" gives
        // "-123". Non-numeric input throws NumberFormatException.
        return b1.multiply(b2).toBigInteger().toString();
	}
	
	public static byte[] sha256(byte[] data) {
		byte[] bytes = null;
		try {
	        MessageDigest md = MessageDigest.getInstance("SHA-256");
	        md.update(data);
	        bytes = md.digest();
	    } catch (NoSuchAlgorithmException e) {
	        // Returns null when SHA-256 is unavailable.
	        e.printStackTrace();
	    }
		return bytes;
	}
		
	/**
	 * Return a lowercase hex string of the bytes, formatted as signed bytes.
	 * 
	 * @param bytes
	 * @return
	 */ 
	public static String bytesToHexSigned(byte[] bytes) {
	    StringBuilder sb = new StringBuilder();
	    for (byte b : bytes) {
	        // %02x already prints a Byte unsigned, so (byte) -1 gives "ff" and the output matches
	        // bytesToHex.
	        sb.append(String.format("%02x", b));	        
	    }
	    return sb.toString();
	}
		
	/**
	 * Return a hex single byte from an integer.
	 * String representation is padded, eg. "3..F" ==> "03..0F") 
	 * 
	 * @param i - int value "25"
	 * @return the value as hex "19"
	 */ 
	public static String intToHex(int i) {
		// Negatives keep only the low byte (-1 gives "ff"), but positives are not truncated: 25
		// gives "19", 5 gives "05", 300 gives "012c".
		String rawArq;  
		if (i < 0) {
			// bits represented in two's complement form. Therefore 
			// we must AND off the upper bits
			rawArq = Integer.toHexString( i & 0x000000FF ); 
		} else {
			// straight bit representation without conversion
			rawArq = Integer.toHexString( i );
		}
		
		// pad to an even number of digits
		StringBuilder sb = new StringBuilder();
		sb.append(rawArq);
		while(sb.length() % 2 != 0) {
			sb.insert(0, '0');
		}
			
		return sb.toString();
	}
	
	/**
	 * Return a lowercase hex string of the bytes. 
	 * 
	 * @param bytes - i.e. "01, aa3340"
	 */ 
	public static String bytesToHex(byte[] bytes) {
	    StringBuilder sb = new StringBuilder();
	    for (byte b : bytes) {
	        // The mask prints each byte as unsigned 00 to ff.
	        sb.append(String.format("%02x", b & 0xff));
	    }
	    return sb.toString();
	}
		
	/**
	 * Return byte at a given index from an integer.
	 * 
	 * @param i
	 * @return
	 */ 
	public static int byteAt(int index, int i) {
		// Big-endian, with index 0 as the most significant byte: byteAt(3, 0x1234) gives 0x34. The
		// result is sign-extended, so byteAt(3, 255) gives -1. An index outside 0 to 3 throws.
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.putInt(i);
		return bb.get(index);
	}

	/**
	 * One byte as two upper-case hex digits: (byte) 0x81 gives "81".
	 */
	public static String byteToHex(byte b) {
		return String.format("%02X", b & 0xFF);
	}
}
