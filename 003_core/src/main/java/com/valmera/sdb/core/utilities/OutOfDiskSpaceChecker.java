package com.valmera.sdb.core.utilities;

import java.io.IOException;

/**
 * This class tests to see if an exception is an out of disk space error.
 */

public class OutOfDiskSpaceChecker {

	private static String outOfDiskSpaceMessage = "There is not enough space on the disk";

	/**
	 * Checks to see if the thrown exception is actually an
	 * out of disk space error and throws an OutOfDiskSpaceException if it is.
	 * 
	 * @throws OutOfDiskSpaceException
	 *             if the reported message indicates one has occurred.
	 */
	public static void checkException(Throwable t, String fileName)
			throws OutOfDiskSpaceException {
		if (isOutOfDiskSpaceException(t)) {
			throw new OutOfDiskSpaceException("Not enough disk space for file "
					+ fileName);
		}
	}

	/**
	 * Checks to see if the thrown exception is actually an
	 * out of disk space error.
	 * 
	 * @return Whether or not this exception is indeed an out of disk space
	 *         error.
	 */
	public static boolean isOutOfDiskSpaceException(Throwable t) {
		boolean outOfDiskSpace = false;

		if (t != null) {
			if (t instanceof IOException) {
				if (t.getMessage() != null && t.getMessage().equals(outOfDiskSpaceMessage)) {
					outOfDiskSpace = true;
				}
			}
		}
		return outOfDiskSpace;
	}

	public final String getOutOfDiskSpaceMessage() {
		return outOfDiskSpaceMessage;
	}

	public final void setOutOfDiskSpaceMessage(String outOfDiskSpaceMessage) {
		OutOfDiskSpaceChecker.outOfDiskSpaceMessage = outOfDiskSpaceMessage;
	}

}
