/*
 * Builds a small tree with a nested file, copies it, and checks that the copy matches the source
 * and keeps its file date. It then makes one change and checks the comparison now fails, and
 * finally deletes the whole target tree.
 */
package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileUtilities copies a tree (keeping file dates), compares trees and deletes a tree.
 */
public class FileUtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesComparesAndDeletesATree() throws Exception {
		File source = tmp.newFolder("source");
		File a = new File(source, "a.txt");
		Files.write(a.toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
		// A fixed timestamp far from the current time makes the date check meaningful; a copy that
		// did not keep dates would get the copy time.
		a.setLastModified(1000000000000L);
		new File(source, "sub/deeper").mkdirs();
		Files.write(new File(source, "sub/deeper/b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
		File target = tmp.newFolder("target");

		// The copy lands as target/source, i.e. the source folder itself is placed inside target.
		FileUtilities.copy(source, target, true);
		File copy = new File(target, "source");
		assertTrue(FileUtilities.compareTree(source, copy));
		assertEquals(a.lastModified(), new File(copy, "a.txt").lastModified());

		// "bet!" is the same length as "beta", so compareTree must look at content, not just size,
		// to see the change.
		Files.write(new File(copy, "sub/deeper/b.txt").toPath(), "bet!".getBytes(StandardCharsets.UTF_8));
		assertFalse(FileUtilities.compareTree(source, copy));

		// The target folder itself is removed, not just its contents.
		FileUtilities.deleteTree(target);
		assertFalse(target.exists());
	}
}
