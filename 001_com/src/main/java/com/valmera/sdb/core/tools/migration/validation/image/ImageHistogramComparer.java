package com.valmera.sdb.core.tools.migration.validation.image;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.persistence.SystemSettingsDao;
import com.valmera.sdb.core.tools.migration.ErrorCodes;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.GenericMetadata;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Compares image histograms and records the distance as file metadata.
 * 
 */
public class ImageHistogramComparer {

	private SystemSettingsDao systemSettingsDao;
	
	public void setSystemSettingsDao(SystemSettingsDao systemSettingsDao) {
		this.systemSettingsDao = systemSettingsDao;
	}
	
	/**
	 * Metadata is recorded only when a distance element was produced and there is exactly one
	 * migrated file.
	 */
	public void compareImages(File inputFile, File outputFile, ErrorWriter errorWriter, TypeFiles migratedFiles) {
		// compare the migrated files to the input file
		Element e = compareImageHistograms(inputFile, outputFile, errorWriter);
		if (e != null && migratedFiles.getFile().size() == 1) {
			List<GenericMetadata> metadataList = migratedFiles.getFile().get(0).getMetadata();
			GenericMetadata metaData = new GenericMetadata();
			metaData.setAny(e);
			metaData.setSchemaURI("http://www.valmera.com/XIP/v4");
			metadataList.add(metaData);
		}
	}	
	
	/**
	 * Compares the RGB histogram of one image with a second image.
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @param errorWriter
	 */
	private Element compareImageHistograms(File inputFile, File outputFile, ErrorWriter errorWriter) {
		// The default of 0.1 applies when the setting is absent or is not a number.
		// systemSettingsDao must be set before this runs.
		Float imageComparisonThreshold = 0.1f;
		
		SystemSettings settings = systemSettingsDao.getSettingValue("image.migration.threshold");
		if (settings != null){
			String thres = settings.getValue();
			try{
				imageComparisonThreshold = Float.valueOf(thres);
			}
			catch (NumberFormatException ex){
			// keep the default threshold
			}
		}
		
		Element histogramDistance = null;
		
		
		// Any exception while reading either image leaves the result null, so an error is written
		// and no metadata is added.
		try {
			// compare the histograms 			

			float distance = Histogram_sRGB.distance(inputFile, outputFile);
			// A distance equal to the threshold passes. A failing distance is reported, but its
			// element is still returned and recorded.
			if (distance > imageComparisonThreshold) {
				errorWriter.error(ErrorCodes.SDB_IMHC_01.toString(), "Image RGB histogram comparison failed: " + Float.toString(distance), inputFile.getName() + " -> " + outputFile.getName(), new Object[]{Float.toString(distance)});
			}
			Document doc = new DocumentImpl();
			histogramDistance = doc.createElementNS("http://www.valmera.com/XIP/v4","HistogramDistance");
			histogramDistance.setTextContent(Float.toString(distance));
			} catch (Exception e) {
				errorWriter.error(ErrorCodes.SDB_IMHC_01.toString(), "Image RGB histogram comparison could not be performed: " + e.getMessage(), inputFile.getName() + " -> " + outputFile.getName(), new Object[]{String.valueOf(e.getMessage())});
			}
		return histogramDistance;
	}
	
}
