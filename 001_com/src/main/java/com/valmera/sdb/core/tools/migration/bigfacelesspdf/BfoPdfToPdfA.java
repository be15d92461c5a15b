/*
 * PDF-to-PDF/A migration. convert reads the input through BfoMigrate.readPDF, applies the PDF/A-1b
 * output profile and writes the document to the output file, leaving file checks and error
 * reporting to the base export.
 */
package com.valmera.sdb.core.tools.migration.bigfacelesspdf;

import java.io.File;

import org.faceless.pdf2.PDF;

/**
 * Converts PDF documents to PDF/A-1b documents.
 *  
 */
public class BfoPdfToPdfA extends BfoMigrate {
		
	@Override
	public String getName() {
		return "Big Faceless PDF: PDF to PDF/A";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getDescription() {
		return "PDF to PDF/A Migration using Big Faceless PDF library";
	}

	@Override
	protected void convert(File inputFile, File outputFile) throws Exception {
        PDF pdf = readPDF(inputFile);
        if (pdf != null) {
        	setPdfAOutputProfile(pdf);
        	writePDF(outputFile, pdf);
        }
	}

}
