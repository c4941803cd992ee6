package com.cyvenia.mintegrate.chipandpin.driver.tlv;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

import java.util.ArrayList;

/**
 * Parses a hex-character TLV string into a flat tag/value list. Parse failures are never thrown;
 * they are recorded as the response message.
 */
public class TlvParser {

	//**********************************************************************************************
	// Class and instance variables
	//**********************************************************************************************

	private StringBuffer buffer = new StringBuffer();

	/**
	 * Two hex characters make one byte. Offsets in this class count characters, not bytes.
	 */
	private static final int TAG_LENGTH_SIZE = 2;// hex characters to parse to get tag and length values
    private static final int LENGTH_SIZE = 1;// bytes of a short-form length field

	private static final int BUFFER_SIZE = 256;
	private String tag = TlvParser.class.getSimpleName();
	private ArrayList<String> pairs = new ArrayList<String>();
    private static int lastError;
    private int expectedLength;

	//**********************************************************************************************
	// TLV Constants 
	//**********************************************************************************************

	private static int APPLICATION_MASK = 0x40, // 7th bit
	CONTEXT_MASK = 0x80, // 8th bit
	PRIVATE_MASK = 0xC0, // 7th and 8th bit

	CONSTRUCTED_MASK = 0x20, // 6th bit

	MULTI_BYTE_TAG_MASK = 0x1F, // low five bits

	CONTINUATION_MASK = 0x80, // eighth bit

	LENGTH_EXTENDED_MASK = 0x80, // 8th bit
	LENGTH_VALUE_MASK = 0x7F, // low seven bits
	LENGTH_NIBBLE_MASK = 0X0F; // first four bits

	//**********************************************************************************************
	// instance variables
	//**********************************************************************************************

	private TlvResponse response = new TlvResponse();

	private ArrayList<String> getPairs(){
		return this.pairs;
	}

