/*
 * Covers three paths through the XIP marshalling code. A TypeFile is saved to a fragment file and
 * loaded back. A StaxXIPFileParser run uses a handler that throws on its only node, which checks
 * that the failure turns into a false result and a single reported error. A File element with no
 * namespace is bound as a TypeFile.
 */
package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * StaxXIPMarshaller saves a XIP entity as a fragment and loads it back, and binds namespace-less
 * input as XIP v4.
 */
public class StaxXIPMarshallerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fragmentRoundTrip() throws Exception {
		TypeFile file = new TypeFile();
		file.setFileRef("f1");
		file.setFileName("a.txt");
		file.setFileSize(5L);
		file.setStatus(TypeStatus.NEW);
		File fragment = tmp.newFile("f1.xip");

		// "File" is the element name written for the fragment's root.
		StaxXIPMarshaller.saveXIPFragment(file, TypeFile.class, "File", fragment);
		TypeFile back = StaxXIPMarshaller.loadXIPFragment(TypeFile.class, fragment);

		assertEquals("a.txt", back.getFileName());
		assertEquals(Long.valueOf(5L), back.getFileSize());
		// Checking the status attribute as well as the child elements shows the attribute survives
		// the round trip.
		assertEquals(TypeStatus.NEW, back.getStatus());
	}

	@Test
	public void aNodeTheHandlerFailsOnFailsTheParse() throws Exception {
		File xip = tmp.newFile("xip.xml");
		Files.write(xip.toPath(), ("<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><Files><File><FileRef>f1</FileRef>"
				+ "</File></Files></XIP>").getBytes(StandardCharsets.UTF_8));
		final List<String> errors = new ArrayList<String>();
		// Overrides error so each reported message is captured here instead of only being logged.
		ErrorWriter errorWriter = new CommonsLoggerErrorWriter(LogFactory.getLog(getClass())) {
			@Override
			public void error(String id, String message, String file) {
				errors.add(message);
			}
		};
		StaxXIPHandler<TypeFile> failing = new StaxXIPHandler<TypeFile>() {
			// The path matches the single File node in the input, so processNode is called exactly
			// once.
			public String getNodePath() {
				return "XIP/Files/File";
			}

			public TypeFile processNode(TypeFile file) {
				throw new IllegalStateException("no " + file.getFileRef());
			}

			public Class<TypeFile> getBaseClass() {
				return TypeFile.class;
			}
		};
		// The handler's exception does not escape parse; parse returns false and reports exactly
		// one error for that one node.
		assertFalse(StaxXIPFileParser.parse(xip, failing, errorWriter, "E1", "job"));
		assertEquals(1, errors.size());
	}

	@Test
	public void namespaceLessInputIsReadAsXip() throws Exception {
		// The input has no xmlns, yet it still binds to the XIP TypeFile.
		TypeFile file = StaxXIPMarshaller.createTypeFromStringNoNamespace(
				"<File><FileRef>f1</FileRef><FileName>a.txt</FileName></File>", TypeFile.class);
		assertEquals("a.txt", file.getFileName());
	}
}
