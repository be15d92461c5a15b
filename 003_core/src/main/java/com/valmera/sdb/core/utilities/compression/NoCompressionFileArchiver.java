package com.valmera.sdb.core.utilities.compression;

import java.io.File;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Used to create an uncompressed version of the zip file.
 */
public class NoCompressionFileArchiver extends ZipFileArchiver implements FileArchiver {

	/**
	 * @see com.valmera.sdb.core.utilities.compression.ZipFileArchiver#archive(File,
	 *      File)
	 */
	@Override
	public void archive(File source, File targetZipFile) throws IOException {
		// This builds the same archive as ZipFileArchiver, but with the level set to
		// Deflater.NO_COMPRESSION (0).
		super.archive(source, targetZipFile, Deflater.NO_COMPRESSION);
	}

	/**
	 * @see com.valmera.sdb.core.utilities.compression.ZipFileArchiver#unarchive(File,
	 *      File)
	 */
	@Override
	public void unarchive(File source, File target) throws Exception {
		super.unarchive(source, target);
	}

}
