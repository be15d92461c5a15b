package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeMigrationPathway;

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
 * Class that allows the creation of a MigrationPathway entity disk cache for
 * fast lookup of information by MigrationPathwayRef and PathwayType
 * 
 */
public class XIPMigrationPathwayCache {

	protected static final Log log = LogFactory.getLog(XIPMigrationPathwayCache.class);

	/**
	 * Creates a cache for MigrationPathway entities so information in them can
	 * be used during the writing of IO objects.
	 * 
	 * @param cacheDir
	 *            Location to store cache
	 * @param sourceFile
	 *            XIP file to parse
	 * @return Location of cache on disk
	 */
	public static File cacheMigrationPathwayEntities(File cacheDir, String sourceFile) {
		log.debug("Processing migration pathway entities for fast lookup");
		// Create a directory to store the lookup files
		File dest = new File(cacheDir, UUID.randomUUID().toString());
		// mkdir creates only one level and its result is not checked; getCacheFile creates missing
		// parents later.
		dest.mkdir();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sourceFile);
			XIPMigrationPathwayCacheHandler fileCache = new XIPMigrationPathwayCacheHandler(dest);
			new StaxXIPHelper(fileCache).parse(fis);
		} catch (Exception e) {
			// Failures are logged and rethrown so an incomplete cache is never returned.
			log.error("Error writing migration pathway entities to lookup files: " + e.getMessage(), e);
			throw new IllegalStateException("Error writing migration pathway entities to lookup files: " + e.getMessage(), e);
		} finally {
			CloseUtils.close(fis);
		}
		log.debug("MigrationPathway entities processed");
		return dest;
	}

	/**
	 * Retrieves a single migration pathway entity from cache.
	 * 
	 * @param cacheDir
	 * @param migrationPathwayRef
	 * @param pathwayType
	 * @return
	 * @throws Exception
	 */
	public static TypeMigrationPathway getMigrationPathway(File cacheDir, String migrationPathwayRef, String pathwayType) throws Exception {
		// getCacheFile creates directories even on a miss and throws IllegalArgumentException if
		// the path resolves outside cacheDir.
		File cacheFile = getCacheFile(cacheDir, migrationPathwayRef, pathwayType);

		if (cacheFile.exists()) {
			return StaxXIPMarshaller.loadXIPFragment(TypeMigrationPathway.class, cacheFile);
		} else {
			log.error("Migration pathway entity cache file " + cacheFile.getAbsolutePath() + " does not exist");
		}

		// A miss returns null, so callers must check.
		return null;

	}

	/**
	 * Adds a migration pathway entity to the cache.
	 * 
	 * @param cacheDir
	 * @param migrationPathway
	 * @throws Exception
	 */
	public static void cacheMigrationPathway(File cacheDir, TypeMigrationPathway migrationPathway) throws Exception {
		File cacheFile = getCacheFile(cacheDir, migrationPathway.getMigrationPathwayRef(), migrationPathway.getPathwayType());
		StaxXIPMarshaller.saveXIPFragment(migrationPathway, TypeMigrationPathway.class, "MigrationPathway", cacheFile);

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
	 * Returns appropriate file within cache for a migration pathway ref and
	 * pathway type
	 * 
	 * @param cacheDir
	 * @param migrationPathwayRef
	 * @param pathwayType
	 * @return
	 */
	protected static File getCacheFile(File cacheDir, String migrationPathwayRef, String pathwayType) {
		File cacheFile = new File(cacheDir, generateCacheFileName(migrationPathwayRef, pathwayType));
		// Checked before mkdirs so no directory is created outside the cache.
		checkWithinCacheDir(cacheDir, cacheFile);
		cacheFile.getParentFile().mkdirs();
		return cacheFile;
	}

	private static void checkWithinCacheDir(File cacheDir, File cacheFile) {
		// A null cacheDir makes the cache file resolve against the working directory, so that
		// becomes the base; normalizing keeps ".." segments from passing the prefix test.
		Path base = (cacheDir == null ? Paths.get("") : cacheDir.toPath()).toAbsolutePath().normalize();
		if (!cacheFile.toPath().toAbsolutePath().normalize().startsWith(base)) {
			throw new IllegalArgumentException("Cache file " + cacheFile.getPath() + " is outside of " + base);
		}
	}

	/**
	 * Creates a unique and valid filename for a migration pathway ref
	 * 
	 * @param migrationPathwayRef
	 *            The ref for the migration pathway
	 * @param pathwayType
	 *            The type of the migration pathway
	 * @return A unique and valid filename
	 */
	protected static String generateCacheFileName(String migrationPathwayRef, String pathwayType) {
		StringBuilder fileName = new StringBuilder();
		// pathwayType becomes a directory name as given and only the ref loses its "/" characters:
		// type "A" with ref "x/y" gives "A/xy.xip", the same file as ref "xy".
		fileName.append(pathwayType);
		fileName.append(File.separator);
		fileName.append(migrationPathwayRef.replace("/", ""));
		fileName.append(".xip");
		return fileName.toString();
	}

	private static class XIPMigrationPathwayCacheHandler implements StaxXIPHandler<TypeMigrationPathway> {

		private File migrationPathwayEntityDirectory;

		public XIPMigrationPathwayCacheHandler(File migrationPathwayDirectory) throws JAXBException {
			this.migrationPathwayEntityDirectory = migrationPathwayDirectory;
		}

		public Class<TypeMigrationPathway> getBaseClass() {
			return TypeMigrationPathway.class;
		}

		public String getNodePath() {
			return "XIP/MigrationPathways/MigrationPathway";
		}

		@Override
		public TypeMigrationPathway processNode(TypeMigrationPathway migrationPathway) throws Exception {
			// The IllegalArgumentException from the containment check is not caught here and
			// leaves processNode.
			try {
				// Now we have an object we can use JAXB to write it out to a
				// file

				File cacheFile = getCacheFile(migrationPathwayEntityDirectory, migrationPathway.getMigrationPathwayRef(), migrationPathway.getPathwayType());

				StaxXIPMarshaller.saveXIPFragment(migrationPathway, TypeMigrationPathway.class, "MigrationPathway", cacheFile);

			} catch (JAXBException e) {
				log.error("Failed to write JAXB object to disk", e);
				throw e;
			}
			// Always null; the entity is only written to disk.
			return null;
		}

	}

}
