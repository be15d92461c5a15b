/* Stand-in for org.nexusformat (NeXus Java API, not served by any registry): only the members this project
 * calls. */
package org.nexusformat;

/**
 * Raised when a NeXus file, group, dataset or attribute cannot be opened or read.
 */
public class NexusException extends Exception {

	private static final long serialVersionUID = 1L;

	public NexusException(String message) {
		super(message);
	}
}
