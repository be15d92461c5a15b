/*
 * Single shared FileFilter, reached through the static field, that accepts non-null paths naming
 * plain files.
 */
package com.valmera.sdb.core.xip.builder.walker;

import java.io.File;
import java.io.FileFilter;

public class FileOnlyFilter implements FileFilter {
	public static final FileOnlyFilter filter = new FileOnlyFilter();

	private FileOnlyFilter() {
	}

	@Override
	public boolean accept(final File pathname) {
		return (pathname != null) && pathname.isFile();
	}
}
