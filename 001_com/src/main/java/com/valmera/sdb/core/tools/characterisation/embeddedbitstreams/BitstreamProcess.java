package com.valmera.sdb.core.tools.characterisation.embeddedbitstreams;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.common.ValidateParameters;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.xml.stream.XMLStreamException;

/***********************************************************************************************************************
 * Class for generating a embedded bitstream extraction tool.
 **********************************************************************************************************************/
public abstract class BitstreamProcess extends AbstractJobQueueProcess
									implements
									BitstreamPairing {

	// The error codes for this abstract class
	private enum ErrorCodes {
		SDB_EBSP_01
	}

	// Perform the embedded bitstream extract on the supplied file
	public boolean start(ProcessInputs requestInputs) throws Exception {
		
		// Get the root job id
		Integer rootJobID = requestInputs.getJobId();
		// Walks up to the topmost job, so runs nested under it, such as one started through the
		// characterisation sub-process, share one extraction directory.
		Integer parentId = getParentJobID(rootJobID); 
    	while (parentId != null) {
    		rootJobID = parentId;
			parentId = getParentJobID(rootJobID); 
    	}
    	  	
		// Get (or create) directory manager for the given id
		ExtractionDirectory extractDir = ExtractionDirectoryManager
				.getOrCreateDirectory(requestInputs.getWorkArea(), rootJobID);
		
		// Get the class of the tool handler
		Class<? extends BitstreamHandler> bitstreamHandler = getHandler();
		
		// Debug tool launching process
		log.debug("Tool handler " + bitstreamHandler.getName()
			+ " registered.");
		log.debug("Tool " + getName() + " starting.");
		
		// Create and validate the job parameters
		ValidateParameters parameters = new ValidateParameters(requestInputs);

		// Successfully validated. Now we can do the work.
		if (parameters.validate()) {
			String outputXML = parameters.getOutputFile();
			String inputXML = parameters.getInputFile();
			// A missing ToolID leaves -1, while a non-numeric one fails the job.
			int toolID = -1;
			String toolIDString = requestInputs.getParameter("ToolID");
			if (toolIDString != null) {
				try {
					toolID = Integer.valueOf(requestInputs.getParameter("ToolID"));
				} catch (NumberFormatException e) {
					log.error("Error in " + getName() + " v."
						+ getVersion() + ": Invalid tool id number recieved in job parameters.");
					return false;
				}
			}

			// Count the number of file nodes in the inputXML
			int numberOfFileNodes = 0;
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(inputXML);
				// If counting fails, the total stays 0 and processing still goes ahead.
				numberOfFileNodes =
						StaxXIPHelper.countNodes(inputStream, XIP_FILE
								.getNodeName());
			} catch (Exception e) {
				log.error("Error trying to count nodes in:" + inputXML + ": "
					+ e.getMessage());
			} finally {
				CloseUtils.close(inputStream);
			}

			// Attempt to instantiate a tool handler
			BitstreamHandler handler;
			try {
				// Needs an accessible no-argument constructor. The handler gets this job's own ID,
				// not the root ID used for the directory.
				handler = bitstreamHandler.newInstance();
				handler.setBitstreamProcess(this);
				handler.setErrorWriter(requestInputs.getErrorWriter());
				handler.setJobID(requestInputs.getJobId());
				handler.setFileLocationPath(parameters.getFileLocationPath());
				handler.setToolID(toolID);
				// Must come before parsing, because it also resets the handler's node counter.
				handler.setTotalNumberOfNodes(numberOfFileNodes);
				handler.setExtractionDir(extractDir);

			} catch (Exception e) {
				log.error("Error creating an instance of the current "
					+ "characterisation handler: " + inputXML + ": "
					+ e.getMessage());
				return false;
			}

			// Initialise the Stax helper
			StaxXIPHelper<TypeFile> staxHelper = new StaxXIPHelper(handler);

			// Reassign the stream handlers
			inputStream = null;
			FileOutputStream outputStream = null;

			// Attempt to parse the XML file
			try {
				// Reopened because the counting stream was already read and closed.
				inputStream = new FileInputStream(inputXML);
				outputStream = new FileOutputStream(outputXML);

				// Parse and process the input file
				staxHelper.parse(inputStream, outputStream);
			}
			// An XML stream error has occurred
			catch (XMLStreamException xmlEx) {
				log.error("Error parsing xml file " + inputXML + " in "
					+ getClass() + ": " + xmlEx.getMessage());
				return false;
			}
			// The exception was unknown, log this
			catch (Exception e) {
				log.error("Unknown error parsing xml file " + inputXML
					+ " in " + getClass() + ": " + e.getMessage());
				return false;
			}
			// Close the input and output streams
			finally {
				CloseUtils.close(inputStream);
				CloseUtils.close(outputStream);
			}
		} else {
			if (requestInputs.getErrorWriter() != null) {
				// The error code is SDB_EBSP_01 joined to the validation code with a hyphen. The
				// error writer is optional here.
				requestInputs.getErrorWriter().error(
					ErrorCodes.SDB_EBSP_01.name() + "-"
						+ parameters.getErrorCode(),
					parameters.getErrorMessage(), "",
					parameters.getErrorMessageArgs());
			}
			log.error(parameters.getErrorMessage());
			return false;
		}

		// Per-file failures are handled inside the handler, so true means the parse finished, not
		// that every file was extracted.
		return true;
	}
	
	public boolean startCharacterisation(Integer parentId, ErrorWriter writer, Properties jobParameters) {
		log.debug("Starting characterisation sub-process");
		try {
			// Runs the CHR3 request with the given ID as parent. The finally block logs completion
			// even when the call throws.
			return processQueue.startJobForRequestWaitForCompletion("CHR3", parentId, writer, jobParameters);
		} finally {
			log.debug("Characterisation sub-process complete");
		}
	}
}
