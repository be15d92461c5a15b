package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeComponentManifestation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class that allows the creation of a ComponentManifestation entity disk cache
 * for fast lookup of information by ManifestationRef
 * 
 */
public class XIPComponentManifestationCache {

	/**
	 * The parse goes through StaxXIPHelper with a handler that writes each ComponentManifestation
	 * node to its own file under a fresh directory.
	 */
	protected static final Log log = LogFactory
			.getLog(XIPComponentManifestationCache.class);

	/**
	 * Creates a cache for ComponentManifestation entities so information in
	 * them can be used during the writing of Component elements.
	 * 
	 * @param cacheDir
	 *            Location to store cache
	 * @param sourceFile
	 *            XIP file to parse
	 * @return Location of cache on disk
	 */
	public static File cacheComponentManifestationEntities(File cacheDir,
			String sourceFile) {
		log.debug("Processing DU component manifestation entities for fast lookup");
		// Create a directory to store the lookup files
		File dest = new File(cacheDir, UUID.randomUUID().toString());
		// mkdir creates only one level and its result is not checked; getCacheFile later creates
		// any missing parents with mkdirs.
		dest.mkdir();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sourceFile);
			XIPComponentManifestationCacheHandler fileCache = new XIPComponentManifestationCacheHandler(
					dest);
			new StaxXIPHelper(fileCache).parse(fis, "XIP/Files");
		} catch (Exception e) {
			// Any failure, including a missing source file, is only logged; the caller still gets
			// dest, which may be empty or only partly filled.
			log.error("Error writing ComponentManifestation entities to lookup files: "
					+ e.getMessage(), e);
		} finally {
			CloseUtils.close(fis);
		}
		log.debug("ComponentManifestation entities processed");
		return dest;
	}

	/**
	 * Creates a cache for ComponentManifestation entities, keyed by
	 * ComponentRef, so information in them can be used during the writing of
	 * Component elements.
	 * 
	 * @param cacheDir
	 *            Location to store cache
	 * @param sourceFile
	 *            XIP file to parse
	 * @return Location of cache on disk
	 */
	public static File cacheComponentManifestationEntitiesByComponentRef(
			File cacheDir, String sourceFile) {
		log.debug("Processing DU component manifestation entities for fast lookup");
		// Create a directory to store the lookup files
		File dest = new File(cacheDir, UUID.randomUUID().toString());
		dest.mkdir();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sourceFile);
			XIPComponentManifestationCacheHandler fileCache = new XIPComponentManifestationCacheHandler(
					dest);
			// Files are keyed by ComponentRef instead of ComponentManifestationRef, so lookups
			// must pass the component ref; manifestations sharing a ComponentRef map to the same
			// file.
			fileCache.useComponentRef = true;
			new StaxXIPHelper(fileCache).parse(fis, "XIP/Files");
		} catch (Exception e) {
			log.error("Error writing ComponentManifestation entities to lookup files: "
					+ e.getMessage(), e);
		} finally {
			CloseUtils.close(fis);
		}
		log.debug("ComponentManifestation entities processed");
		return dest;
	}

	/**
	 * Retrieves a single component manifestation entity from cache.
	 * 
	 * @param cacheDir
	 * @param componentManifestationRef
	 * @return
	 * @throws Exception
	 */
	public static TypeComponentManifestation getComponentManifestation(
			File cacheDir, UUID componentManifestationRef) throws Exception {
		// getCacheFile creates the parent directories, so even a miss leaves empty directories
		// behind.
		File cacheFile = getCacheFile(cacheDir, componentManifestationRef);

		if (cacheFile.exists()) {
			return StaxXIPMarshaller.loadXIPFragment(
					TypeComponentManifestation.class, cacheFile);
		} else {
			log.error("Component manifestation entity cache file "
					+ cacheFile.getAbsolutePath() + " does not exist");
		}

		// A miss returns null, so callers must check.
		return null;

	}

	/**
	 * Adds a component manifestation entity to the cache.
	 * 
	 * @param cacheDir
	 * @param componentManifestation
	 * @throws Exception
	 */
	public static void cacheComponentManifestation(File cacheDir,
			TypeComponentManifestation componentManifestation) throws Exception {
		// UUID.fromString throws IllegalArgumentException if the ref is not a UUID string.
		File cacheFile = getCacheFile(
				cacheDir,
				UUID.fromString(componentManifestation
						.getComponentManifestationRef()));
		StaxXIPMarshaller.saveXIPFragment(componentManifestation,
				TypeComponentManifestation.class, "ComponentManifestation",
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
	 * Returns appropriate file within cache for a component manifestation ref
	 * 
	 * @param cacheDir
	 * @param componentManifestationRef
	 * @return
	 */
	protected static File getCacheFile(File cacheDir,
			UUID componentManifestationRef) {
		File cacheFile = new File(cacheDir,
				generateCacheFileName(componentManifestationRef));
		cacheFile.getParentFile().mkdirs();
		return cacheFile;
	}

	/**
	 * Creates a unique and valid filename for a component manifestation ref
	 * 
	 * @param componentManifestationRef
	 *            The ref for the component manifestation
	 * @return A unique and valid filename
	 */
	protected static String generateCacheFileName(
			UUID componentManifestationRef) {
		long lL = componentManifestationRef.getLeastSignificantBits();
		long mL = componentManifestationRef.getMostSignificantBits();

		// Negative halves are negated before taking remainders, so -678 and 678 land in the same
		// directory.
		if (lL < 0)
			lL = -(lL);
		if (mL < 0)
			mL = -(mL);

		StringBuffer fileNameBuf = new StringBuffer();

		// Example: lL 12345 and mL -678 give "45/78/<uuid>.xip", two directory levels named by
		// remainders of 100.
		fileNameBuf.append(lL % 100);
		fileNameBuf.append(File.separator);
		fileNameBuf.append(mL % 100);
		fileNameBuf.append(File.separator);
		fileNameBuf.append(componentManifestationRef.toString());
		fileNameBuf.append(".xip");
		return fileNameBuf.toString();
	}

	/**
	 * Handler for ComponentManifestation nodes; each node is written to its own file and
	 * processNode always returns null.
	 */
	private static class XIPComponentManifestationCacheHandler implements
			StaxXIPHandler<TypeComponentManifestation> {

		private File componentManifestationEntityDirectory;

		private boolean useComponentRef = false;

		public XIPComponentManifestationCacheHandler(File dueDirectory)
				throws JAXBException {
			this.componentManifestationEntityDirectory = dueDirectory;
		}

		public Class<TypeComponentManifestation> getBaseClass() {
			return TypeComponentManifestation.class;
		}

		public String getNodePath() {
			return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
		}

		@Override
		public TypeComponentManifestation processNode(
				TypeComponentManifestation componentManifestation)
				throws Exception {
			try {
				// Now we have an object we can use JAXB to write it out to a
				// file
				UUID duref = null;

				// A non-UUID ref makes UUID.fromString throw IllegalArgumentException, which is
				// not caught here and leaves processNode.
				if (useComponentRef) {
					duref = UUID.fromString(componentManifestation
							.getComponentRef());
				} else {
					duref = UUID.fromString(componentManifestation
							.getComponentManifestationRef());
				}

				File cacheFile = getCacheFile(
						componentManifestationEntityDirectory, duref);

				StaxXIPMarshaller.saveXIPFragment(componentManifestation,
						TypeComponentManifestation.class,
						"ComponentManifestation", cacheFile);

			} catch (JAXBException e) {
				// processNode returns normally after a JAXB write failure, leaving only that
				// entity uncached.
				log.error("Failed to write JAXB object to disk", e);
			}
			return null;
		}

	}

}
