package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class that allows the creation and use of a File disk cache for fast lookup
 * of File entity information.
 * 
 * 
 */
public class XIPFileCache {

	protected static final Log log = LogFactory
			.getLog(XIPFileCache.class);

	/**
	 * Creates a file entity cache for File entities in XIP. This is used to
	 * lookup information contained within file entities while writing IO
	 * objects.
	 * 
	 * @param cacheDir
	 *            Location to store lookup files
	 * @param sourceFile
	 *            XIP to parse
	 */
	public static File cacheFileEntities(File cacheDir,
			String sourceFile) {
		log.debug("Processing file entities for fast lookup");
		// Create a directory to store the lookup files
		File dest = new File(cacheDir, UUID.randomUUID().toString());
		// mkdir creates only one level and its result is not checked; getCacheFile creates missing
		// parents later.
		dest.mkdir();
		cacheFileEntities(sourceFile, dest);
		return dest;
	}

	/**
	 * Caches the information from File Entities in the specified file into the
	 * specified directory.
	 * 
	 * @param sourceFile
	 *            The XIP to process
	 * @param fileEntityDirectory
	 *            The directory to cache the File Entities into
	 */
	public static void cacheFileEntities(String sourceFile,
			File fileEntityDirectory) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sourceFile);
			XIPFileCacheHandler fh = new XIPFileCacheHandler(
					fileEntityDirectory);
			new StaxXIPHelper(fh).parse(fis);
		} catch (Exception e) {
			// Failures, including a missing source file, are logged and passed on, so an empty or
			// partly filled directory is not taken for a complete cache.
			log.error("Error writing File entities to lookup files: "
					+ e.getMessage(), e);
			throw new RuntimeException(e);
		} finally {
			CloseUtils.close(fis);
		}
		log.debug("File entities processed");
	}

	/**
	 * Retrieves a single file from cache.
	 * 
	 * @param cacheDir
	 * @param fileRef
	 * @return
	 * @throws Exception
	 */
	public static TypeFile getFile(File cacheDir, String fileRef)
			throws Exception {
		// getCacheFile creates parent directories even on a miss, and throws
		// IllegalArgumentException for a ref that resolves outside cacheDir.
		File cacheFile = getCacheFile(cacheDir, fileRef);
		if (cacheFile.exists()) {
			return StaxXIPMarshaller.loadXIPFragment(TypeFile.class, cacheFile);
		} else {
			log.error("File entity cache file " + cacheFile.getAbsolutePath()
					+ " does not exist");
		}

		return null;
	}

	/**
	 * Adds a file entity to the cache
	 * 
	 * @param cacheDir
	 * @param file
	 * @throws Exception
	 */
	public static void setFile(File cacheDir, TypeFile file) throws Exception {
		File cacheFile = getCacheFile(cacheDir, file.getFileRef());
		StaxXIPMarshaller.saveXIPFragment(file, TypeFile.class, "File",
				cacheFile);

	}

	/**
	 * Removes cache files from disk
	 * 
	 * @throws IOException
	 */
	public static void deleteCacheFiles(File cacheDirectory) throws IOException {
		FileUtilities.deleteTree(cacheDirectory);
	}

	/**
	 * Returns appropriate file within cache for a fileRef
	 * 
	 * @param cacheDir
	 * @param fileRef
	 * @return
	 */
	protected static File getCacheFile(File cacheDir, String fileRef) {
		File cacheFile = new File(cacheDir, generateCacheFileName(fileRef));
		// Checked before mkdirs so no directory is created outside the cache.
		checkWithinCacheDir(cacheDir, cacheFile);
		cacheFile.getParentFile().mkdirs();
		return cacheFile;
	}

	private static void checkWithinCacheDir(File cacheDir, File cacheFile) {
		// A null cacheDir makes the cache file resolve against the working directory, so that
		// becomes the base; normalizing both paths keeps ".." segments from passing the prefix
		// test.
		Path base = (cacheDir == null ? Paths.get("") : cacheDir.toPath()).toAbsolutePath().normalize();
		if (!cacheFile.toPath().toAbsolutePath().normalize().startsWith(base)) {
			throw new IllegalArgumentException("Cache file " + cacheFile.getPath() + " is outside of " + base);
		}
	}

	/**
	 * Splits the dash-free fileRef into directory levels of three characters
	 */
	protected static String generateCacheFileName(String fileRef) {
		// Example: "abc-defg" becomes "abcdefg" (7 chars) and then "a/bcd/efg.xip"; groups count
		// from the end, so the first level holds 1 to 3 characters.
		String fileRefName = fileRef.replaceAll("-", "");
		StringBuffer fnb = new StringBuffer();
		int length = fileRefName.length();

		for (int i = 0; i < length; i++) {
			fnb.append(fileRefName.charAt(i));
			// The i < length - 1 test keeps a separator off the end: "abcdef" gives "abc/def.xip"
			// and an empty ref gives ".xip".
			if ((length - i) % 3 == 1 && i < length - 1) {
				fnb.append(File.separator);
			}
		}
		fnb.append(".xip");
		return fnb.toString();
	}

	private static class XIPFileCacheHandler implements
			StaxXIPHandler<TypeFile> {

		private File fileEntityDirectory;

		public XIPFileCacheHandler(File fileEntityDirectory) throws JAXBException {
			this.fileEntityDirectory = fileEntityDirectory;
		}

		public Class<TypeFile> getBaseClass() {
			return TypeFile.class;
		}

		public String getNodePath() {
			return "XIP/Files/File";
		}

		@Override
		public TypeFile processNode(TypeFile file) throws Exception {
			try {
				// Now we have an object we can use JAXB to write it out to a
				// file
				File cacheFile = getCacheFile(fileEntityDirectory,
						file.getFileRef());
				StaxXIPMarshaller.saveXIPFragment(file, TypeFile.class, "File",
						cacheFile);

			} catch (JAXBException e) {
				// processNode returns normally after a JAXB write failure, so only that entity is
				// missing from the cache.
				log.error("Failed to write JAXB object to disk", e);
			}
			return null;
		}

	}

}
