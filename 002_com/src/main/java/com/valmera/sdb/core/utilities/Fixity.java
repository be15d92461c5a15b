package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

/**
 * Computes hex digests of files or streams, and maps numeric ids to MessageDigest algorithm names.
 */
public class Fixity {
	
	/**
	 * Sets only the read chunk size. The digest result does not depend on it.
	 */
	private static int BUFF_SIZE = 4096;
	
	/**
	 * Returns a map of supported algorithm names indexed by an arbitrary long value
	 * 
	 * @return A map of available algorithms
	 */
	public static Map<Long, String> getAvailableAlgorithms() {
		// A new map is built on every call, so a caller that changes the returned map does not
		// affect later lookups.
		Map<Long, String> algorithms = new HashMap<Long, String>();
		algorithms.put(1L, "MD5");
		algorithms.put(2L, "SHA-1");
		algorithms.put(3L, "SHA-256");
		algorithms.put(4L, "SHA-512");
		return algorithms;
	}
	
	/**
	 * Returns the name of the algorithm associated with the <code>id</code> or
	 * <code>MD5</code> as a default if <code>id</code> is not present
	 * 
	 * @param id
	 * @return The algorithm name
	 */
	public static String getAlgorithmName(Long id) {
		// An unknown id or a null id falls back to MD5.
		String name = "MD5";
		if (getAvailableAlgorithms().containsKey(id)) {
			name = getAvailableAlgorithms().get(id);
		}
		return name;
	}
	
	/**
	 * Calculates the Checksum of the file located at
	 * <code>filePath</code> located on your disk, using the defined
	 * {@link MessageDigest} algorithm <code>algorithm</code>
	 * 
	 * @param filePath
	 * @param algorithm
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public static String fixity(String filePath, String algorithm)
			throws IOException, NoSuchAlgorithmException {
		// The stream opened here is closed by the InputStream overload.
		return fixity(new FileInputStream(filePath), algorithm);
	}
	
	/**
	 * Calculate the Checksum of the file <code>file</code> using the defined
	 * {@link MessageDigest} algorithm <code>algorithm</code>
	 * 
	 * @param file
	 * @param algorithm
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public static String fixity(File file, String algorithm)
			throws IOException, NoSuchAlgorithmException {
		return fixity(new FileInputStream(file), algorithm);
	}
	
	/**
	 * Calculate the Checksum of the stream <code>is</code> using the defined
	 * {@link MessageDigest} algorithm <code>algorithm</code>
	 * 
	 * 
	 * @param is
	 * @param algorithm
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public static String fixity(InputStream is, String algorithm)
			throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		// The stream is always closed once reading starts, even if a read fails, so callers must
		// not reuse it.
		try {
			byte[] buff = new byte[BUFF_SIZE];
			int read = 0;
			// A read returns -1 only at end of stream. Zero-byte reads add nothing and the loop
			// continues.
			while (read != -1) {
				read = is.read(buff);
				if (read > 0) {
					md.update(buff, 0, read);
				}
			}
		} finally {
			CloseUtils.close(is);
		}
		// Produces two lowercase hex characters per byte. For example, a 16-byte MD5 digest
		// becomes 32 characters and SHA-256 becomes 64.
		return getHexString(md.digest());
	}
	
	/**
	 * Produces an encoded hex string from an array of bytes
	 */
	private static String getHexString(byte[] b) {
		return new String(Hex.encodeHex(b));
	}
}
