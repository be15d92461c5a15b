/*
 * Refines a file identified only as generic OOXML into a specific Word, Excel or PowerPoint format
 * and extracts its core document properties. processFile acts only when the generic PUID is
 * present. validate opens the package with Apache POI, looks for each format's main part by
 * content type and part name, and on the first match rewrites the format list through
 * addValidation. Core properties are then copied into TypeFileProperty entries with an extraction
 * event. Any exception along the way is logged, and the TypeFile is returned with whatever changes
 * were made so far.
 */
package com.valmera.sdb.core.tools.characterisation.validation.ooxml;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeFormatInfo;
import com.valmera.sdb.core.xip.TypeStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageProperties;

public class OOXMLHandler extends CharacterisationHandler
{

	/**
	 * Format identifiers: the generic OOXML one matched in processFile, and the specific ones it
	 * is refined into.
	 */
	private static String OOXML_PUID = "fmt/189";
	private static String OOXML_DOCX_PUID = "fmt/412";
	private static String OOXML_PPTX_PUID = "fmt/215";
	private static String OOXML_XLSX_PUID = "fmt/214";
	/**
	 * Content types of each format's main document part; a part must have one of these and the
	 * matching fixed part name to count as that format.
	 */
	private static String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
	private static String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml";
	private static String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";

	@Override
	public TypeFile processFile(TypeFile fileElement, String fileName)
			throws Exception
	{
		// Generic OOXML file detected by DROID as this type
		for (TypeFormatInfo formatInfo : fileElement.getFormatInfo())
		{
			// Compared case-insensitively. Files without the generic PUID are returned untouched,
			// with no validation or property events.
			if (formatInfo.getFormatPUID().equalsIgnoreCase(OOXML_PUID))
			{
				return validate(fileElement, fileName);
			}
		}

		return fileElement;

	}

	private TypeFile validate(TypeFile fileElement, String fileName)
	{
		TypeFormatInfo typeFormatInfo = new TypeFormatInfo();
		// Declared outside the try so the finally block can revert whatever was opened.
		OPCPackage opcPackage = null;

		try
		{
			opcPackage = POIXMLDocument.openPackage(fileName);

			PackageProperties packageProperties = opcPackage
					.getPackageProperties();

			List<PackagePart> parts = opcPackage.getParts();
			// Stops at the first matching main part, so at most one specific format is added. With
			// no match the file keeps its original format list and gets no validation event, but
			// properties are still extracted below.
			for (PackagePart part : parts)
			{
				// Excel File
				if (	part.getContentType().equalsIgnoreCase(XLSX)
					&& 	part.getPartName().getName().equalsIgnoreCase("/xl/workbook.xml"))
				{
					typeFormatInfo.setFormatPUID(OOXML_XLSX_PUID);
					typeFormatInfo.setFormatVersion("2007");
					typeFormatInfo.setFormatName("Microsoft OOXML SpreadsheetML");
					addValidation(fileElement, typeFormatInfo);
					break;
				}
				// Word File
				else if (	part.getContentType().equalsIgnoreCase(DOCX)
						&&  part.getPartName().getName().equalsIgnoreCase("/word/document.xml"))
				{
					typeFormatInfo.setFormatPUID(OOXML_DOCX_PUID);
					typeFormatInfo.setFormatVersion("2007");
					typeFormatInfo.setFormatName("Microsoft OOXML WordprocessingML");
					addValidation(fileElement, typeFormatInfo);
					break;
				}
				// Power Point File
				else if (	part.getContentType().equalsIgnoreCase(PPTX)
						 && part.getPartName().getName().equalsIgnoreCase("/ppt/presentation.xml"))
				{
					typeFormatInfo.setFormatPUID(OOXML_PPTX_PUID);
					typeFormatInfo.setFormatVersion("2007");
					typeFormatInfo.setFormatName("Microsoft OOXML PresentationML");
					addValidation(fileElement, typeFormatInfo);
					break;
				}
			}
			// Runs whether or not a specific format was found.
			addProperties(fileElement, packageProperties);

			return fileElement;
		}
		catch (Exception ex)
		{
			// Any failure, including opening a file that is not an OOXML package, is only logged;
			// the TypeFile is returned as it stands.
			log.error(ex.getMessage());
		}
		finally
		{
			if (opcPackage != null)
			{
				// revert closes the package without saving, so opening it does not write back to
				// the source file.
				opcPackage.revert();
			}
		}

		return fileElement;
	}

