/*
 * Checked exception signalling a bad deliverable unit hierarchy; the analyser in this package
 * throws it when a DU's chain of parents loops back on itself.
 */
package com.valmera.sdb.core.utilities;

/**
 * Exception for XIPs with bad manifestation-deliverable unit hierarchies
 *
 */
public class XipManifestationHierarchyException extends Exception {

	public XipManifestationHierarchyException() {
		super();
	}

	public XipManifestationHierarchyException(String message) {
		super(message);
	}

	public XipManifestationHierarchyException(String message, Throwable cause) {
		super(message, cause);
	}

	public XipManifestationHierarchyException(Throwable cause) {
		super(cause);
	}
}
