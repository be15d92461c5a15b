/*
 * Supplies the path of a DROID signature file and creates it on first use in the JVM temporary
 * directory. When the registry is a TechnicalRegistryRemoteImpl the file is downloaded from
 * sigFileURL; otherwise it is copied from a classpath resource. Both setters should therefore be
 * called before getSignatureFile. shutdown deletes the file.
 */
package com.valmera.sdb.core.tools.characterisation.identification.droid;

import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistryRemoteImpl;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;

import uk.gov.bravezo.droid.Droid;

public class DroidSigFile {

	private Log log = LogFactory.getLog(getClass());

	private File sigFile;

	private String sigFileURL;

	private TechnicalRegistry technicalRegistry;

	private static final String TEMPORARY_SIGNATURE_FILE_LOCATION = "DroidSignatureFile.xml";

	private static final String LOCAL_SIGNATURE_FILE_CLASSPATH = "com\\valmera\\sdb\\core\\tools\\characterisation\\identification\\droid\\DROID_SignatureFile_V38.xml";

	public String getSignatureFile() throws Exception {
		assertSignatureFile();

		return sigFile.getAbsolutePath();
	}

	public void shutdown() {
		// A failed delete is only logged, and shutdown does not throw.
		if ((sigFile != null) && !sigFile.delete()) {
			log.error("Error deleting temporary DROID signature file: " + sigFile.getAbsolutePath());
		}
	}

	private void assertSignatureFile() throws Exception {
		// Also rebuilds the file if it was deleted after an earlier call, for example by shutdown.
		if ((sigFile == null) || !sigFile.exists()) {
			try {
				final Droid droid = new Droid();
				droid.setSigFileURL(sigFileURL);

				final File sigFile = getTemporarySignatureFileLocation();

				// A null registry fails this test and falls back to the local copy.
				if (technicalRegistry instanceof TechnicalRegistryRemoteImpl) {
					downloadRemoteSignatureFile(droid, sigFile);
				} else {
					copyLocalSignatureFile(sigFile);
				}

				// Assigned only after the download or copy succeeds, so a failed attempt leaves
				// sigFile null and the next call tries again.
				this.sigFile = sigFile;
			} catch (final Exception e) {
				log.error("Droid signature file initialization error: " + e.getMessage(), e);
				throw e;
			}
		}
	}

	private File getTemporarySignatureFileLocation() {
		final String tmpDir = System.getProperty("java.io.tmpdir");
		// The name is fixed, so every attempt targets the same path under java.io.tmpdir.
		return new File(tmpDir, TEMPORARY_SIGNATURE_FILE_LOCATION);
	}

	private void downloadRemoteSignatureFile(final Droid droid, final File destination) {
		final String destinationPath = destination.getAbsolutePath();
		droid.downloadSigFile(destinationPath);
		log.info("Droid signature file successfully downloaded from " + sigFileURL + " to " + destinationPath);
	}

	private void copyLocalSignatureFile(final File destination) throws IOException {
		final ClassPathResource source = new ClassPathResource(LOCAL_SIGNATURE_FILE_CLASSPATH);
		FileUtils.copyURLToFile(source.getURL(), destination);
		log.info("Using local droid signature file, copied from " + source.getPath() + " to "
				+ destination.getAbsolutePath());
	}

	public void setSigFileURL(final String sigFileURL) {
		this.sigFileURL = sigFileURL;
	}

	public void setTechnicalRegistry(final TechnicalRegistry technicalRegistry) {
		this.technicalRegistry = technicalRegistry;
	}
}
