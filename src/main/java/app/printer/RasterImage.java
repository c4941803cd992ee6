/*
 * Plain holder for a 1-bit image: a width, a height and a BitSet in which bit j + i * width is
 * pixel (j, i), as BitmapConverter fills it. The setters do not check that the bits fit width *
 * height.
 */
package app.printer;

import java.util.BitSet;

public class RasterImage {

	private int width;
	
	private int height;
	
	private BitSet bits;

	public BitSet getBits() {
		return bits;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setBits(BitSet bits) {
		this.bits = bits;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
}
