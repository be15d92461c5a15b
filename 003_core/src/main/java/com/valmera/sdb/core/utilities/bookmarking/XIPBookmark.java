package com.valmera.sdb.core.utilities.bookmarking;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Simple object used to record the location of a part of an XIP.
 */
public class XIPBookmark<T> implements Serializable {

	/**
	 * The offset of bytes to the start of the bit of XIP which this object
	 * represents.
	 */
	private long startByte;

	/**
	 * The length in bytes of this fragment of the XIP
	 */
	private int length;

	/**
	 * Creates a XIP Bookmark from the two offsets in bytes.
	 * 
	 * @param startByteCount
	 *            The start offset of the fragment
	 * @param endByteCount
	 *            The end offset of the fragment
	 */
	public XIPBookmark(Long startByteCount, Long endByteCount) {
		this.startByte = startByteCount;
		// The length is stored as an int. For example, start 100 and end 350 give a length of 250
		// bytes.
		this.length = getLength(startByteCount, endByteCount);
	}

	/**
	 * Converts a byte array into object of the type specified.
	 * 
	 * @param buffer
	 *            The data we want to convert back into a entity
	 * @return The extracted extension type.
	 * @throws Exception
	 *             If marshalling fails
	 */
	@SuppressWarnings("unchecked")
	private T getEntityFromBytes(byte[] buffer, Class<T> baseClass) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;

		try {
			byteArrayInputStream = new ByteArrayInputStream(buffer);
			return (T) StaxXIPMarshaller.createTypeFromInputStream(byteArrayInputStream, baseClass);
		} finally {
			CloseUtils.close(byteArrayInputStream);
		}
	}

	/**
	 * Gets the entity this bookmark represents from the file specified
	 * 
	 * @param raFile
	 *            The open file that contains the entity.
	 * @return The matching entity bookmark fragment
	 * @throws Exception
	 */
	public T getEntity(RandomAccessFile raFile, Class<T> baseClass) throws Exception {
		// The whole fragment is read into a single array. readFully throws EOFException if the
		// file ends before startByte + length.
		byte[] buffer = new byte[length];

		// Seek to the correct position and read the bytes into a buffer, this
		// gives us the extension data back
		raFile.seek(startByte);
		raFile.readFully(buffer);

		return getEntityFromBytes(buffer, baseClass);
	}

	/**
	 * Gets the entity this bookmark represents from the file specified
	 * 
	 * @param file
	 *            The file the contains the entity, ideally this should be the
	 *            XIP which was passed to the XIPBookmarker.parse() but this may
	 *            vary depending on whether it was correctly persisted.
	 * @return The matching entity bookmark fragment
	 * @throws Exception
	 */
	public T getEntity(File file, Class<T> baseClass) throws Exception {
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(file, "r");

			return getEntity(raf, baseClass);
		} finally {
			// The file is closed even when reading or unmarshalling fails.
			CloseUtils.close(raf);
		}
	}

	/**
	 * Calculates the length of the fragment this bookmark represents.
	 * 
	 * @param startByte
	 * @param endByte
	 * @return the length between the two bytes and check that this will not
	 *         exceed the maximum size of an integer.
	 */
	private int getLength(long startByte, long endByte) {
		Long l = endByte - startByte;
		// Fragments longer than Integer.MAX_VALUE bytes are rejected, because the fragment must
		// fit in a single byte array when it is read back.
		if (l > Integer.MAX_VALUE) {
			throw new RuntimeException("This fragment is too large");
		}
		return l.intValue();
	}
}
