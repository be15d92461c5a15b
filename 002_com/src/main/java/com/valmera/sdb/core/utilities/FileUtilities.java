package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.utilities.stream.FileCopyStream;
import com.valmera.sdb.core.utilities.stream.NioTransferFromFileCopyStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides static methods to perform common tasks with files.
 * 
 */
public class FileUtilities {

	/**
	 * log variable.
	 */
	private static Log log = LogFactory.getLog(FileUtilities.class);

	/**
	 * How big a buffer to compare with.
	 */
	private static final int COMPARE_BUFFER_SIZE = 8192;

	/**
	 * Default block size for copying files, set to 8 KB.
	 */
	private static final int COPY_BUFFER_SIZE = 8192;

	/**
	 * Size of the buffer to use in the {@link #readFileAsString(File)} method.
	 */
	private static final int RFAS_BUFFER_SIZE = COPY_BUFFER_SIZE;

	/** The number of buckets to make. */
	private static final int DEFAULT_BUCKET_PATH_NUMBER_OF_BUCKETS = 2;
	
	/** The length of the bucket name. */
	private static final int DEFAULT_BUCKET_PATH_LENGTH = 2;

	// ------------------------------------[ Top-level convenience methods
	// ]--------------------------

	/**
	 * Compare two files.
	 * 
	 * @deprecated Use {@link #compareFile(File, File)}.
	 * @param file1
	 *            the first file to compare
	 * @param file2
	 *            the second file to compare
	 * @return boolean true if files are identical
	 */
	@Deprecated
	public static boolean compare(File file1, File file2) {
		return compareFile(file1, file2);
	}

	/**
	 * Copy one file to another.
	 * 
	 * @deprecated Use {@link #copyFile(File, File)}.
	 * @param from
	 *            existing file (if not exists, exception thrown)
	 * @param to
	 *            new file (if does not exist will be made)
	 * 
	 * @throws IOException
	 *             Thrown if any problem.
	 */
	@Deprecated
	public static void copy(File from, File to) throws IOException {
		copyFile(from, to);
	}

	/**
	 * This should only be used for 'safety-critical' comparisons where it is
	 * essential to ensure that the entire file matches.
	 * 
	 * @param file1
	 *            the first file to compare
	 * @param file2
	 *            the second file to compare
	 * 
	 * @return boolean true if both files have an identical sequence of bytes
	 *         spanning the entire input.
	 */
	public static boolean compareFile(File file1, File file2) {
		boolean identical = true;
		FileInputStream reader1 = null;
		FileInputStream reader2 = null;
		try {
			// do they have the same size?
			identical = (file1.length() == file2.length());

			// A missing file reports length 0, so two missing files pass the size check; the open
			// below then throws and the result is false.
			if (identical) {
				reader1 = new java.io.FileInputStream(file1);
				reader2 = new java.io.FileInputStream(file2);
				byte[] chunk1 = new byte[COMPARE_BUFFER_SIZE];
				byte[] chunk2 = new byte[COMPARE_BUFFER_SIZE];

				while (identical) {
					int num1 = reader1.read(chunk1);
					int num2 = reader2.read(chunk2);
					if (num1 != num2) {
						identical = false;
					} else if (num1 == -1) {
						// both are at end - they are the same
						break;
					} else { // compare chunks
						// Whole buffers are compared. Bytes past num1 are left over from the
						// previous chunk, which compared equal, or are still zero, so they cannot
						// cause a mismatch.
						identical = Arrays.equals(chunk1, chunk2);
					}
				}
			}
		} catch (Exception e) {
			// Any open or read failure counts as not identical and is only logged.
			identical = false;
			log.error("Error comparing files: " + e.getMessage());
		} finally {
			InputStream[] readers = {reader1, reader2};
			for (InputStream reader : readers) {
				CloseUtils.close(reader);
			}
		}
		return identical;
	}

