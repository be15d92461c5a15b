/* Stand-in for org.faceless.pdf2 (Big Faceless PDF library, not served by any registry): only the members this
 * project calls. Drawing is handed on to Apache PDFBox. */
package org.faceless.pdf2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * A page of a PDF. Coordinates are in points from the bottom left corner.
 */
public class PDFPage {

	private final PDF pdf;
	private final PDPage page;

	PDFPage(final PDF pdf, final PDPage page) {
		this.pdf = pdf;
		this.page = page;
	}

	/**
	 * Draws the image stretched to the rectangle with corners (x1,y1) and (x2,y2). When the document's
	 * output profile is PDF/A, which forbids transparency, an image with alpha is first flattened onto
	 * white.
	 */
	public void drawImage(PDFImage image, float x1, float y1, float x2, float y2) throws IOException {
		BufferedImage bitmap = image.getImage();
		if (pdf.isPDFA() && bitmap.getColorModel().hasAlpha()) {
			BufferedImage opaque = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = opaque.createGraphics();
			try {
				g.drawImage(bitmap, 0, 0, Color.WHITE, null);
			} finally {
				g.dispose();
			}
			bitmap = opaque;
		}
		PDImageXObject xobject = LosslessFactory.createFromImage(pdf.getDocument(), bitmap);
		PDPageContentStream content = new PDPageContentStream(pdf.getDocument(), page,
				PDPageContentStream.AppendMode.APPEND, true);
		try {
			content.drawImage(xobject, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		} finally {
			content.close();
		}
	}
}
