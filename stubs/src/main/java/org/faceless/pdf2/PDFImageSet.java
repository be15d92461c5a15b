/* Stand-in for org.faceless.pdf2 (Big Faceless PDF library, not served by any registry): only the members this
 * project calls. Images are read with javax.imageio. */
package org.faceless.pdf2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every image held in one image file (for example each page of a multi-page TIFF), read when constructed.
 */
public class PDFImageSet {

	private static final float DEFAULT_DPI = 72f;

	private final List<PDFImage> images = new ArrayList<PDFImage>();

	/**
	 * @throws IOException when no javax.imageio reader recognises the stream, or reading fails
	 */
	public PDFImageSet(InputStream in) throws IOException {
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		if (iis == null) {
			throw new IOException("Cannot read image stream");
		}
		try {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext()) {
				throw new IOException("No image reader recognises the image format");
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(iis);
				int count = reader.getNumImages(true);
				for (int i = 0; i < count; i++) {
					BufferedImage image = reader.read(i);
					IIOMetadata metadata = reader.getImageMetadata(i);
					images.add(new PDFImage(image, getDpi(metadata, "HorizontalPixelSize"),
							getDpi(metadata, "VerticalPixelSize")));
				}
			} finally {
				reader.dispose();
			}
		} finally {
			iis.close();
		}
	}

	public int getNumImages() {
		return images.size();
	}

	public PDFImage getImage(int index) {
		return images.get(index);
	}

	/**
	 * Resolution from the standard image metadata, which gives the size of a pixel in millimetres.
	 */
	private static float getDpi(final IIOMetadata metadata, final String pixelSizeName) {
		if (metadata == null || !metadata.isStandardMetadataFormatSupported()) {
			return DEFAULT_DPI;
		}
		Node root = metadata.getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
		if (root instanceof Element) {
			NodeList sizes = ((Element) root).getElementsByTagName(pixelSizeName);
			if (sizes.getLength() > 0) {
				try {
					float millimetres = Float.parseFloat(((Element) sizes.item(0)).getAttribute("value"));
					if (millimetres > 0) {
						return 25.4f / millimetres;
					}
				} catch (NumberFormatException e) {
					// No usable resolution
				}
			}
		}
		return DEFAULT_DPI;
	}
}
