package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Fixity ids 1-4 name MD5, SHA-1, SHA-256 and SHA-512 (anything else MD5), and a file's fixity is
 * the lower-case hex digest of its bytes.
 */
public class FixityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void digestsAFileByAlgorithmId() throws Exception {
		File file = tmp.newFile("abc.txt");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));

		String[] expected = { "900150983cd24fb0d6963f7d28e17f72",
				"a9993e364706816aba3e25717850c26c9cd0d89d",
				"ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				"ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
						+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f" };
		for (long id = 1; id <= 4; id++) {
			assertEquals(expected[(int) id - 1], Fixity.fixity(file, Fixity.getAlgorithmName(id)));
		}
		assertEquals("MD5", Fixity.getAlgorithmName(9L));
		assertEquals("MD5", Fixity.getAlgorithmName(null));
	}
}
