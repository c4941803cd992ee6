/*
 * Holds the result of a TLV parse. It keeps the flat list of decoded elements, an error message,
 * and the class, encoding type and tag value that TlvParser derives from the first header byte,
 * plus enums for those three values.
 */
package com.cyvenia.mintegrate.chipandpin.driver.tlv;

import java.util.ArrayList;

public class TlvResponse {
	private String message;
	private ArrayList<String> elements;

    private TagClass element;
    private TagValue tagValue;
    private EncodingType encodingType;

	/**
	 * Copies into a new list, so TlvParser clearing its own pairs list later does not empty this
	 * response. The list alternates tag and value hex strings: index 0 is a tag and index 1 is its
	 * value.
	 */
	public void setElements(ArrayList<String> elements) {
		this.elements = new ArrayList<String>();
		this.elements.addAll(elements);
	}

	public String getMessage() {
		return message;
	}

    public TagValue getTagValue() {
        return tagValue;
    }

    public TagClass getElement() {
		return element;
	}

    public EncodingType getEncodingType() {
        return encodingType;
    }

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the internal copy itself, so any change a caller makes is seen by this response.
	 */
	public ArrayList<String> getElements() {
		return elements;
	}

	public void setElement(TagClass value) {
		this.element = value;
	}

    public void setTagValue(TagValue tagValue) {
        this.tagValue = tagValue;
    }

    public void setEncodingType(EncodingType encodingType) {
        this.encodingType = encodingType;
    }

    public enum TagClass {
        UNIVERSAL_CLASS,
        APPLICATION_CLASS,
        CONTEXT_SPECIFIC_CLASS,
        PRIVATE_CLASS;

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name and
         * NullPointerException for null.
         */
        public static TagClass parse( String name )
        {
            return Enum.valueOf( TagClass.class, name );
        }

        /**
         * values() already returns a new array and clone copies it again, so changing the result
         * leaves the enum untouched.
         */
        public static TagClass[] copyValues()
        {
            return( TagClass.values().clone() );
        }
    }

    public enum EncodingType{
        PRIMITIVE_DATA_OBJECT,
        CONSTRUCTED_DATA_OBJECT;

        public static EncodingType parse( String name )
        {
            return Enum.valueOf( EncodingType.class, name );
        }

        public static EncodingType[] copyValues()
        {
            return( EncodingType.values().clone() );
        }
    }

	public enum TagValue{
		E0,
		E1,
		E2,
		E3,
		E4,
		E5,
		E6,
		SIX_F,
		EE;

		public static TagValue parse( String name )
		{
			return Enum.valueOf( TagValue.class, name );
		}

		public static TagValue[] copyValues()
		{
			return( TagValue.values().clone() );
		}
	}
}
