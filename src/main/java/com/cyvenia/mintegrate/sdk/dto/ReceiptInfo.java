/*
 * Models a structured receipt as plain beans nested as title, then bodies, then tags, headers and
 * sections, and then items and fields inside each section. Nothing here validates or formats the
 * data, and the nested collections are ordered ArrayLists.
 */
package com.cyvenia.mintegrate.sdk.dto;

import java.util.ArrayList;

public class ReceiptInfo {
	/**
	 * A field has a name, a value and a display label, while a ReceiptItem below holds only a key
	 * and a value.
	 */
	public static class ReceiptField {
		private String name;
		private String value;
		private String label;
		public String getName() {
			return name;
		}
		public String getValue() {
			return value;
		}
		public String getLabel() {
			return label;
		}
		public void setName(String val) {
			name = val;
		}
		public void setValue(String val) {
			value = val;
		}
		public void setLabel(String val) {
			label = val;
		}
	}
	
	public static class ReceiptItem {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}

		public void setKey(String val) {
			key = val;
		}
		public void setValue(String val) {
			value = val;
		}
	}
	
	public static class ReceiptSection {
		private ArrayList<ReceiptItem> items;
		private ArrayList<ReceiptField> fields;
		
		/**
		 * Both lists start empty rather than null, so callers can add to them at once. A setter
		 * can still replace either list with null.
		 */
		public ReceiptSection() {
			items = new ArrayList<ReceiptItem>();
			fields = new ArrayList<ReceiptInfo.ReceiptField>();
		}

		/**
		 * The getters return the stored list itself, not a copy, so adding to the result changes
		 * this section.
		 */
		public ArrayList<ReceiptItem> getItems() {
			return items;
		}
		public ArrayList<ReceiptField> getFields() {
			return fields;
		}

		public void setItems(ArrayList<ReceiptItem> val) {
			items = val;
		}
		public void setFields(ArrayList<ReceiptField> val) {
			fields = val;
		}
	}
	
	public static class ReceiptHeader {
		private String merchant;
		private String date;
		
		public String getMerchant() {
			return merchant;
		}
		public String getDate() {
			return date;
		}
		public void setMerchant(String val) {
			merchant = val;
		}
		public void setDate(String val) {
			date = val;
		}
	}
	
	public static class ReceiptTag {
		private String text;
		public String getText() {
			return text;
		}
		public void setText(String val) {
			text = val;
		}
	}
	
	public static class ReceiptBody {
		private ArrayList<ReceiptTag> tags;
		private ArrayList<ReceiptHeader> headers;
		private ArrayList<ReceiptSection> sections;
		
		/**
		 * As in ReceiptSection, all three lists start empty, and the getters hand back those same
		 * list objects.
		 */
		public ReceiptBody() {
			tags = new ArrayList<ReceiptInfo.ReceiptTag>();
			headers = new ArrayList<ReceiptInfo.ReceiptHeader>();
			sections = new ArrayList<ReceiptInfo.ReceiptSection>(); 
		}
		
		public ArrayList<ReceiptTag> getTags() {
			return tags;
		}
		public ArrayList<ReceiptHeader> getHeaders() {
			return headers;
		}
		public ArrayList<ReceiptSection> getSections() {
			return sections;
		}
		
		public void setTags(ArrayList<ReceiptTag> val) {
			tags = val;
		}
		public void setHeaders(ArrayList<ReceiptHeader> val) {
			headers = val;
		}
		public void setSections(ArrayList<ReceiptSection> val) {
			sections = val;
		}
	}
	
	private String title;
	/**
	 * Unlike the nested classes, body is not initialised, so getBody returns null until setBody is
	 * called.
	 */
	private ArrayList<ReceiptBody> body;

	public String getTitle() {
		return title;
	}
	public ArrayList<ReceiptBody> getBody() {
		return body;
	}
	
	public void setTitle(String val) {
		title = val;
	}
	public void setBody(ArrayList<ReceiptBody> val) {
		body = val;
	}
}