	/**
	 * Compare two trees. If at any point a difference is found they are not
	 * equal and an exception is generated.
	 * 
	 * @param one
	 *            The first directory.
	 * @param two
	 *            The second directory.
	 * @throws IOException
	 *             Thrown on any different
	 */
	public static void doCompareTree(File one, File two) throws IOException {
		if (!(one.isDirectory() && two.isDirectory())) {
			throw new IOException("one or both of roots is not a directory");
		}

		// Both listings are sorted so entries pair up by index.
		String[] files1 = one.list();
		Arrays.sort(files1);

		String[] files2 = two.list();
		Arrays.sort(files2);
		if (files1.length != files2.length) {
			throw new IOException("different numbers of files in directories " + one.getAbsolutePath() + " and "
					+ two.getAbsolutePath());
		}

		for (int i = 0; i < files1.length; i++) {
			File next1 = new File(one, files1[i]);
			File next2 = new File(two, files2[i]);

			// With the same count but a differing name, this fails at the first sorted position
			// where the names part.
			if (!next1.getName().equals(next2.getName())) {
				throw new IOException("different names in corresponding files: " + next1.getAbsolutePath() + " and "
						+ next2.getAbsolutePath());
			}

			if (next1.isFile() && next2.isFile()) {
				if (!compare(next1, next2)) {
					throw new IOException("files are different: " + next1.getAbsolutePath() + " and "
							+ next2.getAbsolutePath());
				}
			} else {
				// A file paired with a directory also ends here: the recursive call throws because
				// one of them is not a directory.
				doCompareTree(next1, next2);
			}
		}
	}

	/**
	 * Compare two trees. If at any point a difference is found they are not
	 * equal.
	 * 
	 * @param one
	 *            The first directory.
	 * @param two
	 *            The second directory.
	 * @return True if the trees are the same, false if they differ or an
	 *         exception is thrown.
	 */
	public static boolean compareTree(File one, File two) {
		// wrap calls to doCompareTree in this method, catching exception
		boolean same = true;
		// Any exception, including a mismatch, is logged and turned into false.
		try {
			doCompareTree(one, two);
		} catch (Exception e) {
			log.error("Error comparing files: " + e.getMessage(), e);
			same = false;
		}
		return same;
	}

	// ------------------------------------[ Basic filesystem methods
	// ]-----------------------------

	/**
	 * Copy one file to another, overwriting any existing destination. The
	 * last modified date is preserved during the copy. Uses a
	 * {@link NioTransferFromFileCopyStream}.
	 * 
	 * @param source
	 *            The input File.
	 * @param destination
	 *            The output File.
	 * 
	 * @throws IOException
	 *             Thrown on any problems copying.
	 */
	public static void copyFile(File source, File destination) throws IOException {
		copyFile(source, destination, true, new NioTransferFromFileCopyStream());
	}

	/**
	 * Copy one file to another, overwriting any existing destination. If the
	 * from file does not exist an exception is thrown.
	 * 
	 * 
	 * @param source
	 *            The input File.
	 * @param destination
	 *            The output File.
	 * @param keepModifiedDate
	 *            If true then the last modified date will be kept, if false
	 *            then the file will have the current datetime
	 * @param fileCopyStream
	 *            The implementation of the file copy.
	 * 
	 * @throws IOException
	 *             Thrown on any problems copying.
	 */
	public static void copyFile(File source, File destination, boolean keepModifiedDate, FileCopyStream fileCopyStream)
			throws IOException {
		File destinationDir = destination.getParentFile();

		// Ensure the target directory exists
		if (destinationDir != null && !destinationDir.exists()) {
			if (!destinationDir.mkdirs()) {
				throw new IOException("Parent directory could not be created " + destinationDir.getAbsolutePath());
			}
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// The source is opened first, so a missing source throws before the destination is
			// created or truncated.
			fis = new FileInputStream(source);
			fos = new FileOutputStream(destination);

			fileCopyStream.copy(fis, fos);
		} finally {
			IOUtils.closeQuietly(fis);
			if (fos != null) {
				try {
					// Sync runs before close, which invalidates the descriptor, and also after a
					// failed copy; a sync failure is only logged.
					fos.getFD().sync();
				} catch (java.io.SyncFailedException s) {
					log.warn("Sync warning flushing buffer on copy");
				}
			}
			IOUtils.closeQuietly(fos);
		}

		// Ensure the destination has the same modified date as source
		if (keepModifiedDate && !destination.setLastModified(source.lastModified())) {
			log.warn("The last modified date was not preserved for " + destination.getAbsolutePath());
		}

	}

