/* Stand-in for uk.gov.bravezo.droid (not served by any registry): only the members this project calls. */
package uk.gov.bravezo.droid;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of identifying one file: its hits and a classification.
 */
public class IdentificationFile {

	public static final String CLASSIFICATION_POSITIVE = "Positive";

	public static final String CLASSIFICATION_TENTATIVE = "Tentative";

	public static final String CLASSIFICATION_NOT_IDENTIFIED = "Not identified";

	public static final String CLASSIFICATION_ERROR = "Error";

	private final List<FileFormatHit> hits = new ArrayList<FileFormatHit>();

	private String classificationText = CLASSIFICATION_NOT_IDENTIFIED;

	private String warning;

	/** An empty result: no hits, "Not identified". */
	public IdentificationFile() {
	}

	public int getNumHits() {
		return hits.size();
	}

	public FileFormatHit getHit(int index) {
		return hits.get(index);
	}

	/** @return a warning about the whole file, or null */
	public String getWarning() {
		return warning;
	}

	/** @return "Positive", "Tentative", "Not identified" or "Error" */
	public String getClassificationText() {
		return classificationText;
	}

	void addHit(FileFormatHit hit) {
		hits.add(hit);
	}

	void setClassificationText(String classificationText) {
		this.classificationText = classificationText;
	}

	void setWarning(String warning) {
		this.warning = warning;
	}
}
