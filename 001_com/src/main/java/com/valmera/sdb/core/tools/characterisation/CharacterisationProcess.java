package com.valmera.sdb.core.tools.characterisation;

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

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

/**
 * 
 * Abstract process class common to all Characterisation process implementations
 * 
 */
public abstract class CharacterisationProcess extends AbstractJobQueueProcess implements CharacterisationPairing {

	/**
	 * Replaced at the start of every start call.
	 */
	protected ErrorWriter errorWriter;

	/**
	 * Start the characterisation process
	 * 
	 * @param requestInputs
	 *            {@link ProcessInputs} specifying the inputs for the process
	 * @return <code>true</code> if successful, <code>false</code> if an error
	 *         occurred
	 * @throws Exception
	 */
	public boolean start(final ProcessInputs requestInputs) throws Exception {

		// Set the error writer
		errorWriter = requestInputs.getErrorWriter();

		// Unpack the registered CharacterisationHandler
		final Class<? extends CharacterisationHandler> characterisationHandler = getHandler();

		// Handler class is used when creating an instance below
		log.debug("Tool handler " + characterisationHandler.getName() + " registered.");

		log.debug("Tool " + getName() + " starting.");

		// Validate parameters got from queue
		final ValidateParameters parameters = new ValidateParameters(requestInputs);

		if (parameters.validate()) {

			final String outputXML = parameters.getOutputFile();
			final String inputXML = parameters.getInputFile();

			// Stays -1 when no ToolID parameter is given, and the handler receives that value.
			int toolID = -1;

			// Set the tool ID
			final String toolIDString = requestInputs.getParameter("ToolID");

			if (toolIDString != null) {
				try {
					toolID = Integer.valueOf(requestInputs.getParameter("ToolID"));
				} catch (final NumberFormatException e) {
					log.error("Error in " + getName() + " v." + getVersion() + ": Invalid tool id received in job parameters.");
					return false;
				}
			}

			// Stays 0 if counting fails; parsing still goes ahead.
			int numberOfFileNodes = 0;

			FileInputStream inputStream = null;
			/*
			 * We're using StAX as file lists can be large. Will attempt to
			 * count the number of <XIP_File/> nodes in the given XML file, so
			 * that percentage increments can be reported
			 */
			try {
				// The file is opened once for counting here and again for parsing, because
				// counting consumes the stream.
				inputStream = new FileInputStream(inputXML);
				numberOfFileNodes = StaxXIPHelper.countNodes(inputStream, XIP_FILE.getNodeName());
			} catch (final Exception e) {
				log.error("Error trying to count nodes in:" + inputXML + ": " + e.getMessage());
			} finally {
				CloseUtils.close(inputStream);
			}

			// Set up the Characterisation handler which is to be used for
			// handling XIP entries in the incoming XML file
			CharacterisationHandler handler;
			try {
				// Create an instance of the handler and set it up
				handler = characterisationHandler.newInstance();
				// All handler fields are set before setup() is called. setTotalNumberOfNodes also
				// resets the node counter.
				handler.setCharacterisationProcess(this);
				handler.setErrorWriter(requestInputs.getErrorWriter());
				handler.setJobID(requestInputs.getJobId());
				handler.setFileLocationPath(parameters.getFileLocationPath());
				handler.setToolID(toolID);
				handler.setTotalNumberOfNodes(numberOfFileNodes);
				handler.setWorkArea(requestInputs.getWorkArea());
				handler.setup();
			} catch (final Exception e) {
				log.error("Error creating an instance of the current characterisation handler: " + inputXML + ": " + e.getMessage());
				return false;
			}

			/*
			 * Set up the STAX helper used for doing the actual parsing and
			 * handler hand-off.
			 */
			final StaxXIPHelper<TypeFile> staxHelper = new StaxXIPHelper<TypeFile>(handler);

			// An empty message means no parse error; the finally block uses its length to decide
			// whether to write SDB_CHRP_02.
			String errorMessage = "";

			inputStream = null;
			FileOutputStream outputStream = null;
			// Parse the supplied input file
			try {
				inputStream = new FileInputStream(inputXML);
				outputStream = new FileOutputStream(outputXML);
				staxHelper.parse(inputStream, outputStream);
			} catch (final XMLStreamException xmlEx) {
				errorMessage = "Error parsing xml file ";
				log.error(errorMessage + inputXML + " in " + getClass(), xmlEx);
				return false;
			} catch (final JAXBException jaxbEx) {
				errorMessage = "Error processing XIP entities in file ";
				log.error(errorMessage + inputXML + " in " + getClass(), jaxbEx);
				return false;
			} catch (final Exception e) {
				errorMessage = "Unknown error parsing xml file ";
				log.error(errorMessage + inputXML + " in " + getClass(), e);
				return false;
			} finally {
				CloseUtils.close(inputStream);
				CloseUtils.close(outputStream);

				// This runs after the catch blocks' return statements, once both streams are
				// closed.
				if (errorMessage.length() > 0) {
					requestInputs.getErrorWriter().error(ErrorCodes.SDB_CHRP_02.name(), ErrorCodes.SDB_CHRP_02.toString() + errorMessage, inputXML);
				}
				// Teardown the current tool
				handler.teardown();
			}

			// The helper can mark a failure without throwing, in which case false is returned with
			// no SDB_CHRP_02 entry.
			if (staxHelper.isFailed()) {
				return false;
			}

			return true;
		} else {
			// Check error writer exists
			if(requestInputs.getErrorWriter() != null) {
				// The parameter error is written only when an error writer was supplied, and it is
				// always logged.
				requestInputs.getErrorWriter().error(ErrorCodes.SDB_CHRP_01.name() + "-" + parameters.getErrorCode(), parameters.getErrorMessage(), "", parameters.getErrorMessageArgs());
			}

			log.error(parameters.getErrorMessage());
			return false;
		}
	}
}