	/**
	 * Copy a directory.
	 * 
	 * @param source
	 *            The source directory.
	 * @param destination
	 *            The destination directory.
	 * @throws IOException
	 *             Thrown on any issues copying.
	 */
	public static void copyDirectory(File source, File destination) throws IOException {
		FileUtils.copyDirectory(source, destination);
	}

	/**
	 * Openup a FileChannel from the inputFile and stream it to the
	 * OutputStream.
	 * 
	 * @param inputFile
	 *            The input File.
	 * @param outputStream
	 *            The OutputStream.
	 * @throws IOException
	 *             Thrown on any issues copying.
	 */
	public static void copyFileToOutputStream(File inputFile, OutputStream outputStream) throws IOException {
		java.io.FileInputStream fileInputStream = null;
		java.nio.channels.FileChannel inputFileChannel = null;
		try {
			// Open the input file
			fileInputStream = new java.io.FileInputStream(inputFile);
			inputFileChannel = fileInputStream.getChannel();

			WritableByteChannel outputFileChannel = java.nio.channels.Channels.newChannel(outputStream);

			// Transfer the data
			long size = inputFileChannel.size();
			long offset = 0;
			// transferTo may move fewer bytes than asked, so loop until the size taken at the
			// start is used up.
			while (size > 0) {
				long count = inputFileChannel.transferTo(offset, size, outputFileChannel);
				size -= count;
				offset += count;
			}
		} finally {
			// Only the input side is closed; outputStream stays open for the caller.
			CloseUtils.close(inputFileChannel);
			CloseUtils.close(fileInputStream);
		}
	}

