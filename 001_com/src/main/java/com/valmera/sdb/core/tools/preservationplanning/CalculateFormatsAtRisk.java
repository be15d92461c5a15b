/*
 * Fetches format records from the technical registry and writes them as XIP XML to the file named
 * by XMLOutputFile. start checks, in order, that there is an error writer, a MigrationPathwayRole
 * parameter and an XMLOutputFile parameter. A role of "Preservation", in any letter case, asks the
 * registry for formats at risk above an integer threshold; any other role is passed to the
 * registry as a migration type. The registry comes only from setTechnicalRegistry, and every
 * failure ends with start returning false.
 */
package com.valmera.sdb.core.tools.preservationplanning;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.preservationplanning.common.ErrorCodes;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;

public class CalculateFormatsAtRisk extends AbstractJobQueueProcess implements JobQueueServiceCommand
{
	private TechnicalRegistry technicalRegistry;

	public String getDescription()
	{
		return "calculate.formats.at.risk.job.description";
	}

	@Override
	public String getName()
	{
		return "Formats at Risk";
	}

	@Override
	public String getVersion()
	{
		return "1.0";
	}

	public boolean start(ProcessInputs requestInputs) throws Exception
	{
		if (requestInputs.getErrorWriter() == null)
		{
			// The writer is null on this path, so logInvalidParameters can only log the message.
			logInvalidParameters("Input parameters does not contain Error Writer", requestInputs.getErrorWriter());
			return false;
		}
		
		String pathwayType = requestInputs.getParameter("MigrationPathwayRole");
		if (pathwayType == null)
		{
			logInvalidParameters("Parameter MigrationPathwayRole not specified", requestInputs.getErrorWriter());
			return false;
		}
		
		String outputFileName = requestInputs.getParameter("XMLOutputFile");
		if (outputFileName == null)
		{
			logInvalidParameters("Parameter XMLOutputFile not specified", requestInputs.getErrorWriter());
			return false;
		}
		
		File outputFile = new File(outputFileName);
		
		updatePercentComplete(requestInputs.getJobId(), 0, 1, "fetching format risks");
		
		try
		{
			XIP formatsAtRisk;
			if (pathwayType.equalsIgnoreCase("Preservation"))
			{
				// A missing parameter yields null, and Integer.parseInt(null) throws
				// NumberFormatException just as non-numeric text does, so both end in the
				// SDB_PP_001 handler.
				String formatThreashold = requestInputs.getParameter("FormatRiskThreshold");
				formatsAtRisk = technicalRegistry.getFormatsAtRisk(Integer.parseInt(formatThreashold));
			}
			else
			{
				formatsAtRisk = technicalRegistry.getFormatsByMigrationType(pathwayType);
			}
			
			// A null registry result writes no output file and is reported as SDB_PP_000.
			if (formatsAtRisk != null)
			{
				StaxXIPMarshaller.getXIPMarshaller().marshal(formatsAtRisk, outputFile); 
			}
			else
			{
				requestInputs.getErrorWriter().error( ErrorCodes.SDB_PP_000.name(), "Failed to get formats at risk from the Technical Registry for"
						+ " migration pathway type " + pathwayType, null, new Object[] {pathwayType});
				
				return false;	
			}
		}
		catch (NumberFormatException e)
		{
			requestInputs.getErrorWriter().error( ErrorCodes.SDB_PP_001.name(), "No format risk threshold", "");
			return false;
		}
		catch (Exception ex)
		{
			requestInputs.getErrorWriter().error( ErrorCodes.SDB_PP_004.name(), ex.getMessage(), null, new Object[] {ex.getMessage()});
			log.error(ex.getMessage());
			return false;
		}
		catch (Throwable t)
		{
			// Errors that are not Exceptions are only logged and never reach the error writer.
			log.error(t.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Logs errors relating to process parameters
	 * 
	 * @param errorMessage
	 * @param errorWriter
	 */
	private void logInvalidParameters(String errorMessage, ErrorWriter errorWriter)
	{
		log.error(errorMessage); 
		// The check is needed because the first validation in start calls this method with a null
		// writer.
		if (errorWriter != null)
		{
			errorWriter.error( ErrorCodes.SDB_PP_003.name(), errorMessage, null, new Object[] {errorMessage});
		}
	}

	public void setTechnicalRegistry(TechnicalRegistry technicalRegistry)
	{
		this.technicalRegistry = technicalRegistry;
	}

}
