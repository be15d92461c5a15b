/*
 * Builds a three-file tree before each test, archives it with the archiver FileArchiverFactory
 * returns for a format, and compares the archive's entries with the expected map of names to
 * contents. The ZIP tests also check the compression method and the compressed size of the
 * 1000-byte entry, and one unarchives the result and compares trees. The TAR tests read the
 * archive with commons-compress, either plain or through gzip.
 */
package com.valmera.sdb.core.utilities.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.utilities.compression.FileArchiver.CompressionFormat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each archiver from FileArchiverFactory archives the contents of a small tree (long names
 * included, the archive itself inside the tree skipped); the archive is read back with the JDK or
 * commons-compress.
 */
public class FileArchiverFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File source;

	/**
	 * 5 + 120 + 4 = 129 characters, longer than the 100-byte name field of a plain tar header, so
	 * the tar tests cover names that do not fit that field.
	 */
	private static final String LONG_NAME = "deep/" + repeat('n', 120) + ".txt";

	/** entry name to content ("" for a folder) expected in every archive */
	private final Map<String, String> expected = new TreeMap<String, String>();

	@Before
	public void makeTree() throws Exception {
		source = tmp.newFolder("source");
		write("a.txt", "alpha");
		write("sub/b.txt", "beta");
		write(LONG_NAME, repeat('x', 1000));
		// The root folder itself gets no entry, while sub and deep do.
		expected.put("sub/", "");
		expected.put("deep/", "");
	}

	private void write(String name, String content) throws Exception {
		File f = new File(source, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		// Every written file adds its own entry, so the map grows with the tree.
		expected.put(name, content);
	}

	private static String repeat(char c, int n) {
		// new char[n] holds n zero chars, and each is replaced by c: repeat('x', 3) gives "xxx".
		return new String(new char[n]).replace('\0', c);
	}

	private File archive(CompressionFormat format) throws Exception {
		// the target inside the source tree is left out of the archive
		File target = new File(source, "out" + format.getSuffix());
		FileArchiverFactory.getInstance(format).archive(source, target);
		return target;
	}

	private Map<String, String> zipEntries(File zip, int method) throws Exception {
		Map<String, String> entries = new TreeMap<String, String>();
		ZipFile zf = new ZipFile(zip);
		try {
			for (ZipEntry e : java.util.Collections.list(zf.entries())) {
				// The method is checked on file entries only; directories are still recorded, with
				// empty content.
				if (!e.isDirectory()) {
					assertEquals(method, e.getMethod());
				}
				entries.put(e.getName(), IOUtils.toString(zf.getInputStream(e), StandardCharsets.UTF_8));
			}
		} finally {
			zf.close();
		}
		return entries;
	}

	/** compressed size of the 1000-byte entry */
	private long compressedSize(File zip) throws Exception {
		// 1000 identical bytes deflate to far fewer, so the ZIP test expects under 1000, while a
		// level-zero store keeps at least the full 1000.
		ZipFile zf = new ZipFile(zip);
		try {
			return zf.getEntry(LONG_NAME).getCompressedSize();
		} finally {
			zf.close();
		}
	}

	private Map<String, String> tarEntries(InputStream in) throws Exception {
		Map<String, String> entries = new TreeMap<String, String>();
		TarArchiveInputStream tar = new TarArchiveInputStream(in);
		try {
			for (TarArchiveEntry e = tar.getNextTarEntry(); e != null; e = tar.getNextTarEntry()) {
				// Reading the tar stream yields only the current entry's data, which is empty for
				// a folder.
				entries.put(e.getName(), IOUtils.toString(tar, StandardCharsets.UTF_8));
			}
		} finally {
			tar.close();
		}
		return entries;
	}

	@Test
	public void zipArchivesTheTreeAndUnarchivesIt() throws Exception {
		File zip = archive(CompressionFormat.ZIP);
		assertEquals(expected, zipEntries(zip, ZipEntry.DEFLATED));
		assertTrue(compressedSize(zip) < 1000);

		File out = new File(tmp.getRoot(), "out");
		// Unarchives into a folder outside the source tree, then deletes the zip from source so
		// that compareTree sees the same files on both sides.
		FileArchiverFactory.getInstance(CompressionFormat.ZIP).unarchive(zip, out);
		zip.delete();
		assertTrue(com.valmera.sdb.core.utilities.FileUtilities.compareTree(source, out));
	}

	@Test
	public void aDamagedZipEntryFailsTheUnarchive() throws Exception {
		// Written as UZIP, so the 1000 x's stay readable as one run, and read back with the ZIP
		// archiver.
		File zip = archive(CompressionFormat.UZIP);
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// the stored block's length check, just before its data
		bytes[new String(bytes, StandardCharsets.ISO_8859_1).indexOf(repeat('x', 1000)) - 1] ^= 0xFF;
		Files.write(zip.toPath(), bytes);
		assertThrows(IOException.class, () -> FileArchiverFactory.getInstance(CompressionFormat.ZIP)
				.unarchive(zip, new File(tmp.getRoot(), "out")));
	}

	@Test
	public void uncompressedZipStoresTheTreeAtLevelZero() throws Exception {
		File zip = archive(CompressionFormat.UZIP);
		// Entries are still reported as DEFLATED, and the level-zero stream keeps the 1000-byte
		// entry at or above its size.
		assertEquals(expected, zipEntries(zip, ZipEntry.DEFLATED));
		assertTrue(compressedSize(zip) >= 1000);
	}

	@Test
	public void tarArchivesTheTree() throws Exception {
		File tar = archive(CompressionFormat.TAR);
		assertEquals(expected, tarEntries(new BufferedInputStream(new FileInputStream(tar))));
	}

	@Test
	public void tarGzArchivesTheTree() throws Exception {
		File tgz = archive(CompressionFormat.TGZ);
		// GZIPInputStream removes the gzip layer so the same tar reader applies.
		assertEquals(expected, tarEntries(new GZIPInputStream(new FileInputStream(tgz))));
	}
}
