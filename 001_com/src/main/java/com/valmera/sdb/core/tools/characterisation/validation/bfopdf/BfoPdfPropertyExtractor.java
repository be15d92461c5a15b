/*
 * For one tool ID, looks up each configured instance property in an already parsed BFO PDF and
 * returns a new file property for each one that yields non-blank text. The tool-data name may list
 * several comma-separated candidates, which are tried in order until one gives text. Each
 * candidate is handled in one of four ways: the page-count keyword, the encryption keyword, a name
 * starting "xmp:" passed whole to the document's info lookup, or any other name looked up in the
 * document's info map, where Date values become XML date strings.
 */
package com.valmera.sdb.core.tools.characterisation.validation.bfopdf;

import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.w3c.dom.Element;
import org.faceless.pdf2.PDF;
import org.springframework.util.StringUtils;

public class BfoPdfPropertyExtractor {
	
	//The indicator of properties which correspond to the tool-specific property
	private static final String ELEMENT_NAME = "name";
	
	//Properties used to control how they are handled - these can occur in addition to those detectable from PDF values
	private static final String PROPERTY_NUMBER_OF_PAGES = "NumberOfPages";
	private static final String PROPERTY_ENCRYPTION = "Encryption";
	
	public List<TypeFileProperty> extractProperties(final ToolProperties toolProperties, 
													final int toolID,
													final PDF pdf) throws Exception {
		
		List<TypeFileProperty> fileProperties = new ArrayList<TypeFileProperty>();		
		
		// A property with no tool-data name, or whose value is blank, is skipped without error, so
		// the result may be empty but is never null.
		for(InstanceProperty property : toolProperties.getToolProperties(toolID)) {
			String propertyToolDataName = getPropertyToolDataName(property);
			
			if(StringUtils.hasText(propertyToolDataName)) { //If there is a property defined in the TOOL_DATA for this tool
				String propertyValue = extractProperty(pdf, propertyToolDataName);
				if(StringUtils.hasText(propertyValue)) {
					//Create a TypeFileProperty for this property
					TypeFileProperty fileProperty = createFileProperty(property, propertyValue);
					//Add to the list of extracted properties
					fileProperties.add(fileProperty);
				}
				
			}
		} 
		return fileProperties;
	}
		
	
	private String getPropertyToolDataName(final InstanceProperty property) {
		String toolDataName = null;
		// Tool data may hold DOM Elements or JAXBElements, and both are checked; the loop does not
		// stop at a match, so if several "name" entries exist, the last one wins.
		for(Object data : property.getToolData()) {
			
			if(data instanceof Element) {
				Element dataElement = (Element) data;
				if(dataElement.getLocalName().equalsIgnoreCase(ELEMENT_NAME)) {
					// Expects the name element to have at least one child node, and uses that
					// first child's text as the name.
					toolDataName = dataElement.getFirstChild().getTextContent();
				}
			}
			
			if(data instanceof JAXBElement) {
				JAXBElement dataElement = (JAXBElement) data;
				if(dataElement.getName().getLocalPart().equalsIgnoreCase(ELEMENT_NAME)
					&& dataElement.getValue() != null) {
					
					toolDataName = dataElement.getValue().toString();
				}
			}
		}
		return toolDataName;
	}
	
	private TypeFileProperty createFileProperty(final InstanceProperty property, 
												final String propertyValue) {
		
		TypeFileProperty fileProperty = new TypeFileProperty();
		// Every extracted property is created with status NEW, carrying the instance property's
		// name and reference.
		fileProperty.setStatus(TypeStatus.NEW);
		fileProperty.setFilePropertyName(property.getPropertyName());
		fileProperty.setPropertyRef(property.getPropertyRef());
		fileProperty.setValue(propertyValue);
				
		return fileProperty;
	}

	
	private String extractProperty(final PDF pdf, final String propertyToolDataName){
		String propertyValue = null;
		// Example: "xmp:dc:title, Title" first asks the XMP lookup; if that gives null or blank,
		// "Title" is read from the info map. If no candidate gives text, the last candidate's
		// result is returned, and the caller then drops it.
		for(String propertyToolDataNamePart: propertyToolDataName.split(",")){
			propertyValue = extractPropertySplit(pdf,  propertyToolDataNamePart.trim());
			if(StringUtils.hasText(propertyValue)){
				break;
			}
		}
		
		return propertyValue;
	}
	
	private String extractPropertySplit(final PDF pdf, final String propertyToolDataNamePart){
		if (propertyToolDataNamePart.equalsIgnoreCase(PROPERTY_NUMBER_OF_PAGES)) {
			// The page count always gives text, so this candidate always ends the candidate
			// search.
			return Integer.toString(pdf.getNumberOfPages());
		} 
		else if (propertyToolDataNamePart.equalsIgnoreCase(PROPERTY_ENCRYPTION)) {
			// Gives "true" when an encryption handler is present and "false" otherwise; both are
			// non-blank, so no later candidate is tried.
			return Boolean.toString(pdf.getEncryptionHandler() != null);
		}
		else if (propertyToolDataNamePart.startsWith("xmp:")){
			try {
				return pdf.getInfo(propertyToolDataNamePart);
			} catch (NullPointerException e){
				return null;
			}
		}
		else {
			Map<String,Object> pdfInfo = pdf.getInfo();

			Object propertyValue = pdfInfo.get(propertyToolDataNamePart);
			if(propertyValue instanceof Date){
				// Dates are formatted through XMLUtilities rather than Date.toString, so the
				// stored value is in XML date form.
				return XMLUtilities.toXmlDate((Date)propertyValue);				
			}
			return propertyValue == null ? null : propertyValue.toString();
		}
	}
}
