/*
 * Converts one image file from a configured input MIME type to a configured output MIME type using
 * the standard ImageIO plug-ins. Set both MIME types through their validating setters and inject
 * the histogram comparer before export runs, because export uses all three without checking them.
 * export resolves the input path and prepares the output directory. It then reads the first image
 * with a reader for the input type, redraws it as plain RGB, writes it with a writer for the
 * output type, records the result and hands both files to the comparer. Each failure goes to the
 * request's ErrorWriter and the log, and export returns whatever file set it has built so far.
 */
package com.valmera.sdb.core.tools.migration.java_io;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.tools.migration.validation.image.ImageHistogramComparer;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NativeJavaImageIO extends MigrateBase {

	private static final String ERROR_CODE = "SDB_JIMIO_01";

	protected Log log = LogFactory.getLog(getClass());
	private String inputImageMimeType;
	private String outputImageMimeType;
	private ImageHistogramComparer imageHistogramComparer;

	public void setImageHistogramComparer(
			ImageHistogramComparer imageHistogramComparer) {
		this.imageHistogramComparer = imageHistogramComparer;
	}

	/**
	 * Whitelist that both MIME setters check against; the constructor fills it once.
	 */
	private List<String> validMimeTypes = new ArrayList<String>();

	public NativeJavaImageIO() {
		validMimeTypes.add("image/tiff");
		validMimeTypes.add("image/png");
		validMimeTypes.add("image/jpeg");
		validMimeTypes.add("image/gif");
		validMimeTypes.add("image/jp2");
	}

	@Override
	public String getName() {
		return "Java Image IO";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public String getDescription() {
		return "Image conversion using the native SUN Java Image IO";
	}

	@Override
	public int getNumberInputFiles() {
		return 1;
	}

	public String getInputImageMimeType() {
		return inputImageMimeType;
	}

	/**
	 * Throws for any type not among the five whitelisted ones, including null, and leaves the
	 * field unchanged.
	 */
	public void setInputImageMimeType(String inputImageMimeType) {
		if (validMimeTypes.contains(inputImageMimeType)) {
			this.inputImageMimeType = inputImageMimeType;
		} else {
			throw new RuntimeException(
					"Invalid input mime type for NativeJavaImageIO tool");
		}
	}

	public String getOutputImageMimeType() {
		return outputImageMimeType;
	}

	/**
	 * Uses the same whitelist rule as the input setter: an unlisted value throws and the field
	 * keeps its previous value.
	 */
	public void setOutputImageMimeType(String outputImageMimeType) {
		if (validMimeTypes.contains(outputImageMimeType)) {
			this.outputImageMimeType = outputImageMimeType;
		} else {
			throw new RuntimeException(
					"Invalid output mime type for NativeJavaImageIO tool");
		}
	}

	@Override
	public String getExportedFileSuffix() {
		// Maps the output MIME type to an extension, ignoring case; for example, image/tiff gives
		// tif and image/jpeg gives jpeg.
		if (getOutputImageMimeType().equalsIgnoreCase("image/tiff")) {
			return "tif";
		} else if (getOutputImageMimeType().equalsIgnoreCase("image/png")) {
			return "png";
		} else if (getOutputImageMimeType().equalsIgnoreCase("image/jpeg")) {
			return "jpeg";
		} else if (getOutputImageMimeType().equalsIgnoreCase("image/gif")) {
			return "gif";
		} else if (getOutputImageMimeType().equalsIgnoreCase("image/jp2")) {
			return "jp2";
		}
		return null;
	}

	@Override
	public TypeFiles export(String transformationUnitRef,
			TypeFiles inputFiles, ProcessInputs requestInputs) {
		TypeFiles migratedFile = new TypeFiles();

		String inputLocationPath = requestInputs.getParameter("FileLocationPath");
		String outputLocationPath = requestInputs.getParameter("OutputLocationPath");

		ErrorWriter errorWriter = requestInputs.getErrorWriter();

		// Only the first input entry is converted; any further entries are ignored.
		TypeFile inputTypeFile = inputFiles.getFile().get(0);

		// The working path is appended to the input location as a directory, and the file name is
		// resolved inside it; for example, /data, a/b and x.tif give /data/a/b/x.tif.
		File inputImage = new File(inputLocationPath + File.separator
				+ inputTypeFile.getWorkingPath(), inputTypeFile.getFileName());
		if (!inputImage.exists()) {
			errorWriter
					.error(ERROR_CODE, "Input file does not exist",
							inputImage.getAbsolutePath());
			log.error("Input file does not exist");
			return migratedFile;
		}

		// The output file's parent directory is created on demand, and if it cannot be created the
		// export ends with an empty result.
		File outputImage = getOutputFile(requestInputs, inputTypeFile);
		if (!outputImage.getParentFile().exists()) {
			if (!outputImage.getParentFile().mkdirs()) {
				errorWriter.error(ERROR_CODE,
						"Output file location could not be created",
						outputImage.getParentFile().getName());
				log.error("Output file location could not be created");
				return migratedFile;
			}
		}

		ImageReader reader = null;
		ImageWriter writer = null;

		ImageInputStream iis = null;
		ImageOutputStream ios = null;
		try {
			// The first reader ImageIO offers for the MIME type is used; the outer else branch
			// handles the case of no reader at all.
			Iterator<ImageReader> readers = ImageIO
					.getImageReadersByMIMEType(inputImageMimeType);
			if (readers.hasNext()) {
				reader = readers.next();
				if (reader == null) {
					errorWriter.error(ERROR_CODE,
							"No ImageIO reader for mime type: ",
							inputImageMimeType);
					log.error("No ImageIO reader for mime type: "
							+ inputImageMimeType);
					return migratedFile;
				}
				// ImageIO returns null here when no installed stream plug-in can wrap the file.
				iis = ImageIO.createImageInputStream(inputImage);
				if (iis == null) {
					errorWriter.error(ERROR_CODE,
							"No ImageInputStream reader for mime type: ",
							inputImageMimeType);
					log.error("No ImageInputStream reader for mime type: "
							+ inputImageMimeType);
					return migratedFile;
				}
				// Seek-forward-only mode is enough because only image index 0 is read, so later
				// pages or frames in the source are not carried over.
				reader.setInput(iis, true);

				BufferedImage bufferedImage = reader.read(0);

				// Every writer receives the same three-channel integer RGB layout, whatever the
				// source colour model was.
				BufferedImage bufferedImageRGB = convertToRGB(bufferedImage);

				Iterator<ImageWriter> writers = ImageIO
						.getImageWritersByMIMEType(outputImageMimeType);
				if (!writers.hasNext()) {
					errorWriter.error(ERROR_CODE,
							"No ImageIO writer for mime type: ",
							outputImageMimeType);
					log.error("No ImageIO writer for mime type: "
							+ outputImageMimeType);
					return migratedFile;
				}

				writer = writers.next();
				if (writer == null) {
					errorWriter.error(ERROR_CODE,
							"No ImageIO writer for mime type: ",
							outputImageMimeType);
					log.error("No ImageIO writer for mime type: "
							+ outputImageMimeType);
					return migratedFile;
				}

				// The output stream is opened only after a writer has been found, so a missing
				// writer leaves no output file behind.
				ios = ImageIO.createImageOutputStream(outputImage);
				writer.setOutput(ios);
				writer.write(bufferedImageRGB);

				TypeFile outputFile = new TypeFile();
				outputFile.setFileName(outputImage.getName());
				outputFile.setWorkingPath(inputTypeFile.getWorkingPath());

				migratedFile.getFile().add(outputFile);
				// The populated set replaces migratedFile, so the comparer below and the final
				// return both see it.
				migratedFile = populateFileDetails(migratedFile, inputTypeFile.getWorkingPath(), outputLocationPath, inputFiles);
				
				// The comparer gets the original and converted files, together with the same error
				// writer and result set.
				imageHistogramComparer.compareImages(inputImage, outputImage, errorWriter, migratedFile);

			} else {
				errorWriter.error(ERROR_CODE,
						"No ImageIO reader for mime type: ",
						inputImageMimeType);
				log.error("No ImageIO reader for mime type: "
						+ inputImageMimeType);
				return migratedFile;
			}
		} catch (Exception ex) {
			// Any failure while reading, converting, writing or comparing ends up here;
			// migratedFile is still returned and may already hold the output entry if the
			// exception came after it was added.
			errorWriter.error(ex.toString());
			errorWriter.error(ERROR_CODE, "Error converting file "
					+ inputImage.getName() + " to " + getExportedFileSuffix(),
					inputImage.getName());
		} finally {
			// The reader and writer are disposed and both streams closed on every path; exceptions
			// from close are ignored so they cannot replace the outcome above.
			if (reader != null) {
				reader.dispose();
			}
			if (iis != null) {
				try {
					iis.close();
				} catch (IOException ex) {
				}
			}
			if (writer != null) {
				writer.dispose();
			}
			if (ios != null) {
				try {
					ios.close();
				} catch (IOException ex) {
				}
			}

		}
		return migratedFile;
	}

	/**
	 * Draws the source at the origin with no transform onto a new TYPE_INT_RGB image of the same
	 * size; its pixels start black, so any transparency is blended onto black and the alpha
	 * channel is dropped.
	 */
	private BufferedImage convertToRGB(BufferedImage bufferedImage) {
		BufferedImage bufferedImageRGB = new BufferedImage(
				bufferedImage.getWidth(), bufferedImage.getHeight(),
				BufferedImage.TYPE_INT_RGB);

		Graphics2D g = bufferedImageRGB.createGraphics();
		g.drawRenderedImage(bufferedImage, null);
		g.dispose();
		return bufferedImageRGB;
	}

}
