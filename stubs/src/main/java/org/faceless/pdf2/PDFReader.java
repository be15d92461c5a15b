/* Stand-in for org.faceless.pdf2 (Big Faceless PDF library, not served by any registry): only the members this
 * project calls. Parsing is handed on to Apache PDFBox. */
package org.faceless.pdf2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Reads a whole PDF from a stream and parses it, so the stream may be closed once this returns.
 */
public class PDFReader {

	/** The file as read; kept so PDF/A checks see the original bytes. */
	final byte[] bytes;

	final PDDocument document;

	/**
	 * @throws IOException when the stream cannot be read or does not hold a PDF that opens without a
	 *         user password
	 */
	public PDFReader(InputStream in) throws IOException {
		bytes = IOUtils.toByteArray(in);
		document = PDDocument.load(bytes);
	}
}