	/**
	 * Copy a rooted tree of directories and files.
	 * 
	 * 
	 * @param from
	 *            existing rooted tree of directories. If does not exist then an
	 *            exception is thrown.
	 * 
	 * @param to
	 *            an EXISTING DIRECTORY into which the 'from' tree will be
	 *            copied:
	 *            <ul>
	 *            <li>if the target exists and is a file then it is deleted and
	 *            recreated as a directory and the from-tree is copied into it
	 *            (which is equivalent to overwriting any existing file with the
	 *            same name);</li>
	 *            <li>if the target exists and is a directory then:
	 *            <ul>
	 *            <li>if 'keepRoot' is true then the from tree will be copied as
	 *            a complete tree under 'to'.
	 *            <li>if 'keepRoot' is false then the from tree will be sliced
	 *            at the top level, producing the equivalent to tree
	 *            structure:</li>
	 *            <ul>
	 *            <li>rootOfFrom/subDirOfFrom1</li>
	 *            <li>rootOfFrom/subDirOfFrom2</li>
	 *            <li>...</li>
	 *            </ul>
	 *            as:
	 *            <ul>
	 *            <li>rootOfTo/subDirOfFrom1</li>
	 *            <li>rootOfTo/subDirOfFrom2</li>
	 *            <li>...</li>
	 *            </ul>
	 *            </ul>
	 *            <li>if the target is not found,<br>
	 *            then the from tree is copied beneath the 'to' parameter,
	 *            creating 'to' if necessary (like copying a file to a new
	 *            directory name);</li>
	 *            </ul>
	 * 
	 * @param keepRoot
	 *            true if the top level of files and directories (i.e. beneath
	 *            the root) is to be maintained in the output.
	 * 
	 * @throws IOException
	 *             Thrown on any problems copying.
	 */
	public static void copy(File from, File to, boolean keepRoot) throws IOException {
		// does this source exist?
		if (!from.exists()) {
			throw new IOException("source of copy " + from.getAbsolutePath() + " does not exist");
		}
		if (from.isFile()) {
			// from is a file.
			if (to.exists()) {
				if (to.isFile()) {
					// just copy the file over in place
					copyFile(from, to);
				} else if (to.isDirectory()) {
					// copy the file under this directory using the from root
					copyFile(from, new File(to, from.getName()));
				} else {
					// this is neither a file nor directory!
					throw new IOException("system reports that the object " + to.getAbsolutePath()
							+ " is neither a file nor directory");
				}
			} else {
				// target does not exist yet: copy to it as a file
				copyFile(from, to);
			}
		} else if (from.isDirectory()) {
			// from is directory
			if (to.exists()) {
				// When a file is replaced by a directory, keepRoot is ignored and the contents of
				// from go straight into to.
				if (to.isFile()) {
					// replace the file with a directory
					to.delete();

					// the new output directory has the same name as the file
					to.mkdir();
					copyTree(from, to, false);
				} else if (to.isDirectory()) {
					// fine, just copy the from tree to here
					copyTree(from, to, keepRoot);
				} else {
					// this is neither a file nor directory
					throw new IOException("system reports that the object " + to.getAbsolutePath()
							+ " is neither a file nor directory");
				}
			} else {
				// presumably the directory holding the output directory to exist
				File toParentRoot = to.getParentFile();
				// Only one level is created, so the parent of to must already exist. Example:
				// copy("/a/src", "/b/dst", true) with /b/dst present gives /b/dst/src/...; with
				// /b/dst absent it gives /b/dst/... .
				if (toParentRoot != null && toParentRoot.exists()) {
					// create required directory
					to.mkdir();
					copyTree(from, to, false);
				} else {
					throw new IOException("directory holding target of copy " + to.getAbsolutePath()
							+ " does not exist");
				}
			}
		} else {
			// from is neither a file nor a directory
			throw new IOException("system reports that the object " + from.getAbsolutePath()
					+ " is neither a file nor directory");
		}
	}

	/**
	 * Make a copy of an existing directory beneath a target. If the target
	 * is not a directory then a {@link IOException} will be thrown.
	 * 
	 * @param source
	 *            The original root.
	 * @param targetParent
	 *            The target directory path which must be a directory.
	 * @param addSourcePathToTarget
	 *            If true then the source root directory will appear beneath the
	 *            target, otherwise it will be created by this method.
	 * @throws IOException
	 *             Thrown on any copying issues.
	 */
	public static void copyTree(final File source, final File targetParent, final boolean addSourcePathToTarget)
			throws IOException {
		if (!source.isDirectory()) {
			throw new IOException(source.getPath() + " is not a directory");
		}

		if (!targetParent.isDirectory()) {
			throw new IOException(targetParent.getPath() + " is not a directory");
		}

		// True puts the source directory's own name under the target; false copies only its
		// contents.
		if (addSourcePathToTarget) {
			// mkdir here and recursive copy to proceed under this
			File topTarget = new File(targetParent, source.getName());
			// mkdir returns false for an existing directory, which is then reused.
			topTarget.mkdir();
			copyTree(source, topTarget, false);
		} else {
			String[] children = source.list();
			for (int i = 0; i < children.length; i++) {
				File child = new File(source, children[i]);
				if (child.isDirectory()) {
					// Each subdirectory is recursed with true so it keeps its own name under the
					// target.
					copyTree(child, targetParent, true);
				} else {
					// file
					copyFile(child, new File(targetParent, child.getName()));
				}
			}
		}
	}

	// ------------------------------------[ Deletion and cleanup
	// methods]---------------------------------

