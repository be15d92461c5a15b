package com.valmera.sdb.core.utilities.compression;

import java.util.ArrayList;
import java.util.List;

public final class FileArchiverFactory {

	/**
	 * Private default constructor
	 */
	private FileArchiverFactory() {
		// Factory class - do not allow constructor to be called
	}

	/**
	 * Returns the archiver for the given format
	 * 
	 * @param format
	 *            The compression format required
	 * @return An instance of the archiver
	 */
	public static FileArchiver getInstance(FileArchiver.CompressionFormat format) {
		FileArchiver fileArchiver = null;

		switch (format) {
		case UZIP:
			fileArchiver = new NoCompressionFileArchiver();
			break;
		case ZIP:
			fileArchiver = new ZipFileArchiver();
			break;
		case TAR:
			fileArchiver = new TarFileArchiver();
			break;
		case TGZ:
			fileArchiver = new TarGzFileArchiver();
			break;
		// This is unreachable for the current constants. A null format throws NullPointerException
		// at the switch.
		default:
			fileArchiver = new ZipFileArchiver();
			break;
		}

		return fileArchiver;
	}

	public static List<String> getValidCompressionFormats() {
		List<String> formats = new ArrayList<String>();
		for (FileArchiver.CompressionFormat format : FileArchiver.CompressionFormat.values()) {
			// toString gives the constant name, such as "TGZ", not the display name, so
			// CompressionFormat.valueOf can map it back.
			formats.add(format.toString());
		}

		return formats;
	}
}
