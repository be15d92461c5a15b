/*
 * Saves a two-file XIP, bookmarks it with a handler that selects XIP/Files/File entities and keys
 * each by its file reference, then reads each entity back through its bookmark. The map returned
 * by parse holds one bookmark per matched entity, and getEntity is given the same XIP file that
 * parse read.
 */
package com.valmera.sdb.core.utilities.bookmarking;

import static org.junit.Assert.assertEquals;

import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bookmarks XIP/Files/File as MinimalParseDUSplitter does and reads each entity back from the
 * rewritten XIP through XIPBookmark.getEntity.
 */
public class StaxXIPBookmarkerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static TypeFile file(String ref, String name) {
		TypeFile f = new TypeFile();
		f.setFileRef(ref);
		f.setFileName(name);
		f.setExtant(true);
		return f;
	}

	@Test
	public void bookmarksEveryFileAndReadsItBack() throws Exception {
		XIP xip = new XIP();
		xip.setFiles(new TypeFiles());
		xip.getFiles().getFile().add(file("f1", "a.txt"));
		xip.getFiles().getFile().add(file("f2", "b.txt"));
		File xipFile = tmp.newFile("metadata.xml");
		StaxXIPMarshaller.saveToXIP(xip, xipFile);

		Map<String, XIPBookmark<TypeFile>> bookmarks = new StaxXIPBookmarker<TypeFile>(
				new XIPBookmarkHandler<TypeFile>() {
					// Element path, from the root, of the entities to bookmark.
					public String getNodePath() {
						return "XIP/Files/File";
					}

					public Class<TypeFile> getBaseClass() {
						return TypeFile.class;
					}

					// The returned value becomes the map key, so references f1 and f2 give two
					// distinct keys.
					public String getIdentifier(TypeFile entity) {
						return entity.getFileRef();
					}
				}).parse(xipFile);

		assertEquals(2, bookmarks.size());
		assertEquals("a.txt", bookmarks.get("f1").getEntity(xipFile, TypeFile.class).getFileName());
		assertEquals("b.txt", bookmarks.get("f2").getEntity(xipFile, TypeFile.class).getFileName());
		// the rewritten copy that replaced the original is still the whole XIP
		assertEquals(2, StaxXIPMarshaller.loadFromXML(xipFile).getFiles().getFile().size());
	}
}
