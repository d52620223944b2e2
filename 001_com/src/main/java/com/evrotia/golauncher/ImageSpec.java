/*
 * Plain mutable holder for one image: a label, an optional subtitle, a path, a width, a height and
 * an int flag set, all public and never validated.
 */
package com.evrotia.golauncher;

public class ImageSpec {
	public String label;
	public String subtitle;
	public String path;
	public int width;
	public int height;
	public int flags;

	/**
	 * Leaves subtitle null; the six-argument form sets it.
	 */
	public ImageSpec(final String imageLabel, final String imagePath, int imageWidth,
			int imageHeight, int imageFlags) {
		this.label = imageLabel;
		this.path = imagePath;
		this.width = imageWidth;
		this.height = imageHeight;
		this.flags = imageFlags;
	}

	/**
	 * 带子标题的构造函数
	 */
	public ImageSpec(final String imageLabel, final String imageSubtitle,
			final String imagePath, int imageWidth, int imageHeight, int imageFlags) {
		this.label = imageLabel;
		this.subtitle = imageSubtitle;
		this.path = imagePath;
		this.width = imageWidth;
		this.height = imageHeight;
		this.flags = imageFlags;
	}
}
