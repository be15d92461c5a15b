/* Stand-in for uk.gov.bravezo.droid (not served by any registry): only the members this project calls. */
package uk.gov.bravezo.droid;

import java.util.ArrayList;
import java.util.List;

/**
 * A FileFormat entry of the signature file.
 */
class FileFormat {

	private final String id;

	private final String puid;

	private final String name;

	private final String version;

	final List<String> internalSignatureIds = new ArrayList<String>();

	/** Lower-case extensions without the dot. */
	final List<String> extensions = new ArrayList<String>();

	/** IDs of the formats this one is preferred to when both match. */
	final List<String> priorityOverIds = new ArrayList<String>();

	FileFormat(String id, String puid, String name, String version) {
		this.id = id;
		this.puid = puid;
		this.name = name;
		this.version = version;
	}

	String getId() {
		return id;
	}

	String getPuid() {
		return puid;
	}

	String getName() {
		return name;
	}

	String getVersion() {
		return version;
	}
}
