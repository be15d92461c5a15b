package com.valmera.sdb.core.tools.migration.extraction;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.gzip.GunzipHandler;
import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.tar.UntarHandler;

import java.io.File;

/**
 * Extract the contents from a GZIP or a TAR.GZ
 */
public class ExtractTGZip extends ExtractBase {
	@Override
	public String getName() {
		return "Extract GZip";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getDescription() {
		return "Extracts the contents of a gzip or tar.gz file as a migration.";
	}

	@Override
	public int getNumberInputFiles() {
		return 1;
	}

	@Override
	protected void extractFiles(File fileToExtract, File outputDir) {
		// Unzip the GZip into the output directory - this may produce a TAR
		// file
		final GunzipHandler gunzipper = new GunzipHandler();
		gunzipper.extract(fileToExtract, outputDir);

		// If the file was .tar.gz rather than just .gz, try to untar
		if (outputDir.listFiles().length == 1 && outputDir.listFiles()[0].getName().endsWith(".tar")) {
			// Gunzip names the entry of a .tar.gz or .tgz x.tar; any other entry is kept as
			// gunzipped, since untarring it may "succeed" with garbage entries and delete it.
			try {
				File tarFile = outputDir.listFiles()[0];
				final UntarHandler untarHandler = new UntarHandler();
				untarHandler.extract(tarFile, outputDir);
				// Remove the extracted tar file if extracted
				tarFile.delete();
			} catch (Exception e) {
				// On failure the gunzipped file stays in outputDir as the result.
				log.info("Unpacked GZip file cannot be untarred");
			}
		}
	}
}
