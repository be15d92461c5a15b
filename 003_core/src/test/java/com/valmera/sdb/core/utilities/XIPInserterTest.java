/*
 * Checks where XIPInserter places one new File entity among two existing ones. Each test saves a
 * two-file XIP, streams it through XIPInserter into a second temporary file with a handler, then
 * requires the output to validate and returns the file references in document order. The handler's
 * set of following element names decides the case: with "File" in it the entity lands before the
 * first existing File, and with an empty set it lands after the last one.
 */
package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XIPInserter writes a handler's entity once: before the first named child of the parent element,
 * or else before the parent's end tag. The result stays a valid XIP.
 */
public class XIPInserterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an extant File entity whose file name is derived from its reference, so "old1" gives
	 * "old1.txt".
	 */
	private static TypeFile file(String ref) {
		TypeFile f = new TypeFile();
		f.setFileRef(ref);
		f.setFileName(ref + ".txt");
		f.setExtant(true);
		return f;
	}

	/** Inserts file "new" into XIP/Files before the first of the given children. */
	private static class InsertFileHandler implements XIPInsertionHandler<TypeFile> {
		/**
		 * Names of the elements before the first of which the entity is written; duplicate names
		 * collapse in the set.
		 */
		private final Set<String> after;

		InsertFileHandler(String... after) {
			this.after = new HashSet<String>(Arrays.asList(after));
		}

		public void writeXML(XIPPrinter<TypeFile> xipPrinter) throws XIPParseException {
			try {
				// Any printing failure is wrapped in XIPParseException, the only checked exception
				// writeXML declares.
				xipPrinter.print(file("new"), "File");
			} catch (Exception e) {
				throw new XIPParseException("Error inserting file", e);
			}
		}

		public String[] getParentElement() {
			// Path from the root element down to the element that receives the new child.
			return new String[] { "XIP", "Files" };
		}

		public Set<String> getElementsAfter() {
			return after;
		}
	}

	private List<String> insert(InsertFileHandler handler) throws Exception {
		XIP xip = new XIP();
		xip.setFiles(new TypeFiles());
		xip.getFiles().getFile().add(file("old1"));
		xip.getFiles().getFile().add(file("old2"));
		File in = tmp.newFile();
		File out = tmp.newFile();
		StaxXIPMarshaller.saveToXIP(xip, in);

		new XIPInserter(new FileInputStream(in), new FileOutputStream(out), handler).parse();

		assertTrue(XIPValidator.isValid(out.getAbsolutePath()));
		List<String> refs = new ArrayList<String>();
		// Reads the output back and lists references in the order they appear, which is what the
		// two tests compare.
		for (TypeFile f : StaxXIPMarshaller.loadFromXML(out).getFiles().getFile()) {
			refs.add(f.getFileRef());
		}
		return refs;
	}

	@Test
	public void insertsBeforeTheFirstNamedChild() throws Exception {
		assertEquals(Arrays.asList("new", "old1", "old2"), insert(new InsertFileHandler("File")));
	}

	@Test
	public void insertsBeforeTheParentEndTagWhenNoNamedChildComes() throws Exception {
		assertEquals(Arrays.asList("old1", "old2", "new"), insert(new InsertFileHandler()));
	}
}
