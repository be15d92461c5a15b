/*
 * Adapts the DROID library to the IdentificationTool interface and names DroidHandler as the
 * handler that applies its results. assertDroid builds the Droid instance lazily from the path
 * that DroidSigFile supplies, and that instance is then reused for every identification and
 * version query. getFormatInfo turns each DROID hit into a Format and copies the file-level
 * warning and classification text into a FormatInfo. Signature problems are written to errorWriter
 * under the SDB_DRDW codes and then rethrown.
 */
package com.valmera.sdb.core.tools.characterisation.identification.droid;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.CharacterisationProcess;
import com.valmera.sdb.core.tools.characterisation.identification.Format;
import com.valmera.sdb.core.tools.characterisation.identification.FormatInfo;
import com.valmera.sdb.core.tools.characterisation.identification.IdentificationTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import uk.gov.bravezo.droid.Droid;
import uk.gov.bravezo.droid.FileFormatHit;
import uk.gov.bravezo.droid.IdentificationFile;

/**
 * Wraps droid as an identification tool.
 * <p>
 * Name, description and version number are hard coded.
 * </p>
 */
public class DroidWrapper extends CharacterisationProcess implements IdentificationTool {

	private static final String ERROR_NO_FILE = "SDB_DRDW_01";

	private static final String ERROR_FILE_ACCESS = "SDB_DRDW_02";

	private Log log = LogFactory.getLog(getClass());

	private Droid droid;

	private DroidSigFile droidSigFile;

	@Override
	public Class<? extends CharacterisationHandler> getHandler() {
		return DroidHandler.class;
	}

	public void setDroidSigFile(final DroidSigFile droidSigFile) {
		this.droidSigFile = droidSigFile;
	}

	@Override
	public String getName() {
		return "DROID";
	}

	public String getDescription() {
		return "File identification Tool";
	}

	@Override
	public String getVersion() {
		return "2.0";
	}

	public String getSignatureFileVersion() throws Exception {
		assertDroid();
		// The version number from the loaded signatures is appended to a fixed prefix, so a
		// version of 12 gives "Droid Signature File V12".
		return "Droid Signature File V" + droid.getSignatureFileVersion();
	}

	@Override
	public String getIdentificationComponent() throws Exception {
		return getSignatureFileVersion();
	}

	@Override
	public FormatInfo getFormatInfo(final String file) throws Exception {
		final FormatInfo formatInfo = new FormatInfo();
		final List<Format> formats = new ArrayList<Format>();

		final IdentificationFile identificationFile = identify(file);

		// A file with no hits yields an empty formats list, while the warning and status are still
		// set.
		for (int i = 0; i < identificationFile.getNumHits(); i++) {
			final FileFormatHit currentHit = identificationFile.getHit(i);

			final Format info = new Format();
			info.setFormatName(currentHit.getFileFormatName());
			info.setFormatPUID(currentHit.getFileFormatPUID());
			info.setFormatVersion(currentHit.getFileFormatVersion());
			info.setWarning(currentHit.getHitWarning());
			// The hit type is stored unchanged; DroidHandler reports SDB_DRDH_03 when it equals 2.
			info.setIdentificationType(currentHit.getHitType());
			formats.add(info);
		}

		formatInfo.setWarning(identificationFile.getWarning());
		formatInfo.setIdentificationStatus(identificationFile.getClassificationText());
		formatInfo.setFormats(formats);

		return formatInfo;
	}

	/**
	 * Signature loading errors propagate. Any error from identify itself is logged and
	 * propagated to the caller.
	 */
	private IdentificationFile identify(final String file) throws Exception {
		assertDroid();
		try {
			return droid.identify(file);
		} catch (final Exception e) {
			log.error("Exception thrown while identifying " + file, e);
			throw e;
		}
	}

	private void assertDroid() throws Exception {
		// The whole load runs only while droid is null, and a failure at any step leaves it null
		// so the next call retries.
		if (droid == null) {
			String droidSignatureFilePath;
			try {
				// If no DroidSigFile was set, this call throws NullPointerException, which is
				// caught here and reported as SDB_DRDW_01 with an empty path.
				droidSignatureFilePath = droidSigFile.getSignatureFile();
			} catch (final Exception e) {
				errorWriter.error(ERROR_NO_FILE, "Error loading DROID signature file", "");
				log.error("Exception thrown while loading DROID signature file", e);
				throw e;
			}
			final File droidSignatureFile = new File(droidSignatureFilePath);
			// Checked before parsing, so a missing or unreadable path is reported as SDB_DRDW_02
			// and raised as an IOException before any Droid is created.
			if (!droidSignatureFile.exists() || !droidSignatureFile.canRead()) {
				final String errorMessage = "Error reading Droid signature file";
				errorWriter.error(ERROR_FILE_ACCESS, errorMessage, droidSignatureFilePath);
				log.error(errorMessage + " at " + droidSignatureFilePath);
				throw new IOException(errorMessage);
			}
			try {
				final Droid droid = new Droid();
				droid.readSignatureFile(droidSignatureFilePath);
				// Assigned only after readSignatureFile succeeds, so a partly loaded instance is
				// never kept.
				this.droid = droid;
			} catch (final Exception e) {
				errorWriter.error(ERROR_FILE_ACCESS, "Error loading DROID signature file", droidSignatureFilePath);
				log.error("Exception thrown while loading DROID signature file", e);
				throw e;
			}
		}
	}
}
