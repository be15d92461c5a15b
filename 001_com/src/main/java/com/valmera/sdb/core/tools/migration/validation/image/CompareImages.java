/*
 * Job queue step that compares the colour histograms of the two images listed in an XIP file and
 * records their distance. start loads the XIP, passes both files to compareImages, appends a
 * HistogramDistance element to the XIP control section and writes the XIP to the output path.
 * compareImages builds an RGB histogram for each image and returns a distance from 0 (same) to 1
 * (fully different). An image that cannot be read scores 1.0 instead of stopping the job, so the
 * output XIP is still written.
 */
package com.valmera.sdb.core.tools.migration.validation.image;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.ArbitraryContents;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * JobQueue Process to compare two images 
 *  
 *
 */
public class CompareImages extends AbstractJobQueueProcess {

	/**
	 * Name used both for the XML element added to the control section and for the parent job's
	 * response parameter.
	 */
	public static final String HISTOGRAM_DISTANCE = "HistogramDistance";
	
	/**
	 * Codes 01 to 03 cover loading the XIP, saving it and a wrong file count; 04 and 05 cover
	 * unreadable and unsupported images.
	 */
	private enum ErrorCodes {
		SDB_CMPI_01,
		SDB_CMPI_02,
		SDB_CMPI_03,
		SDB_CMPI_04,
		SDB_CMPI_05
	}

	public String getDescription() {
		// Returns a message key rather than display text.
		return "compare.images.job.description";
	}

	@Override
	public String getName() {
		return "Validate Images";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Returns true only when the distance was computed and the output XIP was saved.
	 */
	public boolean start(ProcessInputs requestInputs) {
		
		String xipInputFile = requestInputs.getParameter("XMLInputFile");
		String xipOutputFile = requestInputs.getParameter("XMLOutputFile");
		
		XIP xipFile;
		try {
			// A missing or malformed input XIP ends the job before any image is read.
			xipFile = StaxXIPMarshaller.loadFromXML(new File(xipInputFile));
		} catch (Exception e) {
			log.error("Cannot load xip input file", e);
			requestInputs.getErrorWriter().error(ErrorCodes.SDB_CMPI_01.name(), "Cannot load xip input file: " + e.getMessage(), xipInputFile, new Object[] { e.getMessage() });
			return false;
		}
		
		List<TypeFile> files = xipFile.getFiles().getFile();
		
		// Exactly two files are needed; one or three files are rejected alike.
		if (files.size() == 2){
			TypeFile file1 = files.get(0);
			TypeFile file2 = files.get(1);
			
			// Each file name is used as a path on its own, without a working path, so it resolves
			// against the process's current directory unless it is absolute.
			float distance = compareImages(new File(file1.getFileName()), new File(file2.getFileName()), requestInputs.getErrorWriter());
			
			ArbitraryContents control = xipFile.getControl();
			// A missing control section is created so the distance always has a place to go.
			control = control == null ? new ArbitraryContents() : control;
			
			Document doc = new DocumentImpl();
			
			// The element is created in the XIP v4 namespace so it is written out as part of the
			// XIP content.
			Element histogramDistance = doc.createElementNS("http://www.valmera.com/XIP/v4", HISTOGRAM_DISTANCE);
			histogramDistance.setTextContent(Float.toString(distance));
			
			control.getContent().add(histogramDistance);
			xipFile.setControl(control);
			
			// Only a parent job saves the distance as a response parameter; child jobs record it
			// only in the XIP.
			if (isParentJob(requestInputs.getJobId())){
				saveResponseParameter(HISTOGRAM_DISTANCE, Float.toString(distance), requestInputs.getJobId());
			}
			
			try {
				StaxXIPMarshaller.saveToXIP(xipFile, new File(xipOutputFile));
				return true;
			} catch (Exception e) {
				log.error("Cannot save image comparison results to disk", e);
				requestInputs.getErrorWriter().error(ErrorCodes.SDB_CMPI_02.name(), "Cannot save xip output file: " + e.getMessage(), xipOutputFile, new Object[] { e.getMessage() });
				return false;
			}
		} else {
			log.error("XIP input file does not contain two images for image comparison");
			// The null argument list means this error carries no message parameters.
			requestInputs.getErrorWriter().error(ErrorCodes.SDB_CMPI_03.name(), "XIP input file does not contain two images", xipInputFile, null);
			return false;
		}
	}

	
	/**
	 * Reads file1 first; if it fails, file2 is never opened.
	 */
	private float compareImages(File file1, File file2, ErrorWriter errorWriter) {
		Histogram_sRGB hist1;
		try {
			hist1 = new Histogram_sRGB(file1);
		} catch (IOException e) {
			errorWriter.error(ErrorCodes.SDB_CMPI_04.name(),e.getMessage(), file1.getAbsolutePath(), new Object[]{e.getMessage()});
			log.error("Could not read image file " + file1.getAbsolutePath(), e);
			// A read failure returns the maximum distance, so it looks like completely different
			// images rather than a match.
			return 1.0f;
		} catch (UnsupportedImageFormatException e) {
			errorWriter.error(ErrorCodes.SDB_CMPI_05.name(), "Image format not supported", file1.getAbsolutePath(), null);
			log.info("Image format not supported", e);
			return 1.0f;
		}
		Histogram_sRGB hist2;
		try {
			hist2 = new Histogram_sRGB(file2);
		} catch (IOException e) {
			errorWriter.error(ErrorCodes.SDB_CMPI_04.name(),e.getMessage(), file2.getAbsolutePath(), new Object[]{e.getMessage()});
			log.error("Could not read image file " + file2.getAbsolutePath(), e);
			return 1.0f;
		} catch (UnsupportedImageFormatException e) {
			errorWriter.error(ErrorCodes.SDB_CMPI_05.name(), "Image format not supported", file2.getAbsolutePath(), null);
			log.info("Image format not supported", e);
			return 1.0f;
		}
		// The result is clamped to 0..1 and rounded to three decimals, for example 0.12345 becomes
		// 0.123.
		return Histogram_sRGB.distance(hist1, hist2);
	}

}
