/* Stand-in for uk.gov.bravezo.droid (not served by any registry): only the members this project calls. */
package uk.gov.bravezo.droid;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Random access to the bytes of a file through a few cached pages, so that signatures at both
 * ends of a large file are matched without reading all of it.
 */
class ByteReader implements Closeable {

	private static final int PAGE_SIZE = 64 * 1024;

	private static final int MAX_PAGES = 16;

	private final RandomAccessFile file;

	private final long size;

	private final Map<Long, byte[]> pages = new LinkedHashMap<Long, byte[]>(MAX_PAGES, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, byte[]> eldest) {
			return size() > MAX_PAGES;
		}
	};

	ByteReader(File source) throws IOException {
		file = new RandomAccessFile(source, "r");
		size = file.length();
	}

	long size() {
		return size;
	}

	/** @return the byte at the position (0-255), or -1 outside the file */
	int get(long position) {
		if (position < 0 || position >= size) {
			return -1;
		}
		final long pageIndex = position / PAGE_SIZE;
		byte[] page = pages.get(pageIndex);
		if (page == null) {
			page = readPage(pageIndex);
			pages.put(pageIndex, page);
		}
		return page[(int) (position - pageIndex * PAGE_SIZE)] & 0xFF;
	}

	private byte[] readPage(long pageIndex) {
		final long start = pageIndex * PAGE_SIZE;
		final byte[] page = new byte[(int) Math.min(PAGE_SIZE, size - start)];
		try {
			file.seek(start);
			file.readFully(page);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return page;
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
