package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeFormat;
import com.valmera.sdb.core.xip.TypeFormatInfo;
import com.valmera.sdb.core.xip.TypeInstanceProperty;
import com.valmera.sdb.core.xip.TypePropertyRange;
import com.valmera.sdb.core.xip.XIP;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides access to format at risk related information contained within the
 * XIP for querying and processing.
 * 
 * 
 */
public class FormatsAtRisk {
	/**
	 * The collection of formats is contained here. Indexed on the PUID
	 */
	private Map<String, TypeFormat> formatsCollection;

	/**
	 * The type of migration pathways that are used.
	 */
	private String migrationPathwayType;

	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Constructs a FormatsAtRisk from an XML input stream.
	 * 
	 * @param theFormatsStream
	 *            Input stream for an XML file.
	 * @throws JAXBException
	 *             If the input stream cannot be processed by the unmarshaller.
	 */
	public FormatsAtRisk(InputStream theFormatsStream) throws JAXBException {
		// The root of the stream must unmarshal to an XIP object.
		init((XIP) StaxXIPMarshaller.getXIPUnmarshaller().unmarshal(theFormatsStream));
	}

	/**
	 * Constructs a FormatsAtRisk from a XIP.
	 * 
	 * @param theXip
	 *            The XIP containing the formats at risk.
	 */
	public FormatsAtRisk(XIP theXip) {
		init(theXip);
	}

	private void init(XIP theXip) {
		// Keyed by PUID. If two formats share a PUID, the later one replaces the earlier, and
		// every format needs a non-null PUID.
		formatsCollection = new TreeMap<String, TypeFormat>();
		TypeFormat aFormatAtRisk;

		// The XIP must contain a FormatsAtRisk element.
		for (Iterator<TypeFormat> aFormatIterator = theXip.getFormatsAtRisk()
				.getFormat().iterator(); aFormatIterator.hasNext();) {
			aFormatAtRisk = (TypeFormat) aFormatIterator.next();
			formatsCollection.put(aFormatAtRisk.getFormatPUID(), aFormatAtRisk);
		}

		migrationPathwayType = theXip.getFormatsAtRisk()
				.getMigrationPathwayType();
	}

	/**
	 * Ascertains whether a specific file is at risk based upon the list of
	 * formats at risk and the file's properties.
	 * 
	 * @param theFile
	 *            The file to be analysed.
	 * @return Whether the given file should be classed as being at risk or not.
	 */
	public boolean isFileAtRisk(TypeFile theFile) {
		// Directories, files that are not extant, and files with no format information are never
		// at risk.
		boolean isFileAtRisk = false;
		TypeFormat formatAtRisk;
		String formatExtantPuid;

		// Only process files that exist
		if (!(theFile.isDirectory()) && theFile.isExtant()
				&& !theFile.getFormatInfo().isEmpty()) {
			// Go through all of the formats of the file and check them
			// against the ones at risk; the first one at risk decides
			for (TypeFormatInfo formatInfo : theFile.getFormatInfo()) {
				// The file's formats are checked in their own order. The first one found in the
				// collection decides the result, even when its properties fall short of the
				// threshold and a later format would be at risk.
				formatExtantPuid = formatInfo.getFormatPUID();
				// Check to see whether the format type is included within the
				// collection of formats at risk.
				if (formatsCollection.containsKey(formatExtantPuid)) {
					formatAtRisk = formatsCollection.get(formatExtantPuid);

					// Get the threshold value. If it has not been specified,
					// or is zero or less, the format is automatically at risk.
					double threshold = (formatAtRisk
							.getInstanceRiskThreshold() == null) ? -1
							: formatAtRisk.getInstanceRiskThreshold()
									.doubleValue();
					// A missing threshold becomes -1, so any file of this format is at risk
					// whatever its properties.
					if (threshold <= 0) {
						isFileAtRisk = true;
					} else {
						// A threshold is available so now check to see whether
						// the file's properties meet the minimum threshold
						// so as to determine something being at risk or not
						isFileAtRisk = arePropertiesAtRisk(
								formatAtRisk.getInstanceProperty(),
								theFile.getFileProperty(), threshold);
					}
					// No need to keep on checking
					break;
				}
			}
		}
		return isFileAtRisk;
	}

