/*
 * Supplies the zip step for ExtractBase's export, which picks an unused output directory, calls
 * extractFiles, then lists the unpacked tree as xip entries.
 */
package com.valmera.sdb.core.tools.migration.extraction;

import com.valmera.sdb.core.tools.characterisation.embeddedbitstreams.zip.UnzipHandler;

import java.io.File;

/**
 * Extract the contents of a Zip file as a migration
 */
public class ExtractZip extends ExtractBase {
	@Override
	public String getName() {
		return "Extract Zip";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getDescription() {
		return "Extracts the contents of a zip file as a migration.";
	}

	@Override
	public int getNumberInputFiles() {
		return 1;
	}

	@Override
	protected void extractFiles(File fileToExtract, File outputDir) {
		// Any exception thrown here is caught by export, which reports it and still lists whatever
		// reached outputDir.
		final UnzipHandler unzipper = new UnzipHandler();
		unzipper.extract(fileToExtract, outputDir);
	}
}