	private void addProperties(TypeFile fileElement, PackageProperties packageProperties)
	{
		List<TypeFileProperty> properties = new ArrayList<TypeFileProperty>();

		// Each core property is added only when present, each with its own fixed reference, e.g.
		// Title as prp/20. All entries use toolID as the event reference.
		if (packageProperties.getTitleProperty().hasValue())
		{
			TypeFileProperty property = new TypeFileProperty();
			property.setEventRef(toolID);
			property.setPropertyRef("prp/20");
			property.setStatus(TypeStatus.NEW);
			property.setFilePropertyName("Title");
			property.setValue((String) packageProperties.getTitleProperty().getValue());
			properties.add(property);
		}

		if (packageProperties.getCreatorProperty().hasValue())
		{
			TypeFileProperty property = new TypeFileProperty();
			property.setEventRef(toolID);
			property.setPropertyRef("prp/21");
			property.setStatus(TypeStatus.NEW);
			property.setFilePropertyName("Creator");
			property.setValue((String) packageProperties.getCreatorProperty().getValue());
			properties.add(property);
		}

		if (packageProperties.getSubjectProperty().hasValue())
		{
			TypeFileProperty property = new TypeFileProperty();
			property.setEventRef(toolID);
			property.setPropertyRef("prp/22");
			property.setStatus(TypeStatus.NEW);
			property.setFilePropertyName("Subject");
			property.setValue((String) packageProperties.getSubjectProperty().getValue());
			properties.add(property);
		}

		if (packageProperties.getLanguageProperty().hasValue())
		{
			TypeFileProperty property = new TypeFileProperty();
			property.setEventRef(toolID);
			property.setPropertyRef("prp/24");
			property.setStatus(TypeStatus.NEW);
			property.setFilePropertyName("Language");
			property.setValue((String) packageProperties.getLanguageProperty().getValue());
			properties.add(property);
		}

		if (packageProperties.getCreatedProperty().hasValue())
		{
			TypeFileProperty property = new TypeFileProperty();
			property.setEventRef(toolID);
			property.setStatus(TypeStatus.NEW);
			property.setFilePropertyName("Creation Date");
			property.setPropertyRef("prp/14");
			// The creation date is converted to an XML Schema dateTime string through
			// XMLUtilities.
			property.setValue(XMLUtilities.toXMLGregorianCalendar((Date) packageProperties.getCreatedProperty().getValue()).toXMLFormat());
			properties.add(property);
		}

		// Add the properties and a property extraction event to the file element
		addExtractedProperties(fileElement, properties);
		// The extraction event is created even when no property had a value.
		createPropertyExtractionEvent(fileElement, properties, "OOXML XML Validator", "1.0", toolID);
	}

	/**
	 * Replaces rather than appends: any other format entries on the file are discarded, leaving
	 * exactly the generic entry followed by the specific one.
	 */
	private void addValidation(TypeFile fileElement, TypeFormatInfo typeFormatInfo)
	{
		// DROID only reports the generic PUID for OOXML so clear this and add the specific PUID
		fileElement.getFormatInfo().clear();

		// Then re-add generic one
		TypeFormatInfo typeFormatInfoOO = new TypeFormatInfo();
		typeFormatInfoOO.setFormatPUID(OOXML_PUID);
		typeFormatInfoOO.setFormatVersion("2007");
		typeFormatInfoOO.setFormatName("Microsoft Office Open XML");
		fileElement.getFormatInfo().add(typeFormatInfoOO);

		// Then add the specific one
		fileElement.getFormatInfo().add(typeFormatInfo);

		// Assign this as valid and wellformed
		addValidAndWellFormed(fileElement, Boolean.TRUE, Boolean.TRUE, toolID);

		// So far so good, add validation event to document
		createValidationEvent(fileElement, "OOXML XML Validator", "1.0");
	}

	/**
	 * No state is set up or released per run.
	 */
	@Override
	public void teardown()
	{
	}

	@Override
	public void setup()
	{
	}
}
