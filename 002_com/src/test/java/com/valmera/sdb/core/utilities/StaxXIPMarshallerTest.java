package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;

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

		StaxXIPMarshaller.saveXIPFragment(file, TypeFile.class, "File", fragment);
		TypeFile back = StaxXIPMarshaller.loadXIPFragment(TypeFile.class, fragment);

		assertEquals("a.txt", back.getFileName());
		assertEquals(Long.valueOf(5L), back.getFileSize());
		assertEquals(TypeStatus.NEW, back.getStatus());
	}

	@Test
	public void namespaceLessInputIsReadAsXip() throws Exception {
		TypeFile file = StaxXIPMarshaller.createTypeFromStringNoNamespace(
				"<File><FileRef>f1</FileRef><FileName>a.txt</FileName></File>", TypeFile.class);
		assertEquals("a.txt", file.getFileName());
	}
}