	/**
	 * Delete the whole tree beneath a directory, including the directory
	 * itself. If a file or directory is protected the delete may not succeed
	 * but there will also be no exception.
	 * 
	 * @param file
	 *            Starting directory of the tree.
	 * @throws IOException
	 *             Thrown on any exception, including when the argument is not
	 *             a directory.
	 */
	public static void deleteTree(File file) throws IOException {
		// Post-order deletes children before their directory. Individual delete failures are not
		// reported.
		DirectoryTreeAction dtaP = new DirectoryTreeDeleteAction();
		DirectoryTreeTraverser dttR = new DirectoryTreeTraverser();
		try {
			// allow the tree-walker to delete any file/directory found
			dttR.postorderTraverse(dtaP, file);
		} catch (Exception e) {
			log.error("Error deleting tree:" + e.getMessage(), e);
			// A non-directory argument makes the traverser throw; only its message is carried into
			// the IOException.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * If a directory then delete the whole tree - a top directory deletion is
	 * always attempted. If an existing file cannot be deleted an exception is
	 * thrown.
	 * 
	 * @param arg
	 *            Starting directory or tree - may be a file.
	 * @throws IOException
	 *             Thrown on any exception.
	 */
	public static void delete(File arg) throws IOException {
		// file-or-directory is always deleted
		if (arg.isDirectory()) {
			deleteTree(arg);
		} else {
			// A path that does not exist is silently accepted.
			if (arg.exists()) {
				if (!arg.delete()) {
					throw new IOException("File not deleted " + arg.getAbsolutePath());
				}
			}
		}
	}

	// ------------------------------------[ File-handling ]--------------------------------

	/**
	 * Read file as String.
	 * 
	 * @param file
	 *            The file to read.
	 * @return The String.
	 * @throws IOException
	 *             Thrown on reading problems.
	 */
	public static String readFileAsString(File file) throws IOException {
		// FileReader decodes with the platform default charset.
		java.io.BufferedReader in = new java.io.BufferedReader(new FileReader(file));
		StringBuilder contents = new StringBuilder(RFAS_BUFFER_SIZE);

		try {
			char[] includeBuf = new char[RFAS_BUFFER_SIZE];

			int lenWritten = 0;
			while ((lenWritten = in.read(includeBuf)) != -1) {
				contents.append(includeBuf, 0, lenWritten);
			}

		} finally {
			CloseUtils.close(in);
		}

		return contents.toString();
	}

	/**
	 * Read text file as a a String, optionally limiting the number of lines.
	 * 
	 * @param file
	 *            File to read.
	 * @param maximumLines
	 *            Maximum number of lines to read, zero or less for no limit.
	 * @param breakPrefix
	 *            The String appended when the line limit is exceeded, null for
	 *            none.
	 * @return The new read String, null if nothing was read.
	 * @throws IOException
	 *             Thrown on any errors.
	 */
	public static String readTextFileAsString(File file, int maximumLines, String breakPrefix) throws IOException {
		// maximum number of lines to write out

		if (maximumLines <= 0) {
			// One below MAX_VALUE so lineNumber can still exceed the limit without overflowing.
			maximumLines = Integer.MAX_VALUE - 1;
		}
		BufferedReader reader = null;

		StringBuilder contents = new StringBuilder(RFAS_BUFFER_SIZE);
		String line;
		try {
			reader = new BufferedReader(new FileReader(file));
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				// Example: maximumLines 2 and breakPrefix "..." on lines a, b, c gives
				// "a\nb\n...". A file of exactly two lines gets no prefix, since a third line must
				// be read first.
				if (lineNumber > maximumLines) {
					// we have exceeded the limit: say so and quit
					if (breakPrefix != null) {
						contents.append("\n").append(breakPrefix);
					}
					break;
				} else {
					// Lines are joined with "\n" whatever the file used, with no trailing newline.
					if (lineNumber > 1) {
						contents.append("\n");
					}
					contents.append(line);
				}
			}

		} finally {
			CloseUtils.close(reader);
		}
		// An empty file, or one holding only a single empty line, returns null rather than "".
		return contents.length() == 0 ? null : contents.toString();
	}

	/**
	 * Attempt to rename a file; if not successful copy it and delete the
	 * original.
	 * 
	 * @param source
	 *            The source file.
	 * @param target
	 *            The target file.
	 * 
	 * @throws IOException
	 *             Thrown on any moving issues.
	 */
	public static void moveFile(File source, File target) throws IOException {
		// renameTo can fail, for example across filesystems; the fallback copy keeps the modified
		// date. If the source then cannot be deleted, the copy stays at the target and an
		// exception is thrown.
		if (!source.renameTo(target)) {
			copyFile(source, target);
			if (!source.delete()) {
				throw new IOException("error deleting source file " + source.getAbsolutePath() + " during file move");
			}
		}
	}

	// ------------------------------------[ Compression methods
	// ]-----------------------------------

	/**
	 * Deflate a byte array:
	 * 
	 * <pre>
	 * 1. the byte array is treated as if it were a zlib buffer, and inflated into a new array;
	 * 2. the original array is never modified.
	 * </pre>
	 * 
	 * @param compressedData
	 *            the compressed data
	 * @return byte[] the inflated data
	 * @throws Exception
	 *             on any error
	 */
	public static byte[] deflate(byte[] compressedData) throws Exception {

		// Create the decompressor and give it the data to decompress
		Inflater decompressor = new Inflater();
		decompressor.setInput(compressedData);

		// Create an expandable byte array to hold the decompressed data
		ByteArrayOutputStream bos = null;
		try {
			// Sized from the compressed length as a starting guess; the stream grows as needed.
			bos = new ByteArrayOutputStream(compressedData.length);

			// Decompress the data
			byte[] buf = new byte[COPY_BUFFER_SIZE];
			while (!decompressor.finished()) {
				int count = decompressor.inflate(buf);
				if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
					throw new DataFormatException("Compressed data is incomplete");
				}
				bos.write(buf, 0, count);
			}
		} finally {
			CloseUtils.close(bos);
			decompressor.end();
		}

		// Get the decompressed data
		byte[] decompressedData = bos.toByteArray();

		// toByteArray still works after close, since closing a ByteArrayOutputStream has no
		// effect.
		return decompressedData;

	} // deflate

