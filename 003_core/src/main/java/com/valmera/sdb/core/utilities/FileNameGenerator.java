package com.valmera.sdb.core.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Used to generate names that are acceptable to the Windows file system.
 * <p>
 * <strong>N.B.</strong> The methods of this class should not be used to
 * generate full file paths; it should only be used to generate file names
 * 
 */
public class FileNameGenerator {

	/**
	 * The default maximum length of the file name
	 */
	public static final int DEFAULT_NAME_LENGTH = 64;

	/**
	 * The format that is used to generate file names with dates
	 */
	private static final String DATE_FORMAT_SUFFIX = "-yyyyMMdd-HHmmss";

	/**
	 * Pattern to replace all spaces with underscore
	 */
	private static final Pattern MULTIPLE_SPACES = Pattern.compile("\\s+");

	/**
	 * Pattern to remove all illegal characters
	 */
	private static final Pattern ILLEGAL_CHARACTERS = Pattern
			.compile("[^-\\w\\s]+");

	/**
	 * Removes only the characters Windows forbids in names, plus both slashes, and keeps other
	 * punctuation. A run of them becomes one underscore: "a::b/c" gives "a_b_c".
	 */
	private static final Pattern ILLEGAL_CHARACTERS_WITH_PUNCTUATION = Pattern
			.compile("[:\"*?<>|/\\\\]+");

	/**
	 * The formatter used by this class to generate a timestamp
	 */
	private static SimpleDateFormat FORMAT = new SimpleDateFormat(
			DATE_FORMAT_SUFFIX);

	/**
	 * Generate a file name that contains only characters that are acceptable to
	 * Windows, i.e. A-Z a-z 0-9 - _
	 * 
	 * @param theTitle
	 *            the base file name to use
	 * @param theMaxNameLength
	 *            the maximum length of the file name that is allowed
	 * @return a file name that is acceptable to windows of maximum length
	 *         theMaxNameLength
	 */
	public static String fileName(String theTitle, int theMaxNameLength) {
		// replace all illegal characters by the empty string
		String aName = ILLEGAL_CHARACTERS.matcher(theTitle)
				.replaceAll("");

		// replace multiple spaces by underscore
		aName = MULTIPLE_SPACES.matcher(aName).replaceAll("_");

		// trim to theMaxNameLength
		if (aName.length() > theMaxNameLength) {
			// Truncation runs after cleaning, so each underscore counts toward the limit.
			// theMaxNameLength must not be negative.
			aName = aName.substring(0, theMaxNameLength);
		}

		// handle the empty string
		if (aName.length() == 0) {
			// A title made only of removed characters, such as "!!!", becomes "_". A limit of 0
			// also ends here, so the result is one character over that limit.
			aName = "_";
		}

		// For example, "My Report: v2!" loses ":" and "!", and its spaces then become "_", giving
		// "My_Report_v2". \w is ASCII only here, so "Café" gives "Caf".
		return aName;
	}

	/**
	 * Generate a file name that contains only characters that are acceptable to
	 * Windows, i.e. A-Z a-z 0-9 - _
	 * <p>
	 * Unlike the {@link #fileName(String, int)} method, this method calls
	 * {@link #fileName(String, int)} with the default value DEFAULT_NAME_LENGTH
	 * for the maximum title length
	 * 
	 * @param theTitle
	 *            the base file name to use
	 * @return a file name that is acceptable to Windows of maximum length
	 *         DEFAULT_NAME_LENGTH
	 */
	public static String fileName(String theTitle) {
		return fileName(theTitle, DEFAULT_NAME_LENGTH);
	}

	/**
	 * Generate a file name that contains only characters that are acceptable to
	 * Windows, i.e. A-Z a-z 0-9 - _ and append the current date and time in
	 * yyyyMMdd-HHmmss format
	 * 
	 * @param theTitle
	 *            the base file name to use
	 * @param theMaxNameLength
	 *            the maximum length of the file name that is allowed
	 * @return a file name that is acceptable to windows of maximum length
	 *         theMaxNameLength
	 */
	public static String datedFileName(String theTitle, int theMaxNameLength) {
		// first call the fileName method with the maximum name length to
		// generate a base file name
		String aName = fileName(theTitle, theMaxNameLength);

		// append date and trim to theMaxNameLength
		synchronized (FORMAT) {
			aName += (FORMAT.format(new Date()));
		}
		// The base is trimmed before the 16-character timestamp is appended, and the whole name is
		// trimmed again. With the default limit of 64, a 50-character title keeps only 14
		// characters of the timestamp, and a title of 64 or more loses the timestamp entirely.
		aName = aName.substring(0, Math.min(aName.length(), theMaxNameLength));

		// handle the empty string case
		if (aName.length() == 0) {
			aName = "_";
		}

		return aName;
	}

	/**
	 * Generate a file name that contains only characters that are acceptable to
	 * Windows, i.e. A-Z a-z 0-9 - _ and append the current date and time in
	 * yyyyMMdd-HHmmss format
	 * <p>
	 * Unlike the {@link #datedFileName(String, int)} method, this method calls
	 * {@link #datedFileName(String, int)} with the default value
	 * DEFAULT_NAME_LENGTH for the maximum title length
	 * 
	 * @param theTitle
	 *            the base file name to use
	 * @return a file name that is acceptable to Windows of maximum length
	 *         DEFAULT_NAME_LENGTH
	 */
	public static String datedFileName(String theTitle) {
		return datedFileName(theTitle, DEFAULT_NAME_LENGTH);
	}

	/**
	 * Generate a file name that is acceptable to Windows but keeps other
	 * punctuation.
	 * <p>
	 * Replaces characters that are illegal in Windows file names with
	 * underscore.
	 * 
	 * @param theTitle
	 *            the base file name to use
	 */
	public static String fileNameWithPunctuation(String theTitle) {
		// replace all illegal characters by the underscore character
		return ILLEGAL_CHARACTERS_WITH_PUNCTUATION.matcher(theTitle)
				.replaceAll("_");
	}
}
