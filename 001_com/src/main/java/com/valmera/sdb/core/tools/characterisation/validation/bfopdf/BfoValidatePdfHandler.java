/*
 * Processes one file per call: it parses the PDF at the temp path with the BFO library, records
 * well-formed and valid flags plus a validation event, then extracts the configured properties and
 * records a property-extraction event. A file is well formed if it parses, and valid if its full
 * output profile uses no feature that the comparison profile denies. The comparison profile is
 * picked from the document's PDF version, and subclasses may override that choice. A parse failure
 * is logged and becomes a null PDF, which gives not well formed, not valid and no properties,
 * instead of an exception.
 */
package com.valmera.sdb.core.tools.characterisation.validation.bfopdf;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.faceless.pdf2.OutputProfile;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFReader;

public class BfoValidatePdfHandler extends CharacterisationHandler {

	private BfoPdfPropertyExtractor propertyExtractor;
	
	/**
	 * Insertion order matters: entries run from 1.3 to 1.7, and the lookup keeps the last match,
	 * so the highest version flag that is set decides the profile.
	 */
	private static Map<OutputProfile.Feature,OutputProfile> profilesForPDFVersions;
	
	static {
		profilesForPDFVersions = new LinkedHashMap<OutputProfile.Feature,OutputProfile>();
		profilesForPDFVersions.put(OutputProfile.Feature.PDFVersion13,
				OutputProfile.Acrobat4Compatible);
		profilesForPDFVersions.put(OutputProfile.Feature.PDFVersion14,
				OutputProfile.Acrobat5Compatible);
		profilesForPDFVersions.put(OutputProfile.Feature.PDFVersion15,
				OutputProfile.Acrobat6Compatible);
		profilesForPDFVersions.put(OutputProfile.Feature.PDFVersion16,
				OutputProfile.Acrobat7Compatible);
		profilesForPDFVersions.put(OutputProfile.Feature.PDFVersion17,
				OutputProfile.Acrobat8Compatible);
	}

	public BfoValidatePdfHandler() {
		propertyExtractor = new BfoPdfPropertyExtractor();
	}
	
	@Override
	public void setup() {
		// No setup required
	}

	@Override
	public TypeFile processFile(final TypeFile typeFile, final String tempPath)	throws Exception {
		
		// getPDF does not throw for unreadable files; it returns null, and both later steps accept
		// null.
		PDF pdf = getPDF(tempPath);
		
		validate(typeFile, pdf);
		
		extractProperties(typeFile, pdf);
		
		return typeFile;
	}

	private void validate(final TypeFile typeFile, final PDF pdf) {
		
		boolean isWellFormed = false;
		boolean isValid = false;

		// To test Well Formed, check that PDF is not null
		if (pdf != null) {
			// Is well formed
			isWellFormed = true;
			// To test valid, compare the profile to the one for its PDF version.
			isValid = isCompatible(pdf);
		}
		
		addValidAndWellFormed(typeFile, isValid, isWellFormed, toolID);
		
		createValidationEvent(typeFile, characterisationProcess.getName(), characterisationProcess.getVersion());
	}
	
	private void extractProperties(final TypeFile typeFile, final PDF pdf) throws Exception {
		
		//Get the tool properties which have been defined (and had
		//their references set)
		final ToolProperties toolProperties = ((BfoValidatePdf)characterisationProcess).toolProperties;
		
		// Stays null when the PDF did not parse, and that null is passed on to both the add call
		// and the event call.
		List<TypeFileProperty> fileProperties = null;
		
		if(pdf != null){
			fileProperties = propertyExtractor.extractProperties(toolProperties, toolID, pdf);
		}

		addExtractedProperties(typeFile, fileProperties);
		
		createPropertyExtractionEvent(typeFile, fileProperties, characterisationProcess.getName(), characterisationProcess.getVersion(), jobID);
	}
	
	public PDF getPDF(final String tempPath) {
		InputStream in = null;
		PDFReader reader = null;
		try {
			in = new FileInputStream(tempPath);
			reader = new PDFReader(in);
		} catch (IOException ex) {
			log.error(ex.getMessage(), ex);
			return null;
		} finally {
			// The input stream is closed here, both after the reader is created and after a failed
			// attempt.
			CloseUtils.close(in);
		}

		try {
			// Any exception while building the document, such as from a malformed file, is logged
			// and gives null, which validate treats as not well formed.
			return new PDF(reader);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	public boolean isCompatible(PDF pdf) {
		OutputProfile profile = pdf.getFullOutputProfile();
		
		//Determine which comparison profile should be used (based on the PDF version required)
		OutputProfile compatibleProfile = getOutputProfileForCompatibilityTest(profile);
		
		// With no comparison profile (in this class, a version outside 1.3 to 1.7), the file is
		// reported as not valid.
		if(compatibleProfile != null) {
			
			// Get any features denied within the compat profile
			List<OutputProfile.Feature> deniedFeatures = getDeniedFeatures(profile,
					compatibleProfile);
	
			// To test valid, check that the PDF is compatible with the
			// comparison profile.
			if (deniedFeatures.size() > 0) {
				logMismatchingFeatures(compatibleProfile, deniedFeatures);
			}
			// Only features the comparison profile denies count against validity; mismatches it
			// merely does not require are ignored.
			return deniedFeatures.size() == 0;
		}
		
		return false;
		
	}
	
	
	protected OutputProfile getOutputProfileForCompatibilityTest(final OutputProfile profile){
		OutputProfile result = null;
		for(Map.Entry<OutputProfile.Feature, OutputProfile> profileForVersion : profilesForPDFVersions.entrySet()) {
			// Example: a profile with both the 1.4 and 1.6 flags set gets Acrobat7Compatible,
			// because the later entry overwrites the earlier one.
			if(profile.isSet(profileForVersion.getKey())) {
				result = profileForVersion.getValue();
			}
		} 
		
		
		return result;
	}

	private List<OutputProfile.Feature> getDeniedFeatures(
			OutputProfile documentProfile, OutputProfile comparisonProfile) {

		List<OutputProfile.Feature> deniedFeatures = new ArrayList<OutputProfile.Feature>();

		OutputProfile.Feature[] mismatchingFeatures = documentProfile
				.isCompatibleWith(comparisonProfile);

		// A null mismatch array is treated as "no mismatches", so the result is an empty list.
		if (mismatchingFeatures != null) {
			for (OutputProfile.Feature mismatchingFeature : mismatchingFeatures) {
				if (comparisonProfile.isDenied(mismatchingFeature)) {
					deniedFeatures.add(mismatchingFeature);
				}
			}
		}

		return deniedFeatures;
	}

	private void logMismatchingFeatures(final OutputProfile profile,
			final List<OutputProfile.Feature> deniedFeatures) {

		// Joins the feature descriptions with "; ", e.g. "A; B", with no leading separator.
		StringBuffer features = new StringBuffer();
		for (OutputProfile.Feature feature : deniedFeatures) {
			if (features.length() > 0) {
				features.append("; ");
			}
			features.append(feature.getDescription());
		}
		log.error("PDF is incompatible with profile " + profile.getProfileName()
				+ ". Features not allowed in this profile are: " + features);
	}
	
	@Override
	public String getNodePath() {
		return XIP_FILE.getNodePath();
	}
	
	@Override
	public void teardown() {
		//No tear down required
	}

}