	private void parseHeader(){
		try {

			// Only the first byte is read here. A buffer shorter than 2 characters throws, which
			// the catch below absorbs.
			Integer header = HexUtils.hexToInt(new StringBuffer().append(buffer.substring(0, 2)).toString());

			// PRIVATE must be tested first: 0xC0 contains both the application bit and the context
			// bit, so either later test would also match a private tag.
			if ((header & PRIVATE_MASK) == PRIVATE_MASK) {
				response.setElement(TlvResponse.TagClass.PRIVATE_CLASS);
			} else if ((header & APPLICATION_MASK) == APPLICATION_MASK) {
				response.setElement(TlvResponse.TagClass.APPLICATION_CLASS);
			} else if ((header & CONTEXT_MASK) == CONTEXT_MASK) {
				response.setElement(TlvResponse.TagClass.CONTEXT_SPECIFIC_CLASS);
			} else {
				response.setElement(TlvResponse.TagClass.UNIVERSAL_CLASS);
			}

			if((header & CONSTRUCTED_MASK) == CONSTRUCTED_MASK){
				response.setEncodingType(TlvResponse.EncodingType.CONSTRUCTED_DATA_OBJECT);
			}
			else{
				response.setEncodingType(TlvResponse.EncodingType.PRIMITIVE_DATA_OBJECT);
			}

			// Each test passes when the header has no bits outside the mask, and the first match
			// wins. For example, 0xE1 fails 0xE0 (bit 0 is outside it) and then matches 0xE1.
			// Reordering these tests changes the results.
			if((header & 0xE0) == header){
				response.setTagValue(TlvResponse.TagValue.E0);
			}
			else if((header & 0xE1) == header){
				response.setTagValue(TlvResponse.TagValue.E1);
			}
			else if((header & 0xE2) == header){
				response.setTagValue(TlvResponse.TagValue.E2);
			}
			else if((header & 0xE3) == header){
				response.setTagValue(TlvResponse.TagValue.E3);
			}
			else if((header & 0xE4) == header){
				response.setTagValue(TlvResponse.TagValue.E4);
			}
			else if((header & 0xE5) == header){
				response.setTagValue(TlvResponse.TagValue.E5);
			}
			else if((header & 0xE6) == header){
				response.setTagValue(TlvResponse.TagValue.E6);
			}
			else if((header & 0xEE) == header){
				response.setTagValue(TlvResponse.TagValue.EE);
			}
			else if((header & 0x6F) == header){
				response.setTagValue(TlvResponse.TagValue.SIX_F);
			}
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	//**********************************************************************************************
	// methods
	//**********************************************************************************************

	public void load(String encoded){
		// The parser instance is reusable. Old buffer contents and pairs are dropped, but fields
		// already set on the response stay until overwritten.
		this.buffer.delete(0,this.buffer.length());
		this.clearPairs();
		this.buffer.append(encoded);
	}

	public void parse() {
		MintLog.logVerboseKv(tag, "Parsing.. ");
		// The header is classified from byte 0 only. parseTlv then walks the whole buffer from
		// offset 0.
		this.parseHeader();
		this.parseTlv(0,true);
	}
	
	public TlvResponse getResponse() {
		// setElements copies the list, so a later load() or clearPairs() does not change a
		// response already returned.
		response.setElements(this.getPairs());
		return response;
    }

	/**
	 * The list is flat: even indices hold tags and odd indices hold the matching values, both as
	 * hex.
	 */
	private void addPair(String tag, String value) {
		this.pairs.add(tag);
		this.pairs.add(value);
	}

    public void clearPairs() {
        pairs.clear();
    }

    //**********************************************************************************************
	//	TLV Section
	//**********************************************************************************************

	private void parseTlv(int index, boolean first) {
		// I'm recursive
		try {
			int offset = index;// what offset to start copying into StringBuffers
			int len = offset + TAG_LENGTH_SIZE;// (starting offset + hex characters)
			StringBuffer tagBuffer = new StringBuffer();
			tagBuffer.append(buffer.substring(offset, len));

			// If all low five bits are set, more tag bytes follow. Each following byte with bit 8
			// set continues the tag. Example: "9F02": 0x9F & 0x1F == 0x1F, and 0x02 has no bit 8,
			// so the tag is "9F02".
			Integer tag = HexUtils.hexToInt(tagBuffer.toString());// check for multi-byte
			// tag - if true then further tag bytes follow
			boolean multibyte = ((tag & MULTI_BYTE_TAG_MASK) == MULTI_BYTE_TAG_MASK);

			while (multibyte) {
				offset = len;
				len += TAG_LENGTH_SIZE; // next tag byte
				String continuation = buffer.substring(offset, len);
				int continuationByte = HexUtils.hexToInt(continuation);
				multibyte = ((continuationByte & CONTINUATION_MASK) == CONTINUATION_MASK);
				tagBuffer.append(continuation);
			}

			offset = len;
			// The short-form length is one byte, which is 2 hex characters.
			len = offset + LENGTH_SIZE * 2; // increase to allow for length bytes (2x = Characters from Hex)

			StringBuffer lengthBuffer = new StringBuffer();

			lengthBuffer.append(buffer.substring(offset, len));
			Integer value = HexUtils.hexToInt(lengthBuffer.toString());
			offset = len;

			// check if extended length (if >127 bytes)
			boolean extended = ((value & LENGTH_EXTENDED_MASK) == LENGTH_EXTENDED_MASK);
			if (extended) {
				// In long form the low nibble counts the length bytes that follow. Example:
				// "8201F4" gives 2 bytes, "01F4" = 500 bytes = 1000 hex characters. The nibble
				// mask allows at most 15 length bytes.
				int ext = Integer.valueOf(value & LENGTH_NIBBLE_MASK) * 2; // number of bytes defining the length
				len = offset + ext;
				lengthBuffer.delete(0, lengthBuffer.length());

				lengthBuffer.append(buffer.substring(offset, len));

				offset = len;// get ready for next string copy
			}

			// first is true only for a top-level TLV. Its value length in hex characters becomes
			// the bound used for the siblings below, and that bound is compared against absolute
			// buffer offsets.
			if(first){
				expectedLength = HexUtils.hexToInt(lengthBuffer.toString())*2; //multiply by 2 digits per byte.
			}

			int vlength = HexUtils.hexToInt(lengthBuffer.toString())*2;
			len = offset + vlength; // end of the value
			StringBuffer vbuffer = new StringBuffer();

			vbuffer.append(buffer.substring(offset, len));

			// A constructed element is recorded with its whole value first, and its children
			// follow it in the list (depth-first).
			this.addPair(tagBuffer.toString(), vbuffer.toString());

			if((tag & CONSTRUCTED_MASK) == CONSTRUCTED_MASK){ // if constructed..
				// Parsing resumes at the start of the value, so the nested TLVs are read next.
				this.parseTlv(offset,false); // then recursively parse, depth-first, the nested TLVs
			}
			else{ // if primitive..
				int expectedLen = offset + vlength;
				// Parsing continues with the next element only while at least one more byte (2
				// characters) fits before expectedLength.
				if((expectedLen+2) <= expectedLength){ // next element needed still has bytes to parse..
					this.parseTlv(offset+vlength,false);
				}
				else { // at end of current LL
					// Any remaining characters are read as a new top-level TLV, which resets
					// expectedLength.
					if(expectedLen < buffer.length()) { // is a next LL in the buffer?
						this.parseTlv(expectedLen, true);
					}
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			MintLog.logVerboseKv(tag,"StringOutOfBoundException..");
			response.setMessage("Response parsing error.");
		} catch (NumberFormatException e) {
			MintLog.logVerboseKv(tag,"NumberFormatException..");
			response.setMessage("Response parsing error.");
		}
	}
}
