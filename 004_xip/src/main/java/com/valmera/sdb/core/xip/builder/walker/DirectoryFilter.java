/*
 * Single shared FileFilter, reached through the static field, that accepts non-null paths naming
 * directories.
 */
package com.valmera.sdb.core.xip.builder.walker;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
	public static final DirectoryFilter filter = new DirectoryFilter();

	private DirectoryFilter() {
	}

	@Override
	public boolean accept(final File pathname) {
		return (pathname != null) && pathname.isDirectory();
	}
}
