/*
 * Declares the archive and unarchive contract for folder archivers, plus the supported formats,
 * each carrying a display name and a file suffix.
 */
package com.valmera.sdb.core.utilities.compression;

import java.io.File;

/**
 * Utility to generate archive for the different types of compression format
 */
public interface FileArchiver {

	/**
	 * UZIP and ZIP share the .zip suffix, so a suffix alone cannot tell them apart.
	 */
	public enum CompressionFormat {
		// Uncompressed zip file
		UZIP("Uncompressed Zip", ".zip"), ZIP("Zip File", ".zip"), TAR("Tape Archive", ".tar"), TGZ(
				"Compressed Tar", ".tar.gz");

		private String displayName;
		private String suffix;

		private CompressionFormat(String displayName, String suffix) {
			this.displayName = displayName;
			this.suffix = suffix;
		}

		public String getName() {
			return this.displayName;
		}

		public String getSuffix() {
			return this.suffix;
		}
	}

	public void archive(File inputPath, File archiveName) throws Exception;

	public void unarchive(File archiveName, File outputPath) throws Exception;

}
