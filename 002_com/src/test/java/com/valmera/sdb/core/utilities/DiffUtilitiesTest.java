package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.metadatastore.api.domain.EntityType;
import com.valmera.sdb.core.xip.TypeFile;

import org.junit.Test;

/**
 * DiffUtilities gives the unified diff of two XIP entities serialised as fragments: only the
 * changed lines, nothing for identical entities.
 */
public class DiffUtilitiesTest {

	private static TypeFile file(String name) {
		TypeFile f = new TypeFile();
		f.setFileRef("f1");
		f.setFileName(name);
		return f;
	}

	@Test
	public void diffsTwoEntitiesLineByLine() {
		String diff = DiffUtilities.unifiedDiff(EntityType.File, file("a.txt"), EntityType.File, file("b.txt"));
		assertTrue(diff, diff.matches("--- Before\n\\+\\+\\+ After\n@@ [^\n]* @@\n"
				+ "-\\s*<FileName>a.txt</FileName>\n\\+\\s*<FileName>b.txt</FileName>"));

		assertEquals("", DiffUtilities.unifiedDiff(EntityType.File, file("a.txt"), EntityType.File, file("a.txt")));
	}
}