	/**
	 * Compress a file.
	 * 
	 * @param input
	 *            File containing the file to compress
	 * @return byte[] the compressed version of the file
	 * @exception Exception
	 *                on any error
	 */
	public static byte[] compressFile(File input) throws Exception {
		// Open the file
		InputStream is = null;
		try {
			is = new java.io.FileInputStream(input);

			// Compress the file
			return compress(is);
		} finally {
			CloseUtils.close(is);
		}
	}

	/**
	 * Compress a byte array:
	 * 
	 * 
	 * @param unCompressed
	 *            the data to compress
	 * @return byte[] the compressed data
	 * @throws Exception
	 *             on any error
	 */
	public static byte[] compress(byte[] unCompressed) throws Exception {
		// Read all of the data from the input stream
		ByteArrayInputStream is = null;

		try {
			is = new ByteArrayInputStream(unCompressed);

			// Compress the inputstream
			return compress(is);

		} finally {
			CloseUtils.close(is);
		}
	}

	/**
	 * Compress an InputStream into a byte array:
	 * 
	 * @param is
	 *            InputStream containing the file to be compressed
	 * @return byte[] the compressed version of the file, null if the
	 *         available bytes could not be read in one go
	 * @throws Exception
	 *             on any error
	 */
	private static byte[] compress(InputStream is) throws Exception {
		BufferedInputStream bis = null;
		try {

			// available() is taken as the whole length; a single read returning fewer bytes gives
			// null rather than partial data. Empty input gives an empty array, which still
			// compresses to a short stream.
			int size = is.available();
			bis = new BufferedInputStream(is);
			byte[] data = new byte[size];
			if (bis.read(data, 0, size) != size) {
				return null;
			}

			// Create the compressor with content to compress
			Deflater compressor = new Deflater();
			compressor.setLevel(Deflater.DEFAULT_COMPRESSION);
			compressor.setInput(data);
			// finish marks the end of input so the loop can reach finished().
			compressor.finish();

			// Create an expandable byte array for the compressed data
			ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream(data.length);

				// Compress the input data
				byte[] buf = new byte[COPY_BUFFER_SIZE];
				while (!compressor.finished()) {
					int count = compressor.deflate(buf);
					bos.write(buf, 0, count);
				}
			} finally {
				CloseUtils.close(bos);
				compressor.end();
			}
			// Return the compressed data
			return bos.toByteArray();
		} finally {
			CloseUtils.close(bis);
		}
	}

	/**
	 * Return number of files in the directory.
	 * 
	 * @param directory
	 *            The directory.
	 * @return The size of the directory.
	 */
	public static long numberOfFile(File directory) {
		return numberOfFile(directory, true);
	}

	/**
	 * Return number of files in the directory.
	 * 
	 * @param directory
	 *            The directory.
	 * @param recursive
	 *            Recursive when list sub-directories
	 * @return The size of the directory.
	 */
	public static long numberOfFile(File directory, boolean recursive) {
		// Null or missing gives 0; a plain file counts as 1.
		if (directory == null || !directory.exists()) {
			return 0l;
		}
		if (directory.isFile()) {
			return 1l;
		}

		// Directory here
		File[] files = directory.listFiles();
		if (!recursive) {
			// Non-recursive counts direct entries, directories included.
			return files.length;
		}

		long numberOfFile = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				numberOfFile += numberOfFile(files[i], recursive);
			}
			// Every entry counts once, and a directory adds its contents too. Example: x.txt plus
			// sub holding y.txt gives 3.
			numberOfFile++;
		}
		return numberOfFile;

	}

	/**
	 * Split an input into character chunks of a target size. Only useful when
	 * putting UUID type input into a string buckets.
	 * 
	 * @param input
	 *            The input string.
	 * @param chunkLength
	 *            Break the length of the chunk.
	 * @param numberOfChunks
	 *            The number of chunks.
	 * @return The segments and joined by a file separator.
	 */
	public static String makeBucketPath(String input, int chunkLength, int numberOfChunks) {
		String stripped = input;
		String removeCharacter = "-";

		if (removeCharacter.length() > 0) {
			// Hyphens are removed before slicing.
			stripped = input.replace(removeCharacter, "");
		}

		File output = null;
		int inputLength = stripped.length();

		// slice the string
		int start = 0;
		int end = chunkLength;
		// Stops after numberOfChunks chunks or when the input runs out; a short last chunk is
		// kept. Example: "ab-cdef", 2, 2 gives "ab/cd"; "abc", 2, 3 gives "ab/c".
		for (int i = 0; i < numberOfChunks && start <= inputLength - 1; i++) {
			if (end > inputLength) {
				end = inputLength;
			}
			// A null parent makes the first chunk a relative path; later chunks nest under it with
			// the platform separator.
			output = new File(output, stripped.substring(start, end));
			start += chunkLength;
			end += chunkLength;
		}
		// Empty input, or input of hyphens only, yields "".
		return output != null ? output.getPath() : "";
	}

	/**
	 * Default method to split an input into the default number of chunks of
	 * chunk size. The input string will have the '-' character removed before
	 * processing.
	 * 
	 * @param input
	 *            The input string.
	 * @return The segments and joined by a file separator.
	 */
	public static String makeBucketPath(String input) {
		// With defaults 2 and 2, a UUID starting "1234abcd" maps to "12/34".
		return makeBucketPath(input, DEFAULT_BUCKET_PATH_LENGTH, DEFAULT_BUCKET_PATH_NUMBER_OF_BUCKETS);
	}

}
