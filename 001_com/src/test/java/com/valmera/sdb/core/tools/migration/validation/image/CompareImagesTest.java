/*
 * Runs the CompareImages job through the shared job runner and checks the histogram distance it
 * reports. Each test writes image files into the work folder and lists them in an input XIP. It
 * then runs the job and checks both the printed text and the HistogramDistance element in the
 * output XIP's Control section. The output always goes to compared.xml at the work root, and
 * distanceInControl reads that file, so it must be called after compare.
 */
package com.valmera.sdb.core.tools.migration.validation.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * CompareImages through the job runner's bean registry: the RGB histogram distance of the two
 * files of a XIP.
 */
public class CompareImagesTest extends JobRunnerTestSupport {

	/**
	 * Runs CompareImages on a XIP listing the files (FileName is the file's path); returns what was
	 * printed and what the errors writer logged.
	 */
	private String compare(boolean expected, File... files) throws Exception {
		// Each file gets the FileRef f0, f1, … by its index and its path as FileName, so the job
		// reads the images straight from the work folder.
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			entries.append("<File status=\"new\"><FileRef>f" + i + "</FileRef><FileName>" + files[i].getPath()
					+ "</FileName><Extant>true</Extant><Directory>false</Directory></File>");
		}
		File in = work.newFile();
		FileUtils.writeStringToFile(in, "<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><Files>" + entries
				+ "</Files></XIP>", "UTF-8");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		// The output has a fixed name, so a later compare in the same test overwrites it.
		parameters.put("XMLOutputFile", new File(work.getRoot(), "compared.xml").getPath());
		// Each run gets a fresh working folder; expected is whether the job must succeed.
		return run("CompareImages", work.newFolder().getPath(), parameters, expected);
	}

	/**
	 * Returns the text of the first Control element whose local name is HistogramDistance, or null
	 * if the control has none.
	 */
	private String distanceInControl() throws Exception {
		for (Object content : StaxXIPMarshaller.loadFromXML(new File(work.getRoot(), "compared.xml"))
				.getControl().getContent()) {
			if (content instanceof Element && ((Element) content).getLocalName().equals("HistogramDistance")) {
				return ((Element) content).getTextContent();
			}
		}
		return null;
	}

	@Test
	public void distanceOfTwoImagesGoesToTheControlSectionAndTheResponse() throws Exception {
		// A new TYPE_INT_RGB image is all black; it is saved as PNG before the top row turns
		// white, so 4 of the 16 pixels differ in the TIFF.
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		File png = work.newFile("black.png");
		ImageIO.write(image, "png", png);
		for (int x = 0; x < 4; x++) {
			image.setRGB(x, 0, 0xffffff);
		}
		File tiff = work.newFile("one-white-row.tif");
		ImageIO.write(image, "tif", tiff);

		String printed = compare(true, png, tiff);

		// a quarter of the pixels moved from black to white in each channel
		assertTrue(printed, printed.contains("HistogramDistance=0.25"));
		assertEquals("0.25", distanceInControl());
	}

	@Test
	public void anUnreadableImageIsAtMaximumDistanceAndOtherThanTwoFilesFails() throws Exception {
		File png = work.newFile("black.png");
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		File text = work.newFile("note.txt");
		FileUtils.writeStringToFile(text, "not an image", "UTF-8");

		assertTrue(compare(true, png, text).contains("SDB_CMPI_05"));
		assertEquals("1.0", distanceInControl());

		// A single file must fail; this run does not check compared.xml.
		assertTrue(compare(false, png).contains("SDB_CMPI_03"));
	}
}
