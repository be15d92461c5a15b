/* Stand-in for org.faceless.pdf2 (Big Faceless PDF library, not served by any registry): only the members this
 * project calls. A document's profile holds its real PDF version and encryption (read by Apache PDFBox) and its
 * PDF/A-1b conformance (checked by Apache PDFBox Preflight). */
package org.faceless.pdf2;

import java.awt.color.ICC_Profile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of features a document uses, or, for the fixed profiles, the features a target denies.
 */
public class OutputProfile {

	/**
	 * One feature of a PDF. Besides the constants, each PDF/A-1b error that Preflight reports is a feature of
	 * the document (one per error code), and the PDF/A-1b profile denies all of them.
	 */
	public static final class Feature {

		public static final Feature PDFVersion13 = new Feature("PDFVersion13", "PDF version 1.3 or earlier", false);
		public static final Feature PDFVersion14 = new Feature("PDFVersion14", "PDF version 1.4", false);
		public static final Feature PDFVersion15 = new Feature("PDFVersion15", "PDF version 1.5", false);
		public static final Feature PDFVersion16 = new Feature("PDFVersion16", "PDF version 1.6", false);
		public static final Feature PDFVersion17 = new Feature("PDFVersion17", "PDF version 1.7", false);
		static final Feature RC440Encryption = new Feature("RC440Encryption", "40-bit RC4 encryption", false);
		static final Feature RC4128Encryption = new Feature("RC4128Encryption", "128-bit RC4 encryption", false);
		static final Feature AES128Encryption = new Feature("AES128Encryption", "128-bit AES encryption", false);
		static final Feature AES256Encryption = new Feature("AES256Encryption", "256-bit AES encryption", false);

		private final String name;
		private final String description;
		private final boolean pdfaError;

		private Feature(final String name, final String description, final boolean pdfaError) {
			this.name = name;
			this.description = description;
			this.pdfaError = pdfaError;
		}

		/**
		 * A PDF/A-1b error reported by Preflight; features with the same code are equal.
		 */
		static Feature pdfaError(final String code, final String details) {
			return new Feature("PDFA1b:" + code, "PDF/A-1b error " + code + ": " + details, true);
		}

		public String getDescription() {
			return description;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Feature && ((Feature) other).name.equals(name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final Feature[] ENCRYPTION = { Feature.RC440Encryption, Feature.RC4128Encryption,
			Feature.AES128Encryption, Feature.AES256Encryption };

	public static final OutputProfile PDFA1b_2005 = new OutputProfile("PDF/A-1b:2005", true, ENCRYPTION);

	public static final OutputProfile Acrobat4Compatible = new OutputProfile("Acrobat 4 Compatible", false,
			Feature.PDFVersion14, Feature.PDFVersion15, Feature.PDFVersion16, Feature.PDFVersion17,
			Feature.RC4128Encryption, Feature.AES128Encryption, Feature.AES256Encryption);

	public static final OutputProfile Acrobat5Compatible = new OutputProfile("Acrobat 5 Compatible", false,
			Feature.PDFVersion15, Feature.PDFVersion16, Feature.PDFVersion17,
			Feature.AES128Encryption, Feature.AES256Encryption);

	public static final OutputProfile Acrobat6Compatible = new OutputProfile("Acrobat 6 Compatible", false,
			Feature.PDFVersion16, Feature.PDFVersion17, Feature.AES128Encryption, Feature.AES256Encryption);

	public static final OutputProfile Acrobat7Compatible = new OutputProfile("Acrobat 7 Compatible", false,
			Feature.PDFVersion17, Feature.AES256Encryption);

	public static final OutputProfile Acrobat8Compatible = new OutputProfile("Acrobat 8 Compatible", false,
			Feature.AES256Encryption);

	private final String profileName;
	private final Set<Feature> features;
	private final Set<Feature> denied;
	private final boolean pdfa;

	/** The document whose full profile this is; null for the fixed profiles. */
	private final PDF document;
	private Set<Feature> pdfaErrors;

	/** Output intent for a PDF/A profile. */
	final String outputConditionIdentifier;
	final String outputCondition;
	final String registryName;
	final String info;
	final ICC_Profile iccProfile;

	private OutputProfile(final String profileName, final boolean pdfa, final Feature... denied) {
		this.profileName = profileName;
		this.features = Collections.emptySet();
		this.denied = new HashSet<Feature>(Arrays.asList(denied));
		this.pdfa = pdfa;
		this.document = null;
		this.outputConditionIdentifier = null;
		this.outputCondition = null;
		this.registryName = null;
		this.info = null;
		this.iccProfile = null;
	}

	/**
	 * The full profile of a document: its version feature and encryption feature, if any.
	 */
	OutputProfile(final PDF document, final Set<Feature> features) {
		this.profileName = "Full profile of document";
		this.features = new LinkedHashSet<Feature>(features);
		this.denied = Collections.emptySet();
		this.pdfa = false;
		this.document = document;
		this.outputConditionIdentifier = null;
		this.outputCondition = null;
		this.registryName = null;
		this.info = null;
		this.iccProfile = null;
	}

	/**
	 * A copy of a profile with an output intent, whose colour profile is written into a PDF/A document.
	 */
	public OutputProfile(OutputProfile profile, String outputConditionIdentifier, String outputCondition,
			String registryName, String info, ICC_Profile iccProfile) {
		this.profileName = profile.profileName;
		this.features = profile.features;
		this.denied = profile.denied;
		this.pdfa = profile.pdfa;
		this.document = profile.document;
		this.outputConditionIdentifier = outputConditionIdentifier;
		this.outputCondition = outputCondition;
		this.registryName = registryName;
		this.info = info;
		this.iccProfile = iccProfile;
	}

	public String getProfileName() {
		return profileName;
	}

	/**
	 * Whether the document uses the feature. Asking about a PDF/A-1b error runs the PDF/A check.
	 */
	public boolean isSet(Feature feature) {
		return features.contains(feature) || (feature.pdfaError && getPDFAErrors().contains(feature));
	}

	public boolean isDenied(Feature feature) {
		return denied.contains(feature) || (pdfa && feature.pdfaError);
	}

	/**
	 * The features of this profile that the given profile denies; empty when compatible. Comparing a
	 * document's profile with a PDF/A profile runs the PDF/A check on the document.
	 */
	public Feature[] isCompatibleWith(OutputProfile profile) {
		List<Feature> mismatches = new ArrayList<Feature>();
		for (Feature feature : features) {
			if (profile.isDenied(feature)) {
				mismatches.add(feature);
			}
		}
		if (profile.pdfa) {
			mismatches.addAll(getPDFAErrors());
		}
		return mismatches.toArray(new Feature[mismatches.size()]);
	}

	boolean isPDFA() {
		return pdfa;
	}

	/**
	 * The features the profile denies that the given features include.
	 */
	List<Feature> getDenied(final Set<Feature> used) {
		List<Feature> result = new ArrayList<Feature>();
		for (Feature feature : used) {
			if (isDenied(feature)) {
				result.add(feature);
			}
		}
		return result;
	}

	private Set<Feature> getPDFAErrors() {
		if (pdfaErrors == null) {
			pdfaErrors = document == null ? Collections.<Feature>emptySet() : document.checkPDFA();
		}
		return pdfaErrors;
	}
}
