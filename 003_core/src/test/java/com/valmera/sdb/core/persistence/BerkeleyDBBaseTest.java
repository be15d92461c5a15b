/*
 * Opens a Berkeley DB base in a fresh folder, stores one map entry, closes it, then reopens the
 * same home and expects exactly that entry back.
 */
package com.valmera.sdb.core.persistence;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BerkeleyDBBase creates the environment on first open; a stored map's entries survive closing
 * and reopening it.
 */
public class BerkeleyDBBaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storedMapEntriesSurviveReopening() throws Exception {
		// The same home path is used for both opens, so the second open reads what the first one
		// wrote.
		String home = tmp.newFolder("bdb").getPath();
		BerkeleyDBBase db = new BerkeleyDBBase(home);
		Map<String, String> map = db.getStoredMap(String.class, String.class);
		map.put("fileRef", "duRef");
		// The database is closed before reopening so the entry is written out first.
		db.close();

		db = new BerkeleyDBBase(home);
		try {
			map = db.getStoredMap(String.class, String.class);
			assertEquals(1, map.size());
			assertEquals("duRef", map.get("fileRef"));
		} finally {
			// Closes the database even when an assertion fails.
			db.close();
		}
	}
}
