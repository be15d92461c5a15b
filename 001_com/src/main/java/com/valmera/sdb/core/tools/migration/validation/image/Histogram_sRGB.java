package com.valmera.sdb.core.tools.migration.validation.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.Histogram;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Histogram for holding number of pixels for each given RGB 
 * colour channel value.
 * 
 *
 */
public class Histogram_sRGB {

	private Histogram histogram;
	private int imageWidth;
	private int imageHeight;
	
	
	// Large images can take seconds to compare, so only
	// compare a subset of the pixels in order to make
	// this more acceptable. 
	private static final int TARGET_SAMPLE_SIZE = 1000000;

	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * Creates a histogram for the specified image file.  If multiple image readers can read the
	 * file then the next is tried until either the image is successfully read, or no readers remain.
	 * 
	 * @param imageFile
	 * @throws IOException	
	 * @throws UnsupportedImageFormatException 
	 */
	public Histogram_sRGB(File imageFile) throws IOException, UnsupportedImageFormatException {
		// Each reader that claims the stream is tried in turn, and a failure is logged before
		// moving on. If no reader succeeds, or none recognise the file,
		// UnsupportedImageFormatException is thrown.
		ImageInputStream is = ImageIO.createImageInputStream(imageFile);
		try {
			Iterator<ImageReader> iter = ImageIO.getImageReaders(is);
			while (iter.hasNext()) {
				ImageReader imageReader = iter.next();
				try {
					imageReader.setInput(is);
					BufferedImage image = imageReader.read(0);
					histogram = createHistogram(image);
					return;
				} catch (Exception e) {
					log.error(" ", e);
				} finally {
					imageReader.dispose();
				}
			}
			log.debug("No readers for image file " + imageFile);
			throw new UnsupportedImageFormatException("File "+ imageFile + " cannot be read because no ImageReaders recognise the format.");		
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Generate histogram for the image
	 * @param image
	 */
	private Histogram createHistogram(BufferedImage image) {
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();

		// There are 256 bins per channel over [0, 256), so each 8-bit value has its own bin.
		int[] bins = { 256, 256, 256 };
		double[] low = { 0d, 0d, 0d };
		double[] high = { 256d, 256d, 256d };

		Histogram histogram = new Histogram(bins, low, high);
		int[][] histogramBins = histogram.getBins();

		int stepSize = 1;
		// Example: 4000x3000 is 12,000,000 pixels, which gives stepSize 11. Stepping both x and y
		// by 11 samples 364 x 273 = 99,372 pixels.
		while (imageHeight * imageWidth / (stepSize + 1) > TARGET_SAMPLE_SIZE) {
			stepSize++;
		}
		
		for (int x = 0; x < imageWidth; x += stepSize) {
			for (int y = 0; y < imageHeight; y += stepSize) {
				int colour = image.getRGB(x, y);
				// getRGB returns packed ARGB. Bits 16-23 are red, 8-15 are green and 0-7 are blue,
				// and alpha is ignored.
				histogramBins[0][(colour & 0xff0000) >>> 16]++;
				histogramBins[1][(colour & 0xff00) >>> 8]++;
				histogramBins[2][(colour & 0xff) >>> 0]++;
			}
		}
		return histogram;
	}

	private int[][] getBins() {
		return histogram.getBins();
	}

	private int[] getNumBins() {
		return histogram.getNumBins();
	}

	private int[] getTotals() {
		return histogram.getTotals();
	}
	
	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}	

	/**
	 * Compare the two previously created Histogram_sRGB objects.
	 * A value between 0 (exact match) and 1 (completely different) is returned.
	 * 
	 * @param hist1
	 * @param hist2
	 */	
	public static float distance(Histogram_sRGB hist1, Histogram_sRGB hist2) {
		
		// sort out the total number of pixels. 
		// This is used to normalise the data values which contain the number of pixels
		// belonging to each RGB value.
		int[] total1 = hist1.getTotals();
		int[] total2 = hist2.getTotals();
		
		// check that both histograms have the same number of bins
		// throw if they don't. 
		if (hist1.getNumBins().length != hist2.getNumBins().length) {
			// Only the number of bands is compared here, not the number of bins in each band.
			throw new IllegalArgumentException("Cannot compare histograms since they have differing numbers of bins");
		}
		
		// number of comparisons = number of bins of one histogram
		float[] distance = new float[hist1.getNumBins().length];

		int[][] bins1 = hist1.getBins();
		int[][] bins2 = hist2.getBins();
		for (int i = 0; i < bins1.length; i++) {
			// Histogram intersection per channel: 1 minus the sum of the smaller normalised
			// counts. Identical distributions give 0 and non-overlapping ones give 1.
			float total = 1;
			for (int j = 0; j < bins1[i].length; j++) {
				float relative1 = bins1[i][j] / (float)total1[i];
				float relative2 = bins2[i][j] / (float)total2[i];
				total -=  Math.min(relative1, relative2);
			}	
			distance[i] = total;
		}		
		float average = average(distance);
		// The clamp keeps float rounding inside [0, 1]. The result is then rounded to three
		// decimals, so 0.12345 becomes 0.123.
		if (average < 0) {
			average = 0;
		} else if (average > 1) {
			average = 1;
		} 
		return (float)Math.round(1000 * average) / 1000;
	}
	
	/**
	 * Read and format exceptions from either image propagate to the caller.
	 */
	public static float distance(File imageA, File imageB) throws Exception{
		Histogram_sRGB A = new Histogram_sRGB(imageA);
		Histogram_sRGB B = new Histogram_sRGB(imageB);
		return Histogram_sRGB.distance(A,B);
	}
	/**
	 * Returns the average of the results array
	 * @param distance
	 */
	private static float average(float[] distance) {
		float total = 0;
		for (int i = 0; i < distance.length; i++) {
			total += distance[i];
		}
		return total / (float)distance.length;
	}	
	
}
