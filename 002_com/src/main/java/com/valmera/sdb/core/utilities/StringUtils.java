package com.valmera.sdb.core.utilities;

import java.util.List;

import org.apache.commons.io.FileUtils;

public class StringUtils
{
	/**
	 * Reformats the given number of bytes into a human readable form such as 1 MB
	 * 
	 * @param size
	 *            The size in bytes
	 * @return The size in a human readable form, or an empty string if the size is null
	 */
	public static String getFormattedSize(Long size)
	{

		if (size == null)
		{
			return "";
		}

		return FileUtils.byteCountToDisplaySize(size);
	}

	/**
	 * Split a comma-separated string into an array of strings
	 * 
	 * @param str
	 *            The comma-separated string, e.g. "a, b, c"
	 * @return an array of strings, e.g. { "a", "b", "c" }
	 */
	public static String[] splitCommaSeparatedString(String str)
	{

		if (str == null)
		{
			return null;
		}

		str = str.trim();

		if (str.isEmpty())
		{
			return new String[]
			{
			};
		}

		// split on commas, dropping surrounding whitespace and empty entries between repeated commas
		return str.split("\\s*(,\\s*)+");
	}

	/**
	 * Returns true if the string is neither null nor empty.
	 */
	public static boolean hasText(String str)
	{

		return (str != null && !str.isEmpty());
	}

	public static String nullify(String str)
	{
		return (str != null && !str.equals("")) ? str : null;
	}

	public static String join(List<String> strings, String delim)
	{
		return org.apache.commons.lang.StringUtils.join(strings, delim);
	}
}
