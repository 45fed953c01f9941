/*
 * A plain holder with a getter and setter for each field and no checks. Every field is null until
 * it is set. Offset and color stay as text, so whatever reads them does the parsing.
 */
package net.alverex.tafsirmimpi;

import android.net.Uri;

/**
 * One row of a list: title, description, the offset that a tap acts on, the drawable name or
 * image URI of its icon, and an optional decimal ARGB colour.
 */
public class ItemBean {
	private String title;
	private String description;
	private String offset;
	private String image;
	private Uri uriImage;
	/**
	 * Decimal text of a signed ARGB int; the tests use "-16711936", which is 0xFF00FF00, opaque
	 * green.
	 */
	private String color;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Uri getUriImage() {
		return uriImage;
	}

	public void setUriImage(Uri uriImage) {
		this.uriImage = uriImage;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
