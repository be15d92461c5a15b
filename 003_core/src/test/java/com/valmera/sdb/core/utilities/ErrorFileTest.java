/*
 * Writes an Error/v4 file by hand before each test, holding two errors in order (E1 then E2). That
 * file is fed to the id checker, to ErrorReader by File and by path, and to the SAX reader with a
 * changed declaration. A proxy ErrorWriter records each replayed error as its argument list. A
 * separate test checks that only an IOException with the exact disk-full message counts as out of
 * disk space.
 */
package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The error file checker, reader and copier over an Error/v4 file written by hand (the error
 * writer's markup is not asserted on), and the out-of-disk-space checker the writer relies on.
 */
public class ErrorFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File errorFile;

	@Before
	public void writeErrorFile() throws Exception {
		errorFile = tmp.newFile("Error.xml");
		// Ids, descriptions and files are distinct per error, so a recorded call shows which entry
		// it came from and in what order.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<errors xmlns=\"http://www.valmera.com/Error/v4\">\n"
				+ "  <error>\n    <id>E1</id>\n    <description>first</description>\n    <file>a.txt</file>\n  </error>\n"
				+ "  <error>\n    <id>E2</id>\n    <description>second</description>\n    <file>b.txt</file>\n  </error>\n"
				+ "</errors>\n";
		Files.write(errorFile.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** An ErrorWriter that records each error(id, message, file) call it receives. */
	private static ErrorWriter recorder(final List<String> calls) {
		// A dynamic proxy stands in for ErrorWriter; every method returns null, so a call to a
		// method with a primitive return type would fail with NullPointerException when the null
		// is unboxed.
		return (ErrorWriter) Proxy.newProxyInstance(ErrorWriter.class.getClassLoader(),
				new Class<?>[] { ErrorWriter.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Only the three-argument error calls are recorded, e.g. [E1, first,
						// a.txt]; all other calls are ignored.
						if (m.getName().equals("error") && args.length == 3) {
							calls.add(Arrays.toString(args));
						}
						return null;
					}
				});
	}

	@Test
	public void checkerFindsOnlyIdsInTheFile() throws Exception {
		assertTrue(ErrorFileChecker.isErrorIdInFile("E2", errorFile));
		assertFalse(ErrorFileChecker.isErrorIdInFile("E3", errorFile));
	}

	@Test
	public void copierReplaysEachErrorReadFromTheFile() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Reads from a File; readerReadsTheFileByName covers the String path overload.
		new ErrorReader(new ErrorCopyAction(recorder(calls))).read(errorFile);
		assertEquals(Arrays.asList("[E1, first, a.txt]", "[E2, second, b.txt]"), calls);
	}

	@Test
	public void xmlTextIsReadAsItsCharactersWhateverEncodingItDeclares() throws Exception {
		List<String> calls = new ArrayList<String>();
		// The declaration is rewritten to ISO-8859-1, but the text is passed as a Java String, so
		// the é must come through as its character.
		String xml = new String(Files.readAllBytes(errorFile.toPath()), StandardCharsets.UTF_8)
				.replace("UTF-8", "ISO-8859-1").replace("first", "caf\u00e9");
		SimpleXmlSaxReader.read(xml, new ErrorReaderContentHandler(new ErrorCopyAction(recorder(calls))));
		assertEquals("[E1, caf\u00e9, a.txt]", calls.get(0));
	}

	@Test
	public void readerReadsTheFileByName() throws Exception {
		List<String> calls = new ArrayList<String>();
		new ErrorReader(new ErrorCopyAction(recorder(calls))).read(errorFile.getPath());
		assertEquals(2, calls.size());
	}

	@Test
	public void outOfDiskSpaceIsOnlyThatIOException() {
		// Only this exact message counts; the other two checks show that a different message, or
		// the same message on a RuntimeException, does not.
		String message = "There is not enough space on the disk";
		assertTrue(OutOfDiskSpaceChecker.isOutOfDiskSpaceException(new IOException(message)));
		assertFalse(OutOfDiskSpaceChecker.isOutOfDiskSpaceException(new IOException("other")));
		assertFalse(OutOfDiskSpaceChecker.isOutOfDiskSpaceException(new RuntimeException(message)));
		try {
			OutOfDiskSpaceChecker.checkException(new IOException(message), "Error.xml");
			// Reached only if checkException failed to throw.
			assertTrue("no OutOfDiskSpaceException", false);
		} catch (OutOfDiskSpaceException e) {
			// The thrown exception's message ends with the file name passed in.
			assertTrue(e.getMessage().endsWith("Error.xml"));
		}
	}
}
