/* Stand-in for uk.gov.bravezo.droid (not served by any registry): only the members this project calls. */
package uk.gov.bravezo.droid;

/**
 * One format a file was identified as.
 */
public class FileFormatHit {

	/** Matched by a signature the file marks Specific. */
	public static final int HIT_TYPE_POSITIVE_SPECIFIC = 0;

	/** Matched by a signature the file marks Generic. */
	public static final int HIT_TYPE_POSITIVE_GENERIC = 1;

	/** No signature matched; only the file extension did. */
	public static final int HIT_TYPE_TENTATIVE = 2;

	private final FileFormat format;

	private final int hitType;

	private final String hitWarning;

	FileFormatHit(FileFormat format, int hitType, String hitWarning) {
		this.format = format;
		this.hitType = hitType;
		this.hitWarning = hitWarning;
	}

	public String getFileFormatName() {
		return format.getName();
	}

	public String getFileFormatPUID() {
		return format.getPuid();
	}

	public String getFileFormatVersion() {
		return format.getVersion();
	}

	/** @return a warning about this hit, or null */
	public String getHitWarning() {
		return hitWarning;
	}

	/** @return one of the HIT_TYPE_ constants */
	public int getHitType() {
		return hitType;
	}
}
