/*
 * Records file size, modification date and DROID format matches on a TypeFile element, and reports
 * problems through errorWriter. processFile first clears earlier characterisation data. For a
 * readable file it then calls the inherited identify, turns each distinct PUID into one
 * TypeFormatInfo and copies the identification status. An identification event is added whether or
 * not identify returned a result. A missing or unreadable file only produces an error entry, and
 * the element is returned with its earlier data cleared.
 */
package com.valmera.sdb.core.tools.characterisation.identification.droid;

import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.characterisation.identification.Format;
import com.valmera.sdb.core.tools.characterisation.identification.FormatInfo;
import com.valmera.sdb.core.tools.characterisation.identification.IdentificationHandler;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes a file and attempts to get the unique identifiers (PUIDs) for its file
 * format.
 */
public class DroidHandler extends IdentificationHandler {
	@Override
	public TypeFile processFile(TypeFile fileElement, final String fileName) throws Exception {
		this.removePreviousCharacterisationData(fileElement);

		final File file = new File(fileName);
		if (file.exists() && file.canRead()) {
			fileElement.setFileSize(file.length());
			fileElement.setLastModifiedDate(this.getLastModifedDate(file));
			FormatInfo formatInfo = null;
			// A failure in identify is logged with the process name and version and rethrown, so
			// size and date are already set but no identification event is added.
			try {
				formatInfo = this.identify(fileName);
			} catch (final Exception e) {
				log.error("Error calling droid in " + characterisationProcess.getName() + " v"
						+ characterisationProcess.getVersion());
				throw e;
			}

			final Map<String, TypeFormatInfo> puids = new HashMap<String, TypeFormatInfo>();
			if (formatInfo != null) {
				List<Format> formats = formatInfo.getFormats();

				for (final Format format : formats) {
					// PUIDs are keyed in lower case, so "ABC/1" followed by "abc/1" yields one
					// TypeFormatInfo, built from the first of the two.
					if (!puids.containsKey(format.getFormatPUID().toLowerCase())) {

						log.debug("File " + fileName + " identified as " + format.getFormatPUID());

						final TypeFormatInfo typeFormatInfo = new TypeFormatInfo();
						typeFormatInfo.setFormatName(format.getFormatName());
						typeFormatInfo.setFormatPUID(format.getFormatPUID());
						typeFormatInfo.setFormatVersion(format.getFormatVersion());

						final String warning = format.getWarning();
						if (warning != null) {
							typeFormatInfo.getWarning().add(warning);
						}
						fileElement.getFormatInfo().add(typeFormatInfo);
						puids.put(format.getFormatPUID().toLowerCase(), typeFormatInfo);
					}

					// Checked for every format, including duplicates skipped above, so one file
					// can report SDB_DRDH_03 more than once.
					if (format.getIdentificationType() == 2) {
						errorWriter.error(ErrorCodes.SDB_DRDH_03.name(), ErrorCodes.SDB_DRDH_03.toString(),
								fileElement.getFileName());
					}
				}
				fileElement.setIdentificationStatus(formatInfo.getIdentificationStatus());
			}

			addIdentificationEvent(fileElement);

			// Rely on the status reported back by droid to determine if
			// identification worked correctly.
			if (formatInfo != null) {
				final String classification = formatInfo.getIdentificationStatus();
				// Only these two status strings produce SDB_DRDH_01; the message joins the status
				// with the overall warning.
				if ("Not identified".equals(classification) || "Error".equals(classification)) {
					errorWriter.error(ErrorCodes.SDB_DRDH_01.name(), classification + " " + formatInfo.getWarning(),
							fileName, null);
				}
			}
		} else if (!file.exists()) {
			errorWriter.error(ErrorCodes.SDB_DRDH_04.name(), ErrorCodes.SDB_DRDH_04.toString(), fileName);
			log.error("File " + fileName + " does not exist.");
		} else if (!file.canRead()) {
			errorWriter.error(ErrorCodes.SDB_DRDH_05.name(), ErrorCodes.SDB_DRDH_05.toString(), fileName);
			log.error("File " + fileName + " Cannot be read.");
		}

		return fileElement;
	}

	@Override
	public void setup() {
	}

	@Override
	public void teardown() {
	}

}
