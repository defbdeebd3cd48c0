package com.evvavo.china.view;

/**
 * One picture of a NineGridlayout: its address and the size it is shown at.
 */
public class Image {

	private String url;
	private int width, height;

	public Image(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
