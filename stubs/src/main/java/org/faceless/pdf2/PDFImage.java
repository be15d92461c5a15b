/* Stand-in for org.faceless.pdf2 (Big Faceless PDF library, not served by any registry): only the members this
 * project calls. Images are read by javax.imageio (see PDFImageSet). */
package org.faceless.pdf2;

import java.awt.image.BufferedImage;

/**
 * One bitmap image and its resolution.
 */
public class PDFImage {

	private final BufferedImage image;
	private final float dpiX;
	private final float dpiY;

	PDFImage(final BufferedImage image, final float dpiX, final float dpiY) {
		this.image = image;
		this.dpiX = dpiX;
		this.dpiY = dpiY;
	}

	/**
	 * Width in points (1/72 inch): the pixel width at the image's resolution, 72 dpi when it has none.
	 */
	public float getWidth() {
		return image.getWidth() * 72f / dpiX;
	}

	/**
	 * Height in points (1/72 inch): the pixel height at the image's resolution, 72 dpi when it has none.
	 */
	public float getHeight() {
		return image.getHeight() * 72f / dpiY;
	}

	BufferedImage getImage() {
		return image;
	}
}
