/*
 * Image-to-PDF/A migration. convert creates an empty PDF, applies the PDF/A-1b output profile from
 * BfoMigrate, adds one page per image found in the input file, and writes the result. File lookup,
 * error reporting and the result list are handled by the base class export.
 */
package com.valmera.sdb.core.tools.migration.bigfacelesspdf;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFImage;
import org.faceless.pdf2.PDFImageSet;
import org.faceless.pdf2.PDFPage;

/**
 * Converts image files to PDF documents and migrates them to PDF/A-1b documents.
 *  
 */
public class BfoImageToPdfA extends BfoMigrate {

	@Override
	public String getName() {
		return "Big Faceless PDF: Image to PDF/A";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getDescription() {
		return "Image to PDF/A Migration using Big Faceless PDF library";
	}

	@Override
	protected void convert(File inputFile, File outputFile) throws Exception {
		PDF pdf = new PDF();
		setPdfAOutputProfile(pdf);		
		addImagesToPdfA(inputFile, pdf);
		writePDF(outputFile, pdf);
	}

	private void addImagesToPdfA(File inputFile, PDF pdf) throws IOException {
		InputStream in = null;
		try {
			in = new FileInputStream(inputFile);
			PDFImageSet imgs = new PDFImageSet(in);
			// PDFImageSet exposes every image the input holds, so a multi-image input yields a
			// multi-page PDF in image order.
			for (int j = 0; j < imgs.getNumImages(); j++) {
				PDFImage img = imgs.getImage(j);
				float w = img.getWidth();
				float h = img.getHeight();
				// The page size is the image size truncated to int, while the image is drawn at
				// its float size; a 100.6 by 50.2 image gives a 100 by 50 page.
				PDFPage page = pdf.newPage((int) w, (int) h);
				page.drawImage(img, 0, 0, w, h);
			}
		} finally {
			CloseUtils.close(in);
		}
	}

}
