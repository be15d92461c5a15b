/*
 * Static helpers reporting the host's OS family, network name and temporary directory.
 */
package com.valmera.sdb.core.utilities;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class OperatingSystemUtils {
	public static boolean isUnix() {
		final String os = System.getProperty("os.name").toLowerCase();
		// Substring test on the lowercased name: "linux" matches via "nux", while "mac os x"
		// matches neither.
		return os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0;
	}
	
	/**
	 * Get the name of this host
	 */
	public static String getHostname() {
		InetAddress ia = null;
		// Returned unchanged when the local host cannot be resolved.
		String result = "localhost";
		
		try {
			ia = Inet4Address.getLocalHost();
			result = ia.getHostName();
		} catch (UnknownHostException e) {
			if (ia != null) {
				result = ia.getHostAddress();
			}
		}
		
		return result;
	}
	
	public static File getOSTemporaryDirectory() {
		String tmpDir = System.getProperty("java.io.tmpdir", "");
		return new File(tmpDir);
	}
}
