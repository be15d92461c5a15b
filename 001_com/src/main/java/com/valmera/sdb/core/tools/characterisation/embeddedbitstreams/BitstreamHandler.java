package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import com.valmera.sdb.core.tools.characterisation.ErrorCodes;
import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XMLUtilities;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***********************************************************************************************************************
 * Abstract class for handling embedded bitstreams.
 **********************************************************************************************************************/
public abstract class BitstreamHandler implements StaxXIPHandler<TypeFile>,
									BitstreamTool {

	// Class variables
	protected BitstreamProcess bitstreamProcess;
	private int totalNumberOfNodes;
	protected int jobID;
	protected int toolID;
	private String fileLocationPath;
	private int currentNode;
	protected ErrorWriter errorWriter;
	protected ExtractionDirectory extractionWorkArea;

	// Local logger
	private static final Log log = LogFactory.getLog(BitstreamHandler.class);

	// Return an instance of the BitstreamCopyHandler
	protected BitstreamCopyHandler getBitstreamCopyHandler() throws Exception {
		// A new copy handler per merge, so relative references restart at 1 for each file element.
		return new BitstreamCopyHandler();
	}

	// Return the nodepath for the file element
	@Override
	public String getNodePath() {
		return XIP_FILE.getNodePath();
	}

	// Return the base class. In this case we are extracting bitstreams from a
	// file.
	@Override
	public Class<TypeFile> getBaseClass() {
		return TypeFile.class;
	}

	// Set the error writer
	public void setErrorWriter(ErrorWriter errorWriter) {
		this.errorWriter = errorWriter;
	}

	// Set the extraction directory used to handle bitstream extraction
	public void setExtractionDir(ExtractionDirectory extractionDir) {
		this.extractionWorkArea = extractionDir;
	}

	// Set the bitstream process
	public void setBitstreamProcess(BitstreamProcess bitstreamProcess) {
		this.bitstreamProcess = bitstreamProcess;
	}

	// Set the job id
	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public void setFileLocationPath(String fileLocationPath) {
		// An empty path is stored as null rather than as an empty string.
		if (fileLocationPath.equalsIgnoreCase("")) {
			this.fileLocationPath = null;
		} else {
			this.fileLocationPath = fileLocationPath;
		}
	}

	// Set the ID of the tool we are running this as.
	public void setToolID(int toolID) {
		this.toolID = toolID;
	}

	// Set the total number of nodes to process
	public void setTotalNumberOfNodes(int totalNumberOfNodes) {
		this.totalNumberOfNodes = totalNumberOfNodes;
		// Resets progress, so call this before parsing starts.
		this.currentNode = 0;
	}

	// Extract and characterise the embedded bitstreams of the fileElement
	@Override
	public TypeFile processNode(TypeFile fileElement) throws Exception {
		String fileName = null;

		// Check if the process is suppose to pause here
		try {
			// An interrupted pause check is only logged, and the node is still processed.
			bitstreamProcess.checkForPause(jobID);
		} catch (InterruptedException e) {
			log.error("Error checking for pause in job " + jobID + ": "
				+ bitstreamProcess.getName() + " v."
				+ bitstreamProcess.getVersion());
		}

		// Keep going if the job hasn't been cancelled
		if (bitstreamProcess.isCancelled(jobID) == false) {
			// A cancelled job passes each remaining node through unchanged but still counts it.
			try {
				// Concatenate the name of the current file
				fileName =
					XIPFileUtilities.concatenateFileName(fileLocationPath,
						fileElement.getWorkingPath(), fileElement.getFileName());

				// Rate at which to write the process to the database
				int increment =
					XMLUtilities.progressIncrement(totalNumberOfNodes);

				// Progress is written for the first node and then for every increment-th node
				// after it.
				if (currentNode % increment == 0)
					bitstreamProcess.updatePercentComplete(jobID, currentNode,
						totalNumberOfNodes, new File(fileName).getName());

				// Don't process directories
				if (!fileElement.isDirectory()) {
					boolean extractionSucceeded = false;

					try {
						// Construct the labels required to create the work area
						// directories
						String label = extractionWorkArea.getLabelFromFilename(
							fileName, new File(
							fileElement.getWorkingPath(),
							fileElement.getFileName()).getPath());

						// File to being processed - create a new working
						// directory
						extractionWorkArea.createLocalWorkAreas(label, jobID);

						// Perform the extraction
						extractionSucceeded =
							extractEmbeddedBitstreams(fileElement, fileName,
								extractionWorkArea
									.getCurrentFilestreamDirectory(jobID),
								extractionWorkArea
									.getCurrentBytestreamDirectory(jobID));

					} catch (Exception e) {
						// An exception here leaves extractionSucceeded false, so the file is
						// reported under both SDB_EBSH_01 and SDB_EBSH_02.
						log.info("Error extracting embedded bitstreams from file"
							+ e.getMessage());
						errorWriter.error(ErrorCodes.SDB_EBSH_01.name(),
							"Error extracting embedded bitstreams from file.",
							fileName);
					}

					if (extractionSucceeded) {
						// Create the output filename for the tool
						String characterisedFile =
							extractionWorkArea.createOutputXMLFileName(jobID);

						// Perform the characterisation sub-process on each
						// bitstream directory
						boolean characterisationSucceded =
							characterise(extractionWorkArea
								.createInputXMLFileName(jobID),
								characterisedFile, extractionWorkArea
									.getCurrentFilestreamDirectory(jobID),
								extractionWorkArea
									.getCurrentBytestreamDirectory(jobID));

						// A failed characterisation writes no error, and the element is returned
						// without embedded bitstreams.
						if (characterisationSucceded)
							fileElement =
								mergeBitstreams(fileElement, characterisedFile);
					} else {
						log
							.info("Extraction was unsuccessful for file "
								+ fileName);
						errorWriter.error(ErrorCodes.SDB_EBSH_02.name(),
							"Could not extract embedded bitstreams from file.",
							fileName);
					}
				}
			} catch (Exception e) {
				// A failure on one file is only logged, so the job carries on with the next node.
				log.error("Error processing node in "
					+ bitstreamProcess.getName() + " v"
					+ bitstreamProcess.getVersion() + ", File: " + fileName, e);
			}
		}

		// Increment the node count
		this.currentNode++;
		// Always the same object that was passed in, because merged bitstreams are added to it in
		// place.
		return fileElement;
	}

	// Launch the parser to handle the task of extracting embedded bitstreams
	// into the new fileElement
	private TypeFile mergeBitstreams(TypeFile fileElement,
			String bitstreamFile) {
		// Extract the elements and assign data to the supplied file element
		FileInputStream inputStream = null;

		// Bitstreams are added only after the whole output has parsed, so a parse failure leaves
		// the element untouched.
		try {
			// Make sure the path is not null
			if (bitstreamFile != null) {
				// Attempt to parse the XML file
				inputStream = new FileInputStream(bitstreamFile);

				// Get an instance of the copy handler
				BitstreamCopyHandler handler = getBitstreamCopyHandler();

				// Initialise the Stax helper
				@SuppressWarnings("unchecked")
				StaxXIPHelper<TypeFile> parser = new StaxXIPHelper(handler);
				// Parse the file
				parser.parse(inputStream);
				// Extract the list of embedded bitstreams and add it to the new
				// file element
				fileElement.getEmbeddedBitstream().addAll(
					handler.getEmbeddedBitstreams());
			}
		} catch (Exception e) {
			log.error("Error printing bitstream elements: " + e.getMessage());
			// In the event we have an error, just return the original element
			return fileElement;
		} finally {
			// Close the input stream
			CloseUtils.close(inputStream);
		}

		return fileElement;
	}

	// Start the characterisation sub-process
	private boolean characterise(String inputXMLFile, String outputXMLFile,
			File filestreamDirectory, File bytestreamDirectory) {
		// Create the XML input file for the tool - just list the directories
		// for translation
		XIPFileCreator xmlInputFile =
			new XIPFileCreator(filestreamDirectory, bytestreamDirectory);
		try {
			xmlInputFile.setOutputFileName(inputXMLFile);
			// Create the XML input file
			xmlInputFile.create();
		} catch (Exception e) {
			log.error("Error creating temporary XIP input file in"
				+ bitstreamProcess.getName() + " v."
				+ bitstreamProcess.getVersion() + ": " + e.getMessage());
			return false;
		}

		// If no input file exists, no sub-process runs and false is returned with no error
		// written.
		if (xmlInputFile.wasFileCreated()) {
			Properties jobParameters = new Properties();
			jobParameters.setProperty("XMLInputFile", inputXMLFile);
			jobParameters.setProperty("XMLOutputFile", outputXMLFile);
			jobParameters.setProperty("FileLocationPath", "");

			// Run the characterisation sub-process
			return bitstreamProcess.startCharacterisation(jobID, errorWriter,
				jobParameters);

		} else
			return false;
	}
}
