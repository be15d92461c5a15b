package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ChecksumMD5 gives the hex MD5 of a file, or null with error MD5CS01 when the file cannot be
 * read; each call clears the previous error.
 */
public class ChecksumMD5Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void computesTheMd5OrReportsTheReadError() throws Exception {
		File file = tmp.newFile("abc.txt");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		ChecksumMD5 checksum = new ChecksumMD5();

		assertNull(checksum.computeChecksum(new File(tmp.getRoot(), "missing.txt")));
		assertEquals("MD5CS01", checksum.getErrorCode());

		assertEquals("900150983cd24fb0d6963f7d28e17f72", checksum.computeChecksum(file));
		assertNull(checksum.getErrorCode());
	}
}