	/**
	 * Checks whether the list of file properties deems the file to be at risk
	 * based on the instance properties that are specified for the file's format
	 * as currently being at risk.
	 * 
	 * @param theInstanceProperties
	 *            The type instance property that details the property of the
	 *            format that is at risk.
	 * @param theFileProperties
	 *            The properties that are associated with the file.
	 * @param theThreshold
	 *            value of the threshold from the format at risk. If the
	 *            measured risk reaches this threshold then the file is deemed
	 *            at risk.
	 * @return Whether or not the file that contains the specified list of
	 *         properties is deemed to be at risk or not.
	 */
	private boolean arePropertiesAtRisk(
			List<TypeInstanceProperty> theInstanceProperties,
			List<TypeFileProperty> theFileProperties, double theThreshold) {

		// The risk measured so far, compared against the threshold at the end
		double measuredRisk = 0;
		String propertyValue;
		TypeFileProperty fileProperty;
		TypePropertyRange propertyRange;
		double rangeMinimum;
		double rangeMaximum;
		double convertedFileProperty;

		// Check through all of the instance properties
		for (TypeInstanceProperty aInstanceProperty : theInstanceProperties) {
			// The instance property id is matched against the PropertyRef of each file property.
			// Only the first file property with that ref counts.
			fileProperty = getPropertyByRef(theFileProperties,
					aInstanceProperty.getId());
			// Only process if the file has the property otherwise the increment
			// to the risk threshold is not added
			if (fileProperty != null) {
				propertyValue = aInstanceProperty.getPropertyValue();
				propertyRange = aInstanceProperty.getPropertyRange();
				// Compare the file property value and instance property's
				// property value, where possible, to see whether the file is at
				// risk, based upon a case insensitive match.
				if (propertyValue != null) {
					// When a value is given it alone decides, and any range is ignored. The match
					// is case-insensitive, and a file property with a null value never matches.
					if (propertyValue.equalsIgnoreCase(fileProperty.getValue())) {
						// Risks add up across properties. With threshold 1.0, matches worth 0.5
						// and 0.6 give 1.1 and the file is at risk, but either match alone is not
						// enough.
						measuredRisk += aInstanceProperty.getPropertyRisk();
					}
				} else {
					// A property value has not been supplied and so a range
					// must be.
					if (propertyRange != null) {
						rangeMinimum = propertyRange.getMinValue();
						rangeMaximum = propertyRange.getMaxValue();
						try {
							convertedFileProperty = Double
									.parseDouble(fileProperty.getValue());
							// Both bounds are inclusive: with a range of 10 to 20, "20" counts and
							// "20.5" does not. "NaN" parses but fails both comparisons, so it adds
							// nothing.
							if ((rangeMinimum <= convertedFileProperty)
									&& (convertedFileProperty <= rangeMaximum)) {
								measuredRisk += aInstanceProperty
										.getPropertyRisk();
							}
						} catch (NumberFormatException noNumber) {
							// Number conversion failed, it is not a number so
							// it is ignored.
							if (log.isDebugEnabled()) {
								log.debug("File property \""
										+ fileProperty.getFilePropertyName()
										+ "\" value "
										+ fileProperty.getValue()
										+ " is not a number");
							}
						}
					} else {
						// The format file is invalid.
						log.error("PP0 format at risk entry is invalid");
					}
				}
			}
		}

		// Has the level of risk reached the threshold value that has been
		// supplied?
		if (log.isDebugEnabled()) {
			log.debug("Measured instance property risk is " + measuredRisk
					+ "\nThreshold is " + theThreshold);
		}
		// Reaching the threshold exactly counts as at risk.
		return (measuredRisk >= theThreshold);
	}

	/**
	 * Obtains the file property related to those provided.
	 * 
	 * @param theProperties
	 *            a list of all of the properties of a file
	 * @param thePropertyRef
	 *            the unique property reference to be found within the list
	 * @return the property object that refers back to the instance property
	 *         that was passed in, or null if none was found
	 */
	private TypeFileProperty getPropertyByRef(
			List<TypeFileProperty> theProperties, String thePropertyRef) {
		for (TypeFileProperty aProperty : theProperties) {
			// Every file property must have a non-null PropertyRef.
			if (aProperty.getPropertyRef().equals(thePropertyRef)) {
				return aProperty;
			}
		}
		return null;
	}

	/**
	 * Returns a specific format at risk.
	 * 
	 * @param thePuid
	 *            the PUID of the format to be found within the format at risk.
	 * @return The format at risk PUID found within the
	 *         <code>FormatsAtRisk</code> or null if it was not found
	 */
	public TypeFormat getFormatAtRisk(String thePuid) {
		return formatsCollection.get(thePuid);
	}

	/**
	 * Searches through the list of PUID searching for any that is at risk and
	 * then returns the <code>TypeFormat</code> that contains the details of the
	 * at risk reference.
	 * 
	 * @param thePuids
	 *            the list of PUIDs to be found within the format at risk.
	 * @return The first format at risk PUID found within the
	 *         <code>FormatsAtRisk</code> or null if it was not found
	 */
	public TypeFormat getFormatAtRisk(List<String> thePuids) {
		// Returns the first at-risk PUID in list order, not in map order.
		for (String aPuid : thePuids) {
			if (formatsCollection.containsKey(aPuid)) {
				return getFormatAtRisk(aPuid);
			}
		}
		return null;
	}

	/**
	 * Checks to see whether any formats are at risk or not.
	 * 
	 * @return Whether any of the formats are at risk.
	 */
	public boolean areFormatsAtRisk() {
		// True when at least one format was loaded, whatever its threshold.
		return (formatsCollection.size() > 0);
	}

	/**
	 * Returns the type of migration pathway that is used when associating the
	 * data format with corresponding transfer mechanisms.
	 * 
	 * @return The type of migration pathway.
	 */
	public String getMigrationPathwayType() {
		return migrationPathwayType;
	}

}
