package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.common.StaxHelper;
import com.valmera.sdb.core.tools.characterisation.common.ValidateParameters;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUMergeHelper;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.ReferenceExtractorHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.FileUtilities;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Common code for job queue processes that take an XIP as input, characterise and/or identify each component, and 
 * output details of these results into another XIP.
 */
public abstract class CharacteriseDUComponents extends AbstractJobQueueProcess
{
    protected DUComponentUtilities ducUtilities;
    
    /**
     * Error codes reported by this process.
     */
    enum ErrorCodes
    {
        SDB_CDUC_01, // Invalid input parameters
        SDB_CDUC_02, // General XIP file errors
        SDB_CDUC_03, // Specific processing error
        SDB_CDUC_04, // A failure to collate the results into a single XIP file
        SDB_CDUC_05,
        SDB_CDUC_06 // Files but no DU Manifestations 
    }
    
    /**
     * Sets the {@link DUComponentUtilities} object used by the tool.
     * 
     * @param ducUtilities A DUComponentUtilities object
     */
    public void setDucUtilities(DUComponentUtilities ducUtilities)
    {
        this.ducUtilities = ducUtilities;
    }
    
    
    /**
     * Validates input and processes the input XIP file.
     */
    public boolean start(ProcessInputs requestInputs)
    {
        // Validate the input parameters
        ValidateParameters parameters = new ValidateParameters(requestInputs);
        // A parameter failure is reported as SDB_CDUC_01 with the parameter error code appended,
        // and no file is read.
        if (parameters.validate())
        {
            try
            {
                // Initialise process information
                updatePercentComplete(requestInputs.getJobId(),0,1, "Initialising...");
                
                // Process the input XIP file     
                List<String> duRefs = getDURefs(parameters.getInputFile());
                // The number of DeliverableUnits picks the route: none is an error, one may still
                // need splitting, and more are split one fragment per DeliverableUnit.
                switch (duRefs.size())
                {
                    case 0:
                    {
                        requestInputs.getErrorWriter().error(ErrorCodes.SDB_CDUC_02.name(), "XMLInputFile contains no DeliverableUnits", parameters.getInputFile());
                        return false;
                    }
                    case 1:
                    {   
                        processSingleDU(requestInputs);
                        break;
                    }
                    default:
                    {
                        processMultipleDUs(requestInputs);
                        break;
                    }
                }       
                  
                // Reaching here means no exception was thrown. Errors written to the error writer
                // further down do not change this result.
                return true;
            }
            catch (Exception e)
            {
                // Any exception from the processing steps is reported as SDB_CDUC_03 and makes
                // start return false.
                log.error(e.getMessage());
                requestInputs.getErrorWriter().error(ErrorCodes.SDB_CDUC_03.name(), 
                								"Unknown error measuring deliverable unit components: " + e.getMessage(),
                							    parameters.getInputFile(), e.getMessage());
                return false;
            }
        }
        else
        {
            // The error writer is checked for null only in this branch. The other branches call it
            // directly.
            if (requestInputs.getErrorWriter() != null)
            {
                // The reported code has the form "SDB_CDUC_01-" followed by the code from the
                // parameter validation.
                requestInputs.getErrorWriter().error(ErrorCodes.SDB_CDUC_01.name() + "-" + parameters.getErrorCode(), parameters.getErrorMessage(), "", parameters.getErrorMessageArgs());
            }
            log.error("Error in " + getName() + " v." + getVersion() + ": " + parameters.getErrorMessage());
            
            return false;
        }
    }
    
    /**
     * If the input file contains only 1 DeliverableUnit, it might still require splitting into Manifestations.
     */
    private void processSingleDU(ProcessInputs requestInputs) throws Exception
    {
        String inputXMLFile	 = requestInputs.getParameter("XMLInputFile");
        String outputXMLFile = requestInputs.getParameter("XMLOutputFile");

        // A single DeliverableUnit with several manifestations takes the same split route as
        // several DeliverableUnits.
        switch (getDUManifestationRefs(inputXMLFile).size())
        {
            case 0:
            {
                requestInputs.getErrorWriter().error(ErrorCodes.SDB_CDUC_06.name(), "XMLInputFile contains no manifestations", inputXMLFile);
                break;
            }
            case 1:
            {   
                // Split 0 of 1 with no cache directory, so processDeliverableUnit builds its own
                // cache and removes it afterwards.
                processDeliverableUnit(inputXMLFile, outputXMLFile, requestInputs, 0, 1, null);
                break;
            }
            default:
            {
                processMultipleDUs(requestInputs);
                break;
            }
        } 
    }
    
    /**
     * Processes an XML file containing multiple DeliverableUnits.
     * <ol>
     * <li>Splits the input file into separate XIP fragments containing one DeliverableUnit each.
     * <li>Characterises all of the DeliverableUnit components in each DeliverableUnit.
     * <li>Merges the components back into a single XIP file.
     * </ol>
     */
    private void processMultipleDUs(ProcessInputs requestInputs) throws Exception
    {
        File workArea = new File(requestInputs.getWorkArea());
        
        String inputXMLFile	 = requestInputs.getParameter("XMLInputFile");
        String outputXMLFile = requestInputs.getParameter("XMLOutputFile");
        String filecacheDir  = requestInputs.getParameter("FileCacheDirectory");

        File fileEntityDirectory;
       
        // Use the default file cache to look up files for all DeliverableUnits in this XIP. 
        if (filecacheDir == null)
        {
        	// Without a FileCacheDirectory parameter, a cache is created under the work area and
        	// deleted once all fragments are processed. A supplied directory is filled but kept.
        	fileEntityDirectory = XIPFileCache.cacheFileEntities(workArea, inputXMLFile);
        }
        // Use the supplied cache directory
        else
        {
            fileEntityDirectory = new File(filecacheDir);
            XIPFileCache.cacheFileEntities(inputXMLFile, fileEntityDirectory);
        }
        
        // Split the input XIP into fragments containing one DeliverableUnit each.
        Set<String> duFiles = splitIntoDeliverableUnits(workArea, requestInputs.getParameter("XMLInputFile"), fileEntityDirectory);

        // Process each DeliverableUnit fragment in turn.
        Set<String> outputFiles = new HashSet<String>();
        int currentDU = 0;
        // Holds the number of fragments. It is used as the progress total.
        int totalNumberOfManifestations = duFiles.size();
        
        try
        {
        for (String file : duFiles)
        {
            // Generate an output XML file to place the result of processing this fragment:
            File outputFile = File.createTempFile("temp", ".xip", new File(requestInputs.getWorkArea()));
            
            // Characterise each component from the XML file in turn
            processDeliverableUnit(file, outputFile.getAbsolutePath(), requestInputs, currentDU++, totalNumberOfManifestations, fileEntityDirectory);
            
            // Save the name of each output file:
            outputFiles.add(outputFile.getAbsolutePath());
        }
        }
        finally
        {
        try
        {
        	// Only a cache created by this method is deleted. A failure to delete is logged and
        	// processing continues.
        	if (filecacheDir == null)
        	{
        		FileUtilities.deleteTree(fileEntityDirectory);
        	}
        }
        catch (IOException ioEx)
        {
        	log.error("Could not delete bucket File xip fragments");
        }
        }
        
        // Merge all of the output XIP files from component characterisation:
        mergeXIPFiles(workArea, outputFiles, inputXMLFile, outputXMLFile, requestInputs.getErrorWriter());
        
        // Temporary fragments and outputs are removed only when every earlier step returned
        // normally.
        deleteTemporaryFiles(duFiles);
        deleteTemporaryFiles(outputFiles);
    }
    
    /**
     * Deletes the files in the supplied set of files.
     * @param duFiles		the set of files to delete.
     */
    private void deleteTemporaryFiles(Set<String> duFiles)
    {
        for (String tempFile : duFiles)
        {
            // A failed delete is only logged, and the remaining files are still attempted.
            if (!new File(tempFile).delete())
            {
                log.error("Could not delete temporary file " + tempFile);
            }
        }    	
    }
    
    /**
     * Processes a single DeliverableUnit XIP document. If no directory of cached File entities is supplied,
     * the File entities are cached here and the cache is removed afterwards unless a cache directory parameter was given.
     * 
     * @param inputFile
     * 			a filename containing the XIP document to process
     * @param outputFile
     * 			a filename for the output XIP document to create. This file is created if it does not exist.  If it does exist, it will be overwritten
     * @param requestInputs
     *			parameters collected from the engine
     * @param splitNumber
     * 			the number of the DeliverableUnit in the overall XIP document
     * @param splitTotal
     * 			the total number of DeliverableUnits contained in the overall XIP document
     * @param splitFileLocation
     * 			an existing directory of cached File entities, or null
     * @throws Exception
     * 			if processing fails
     */
    public void processDeliverableUnit(String inputFile, String outputFile, ProcessInputs requestInputs, int splitNumber, int splitTotal, File splitFileLocation) throws Exception
    {   
        int jobId = requestInputs.getJobId();
        File workArea = new File(requestInputs.getWorkArea());
        
        // A paused job waits here. A cancelled job returns before any caching and writes no
        // output.
        checkForPause(jobId);
	    if (isCancelled(jobId))
	    { 
            return; 
        }       
        updatePercentComplete(jobId, splitNumber, splitTotal, "Caching files");

        String filecacheDir = requestInputs.getParameter("FileCacheDirectory");
        
        File fileEntityDirectory;
        // A null location means this is a standalone call, so the cache is built here.
        if (splitFileLocation == null)
        {
            // Store all of the File objects in the manifestation in a temporary directory for later retrieval     	
            if (filecacheDir == null)
            {
        		fileEntityDirectory = XIPFileCache.cacheFileEntities(workArea, inputFile);
            }
            // Use the supplied cache directory
            else
            {
        		fileEntityDirectory = new File(filecacheDir);
                XIPFileCache.cacheFileEntities(inputFile, fileEntityDirectory);
            }
        }
        else
        {
            fileEntityDirectory = splitFileLocation;
        }
        
        try
        {
            // Pause and cancel are checked again after caching, so they take effect before
            // characterisation starts.
            checkForPause(jobId);
            if (isCancelled(jobId))
            {
                return;
            }
            updatePercentComplete(jobId, splitNumber, splitTotal, "Processing components");
             
            // Implemented by tool
            characteriseDeliverableUnit(inputFile, outputFile, requestInputs, fileEntityDirectory);
        }
        finally
        {
            try
            {    	
                // Only a cache built in this call is deleted: one neither passed in nor named by
                // FileCacheDirectory. This runs in finally, so it also happens when
                // characterisation throws.
                if (splitFileLocation == null && filecacheDir == null)
                {
            	    FileUtilities.deleteTree(fileEntityDirectory);
                }
            }
            catch (IOException ioEx)
            {
                // A delete failure is logged and does not replace an exception thrown by
                // characterisation.
                log.error("Failed to delete temporary lookup files", ioEx);
            }
        }
    }
    
    /**
     * Characterise an XIP document containing one or more Deliverable Units. 
     * 
     * @param inputFile
     * 			the input XIP document to process
     * @param outputFile
     * 			the output XIP document to create. This file is created if it does not exist
     * @param requestInputs
     *			parameters collected from the engine
     * @param fileEntityDirectory
     * 			the directory of cached File entities
     * @throws Exception 
     * 			if characterisation fails
     */
    protected abstract boolean characteriseDeliverableUnit
    (
        String inputFile, 
        String outputFile, 
        ProcessInputs requestInputs,
        File fileEntityDirectory
    ) 
    throws Exception;
    
    /**
     * Gets a list of DeliverableUnits from an input XIP file.
     * 
     * @param inputFile An XIP file
     * @return          A list of DeliverableUnits
     * @throws Exception
     */
    private List<String> getDURefs(String inputFile) throws Exception
    {
        // Initialise a parser for collecting DeliverableUnit references
        ReferenceExtractorHandler componentFileRefhandler = 
        		new ReferenceExtractorHandler("XIP/DeliverableUnits/DeliverableUnit/DeliverableUnitRef");

        StaxXIPHelper<String> componentFileRefparser =
        		new StaxXIPHelper<String>(componentFileRefhandler);
		        
        // Extract the list of DeliverableUnit references:
        FileInputStream inputStream = null;
        
        try
        {
            inputStream = new FileInputStream(inputFile);
            componentFileRefparser.parse(inputStream, "XIP/DeliverableUnits/Manifestation");
            		
            return componentFileRefhandler.getRefs();
        }
        finally
        {
        	// The stream is closed even when parsing throws.
        	CloseUtils.close(inputStream);
        }        
    }    

    /**
     * Gets a list of Manifestations from an input XIP file containing a single DeliverableUnit.
     * 
     * @param inputFile An XIP file
     * @return          A list of Manifestations
     * @throws Exception
     */
    private List<String> getDUManifestationRefs(String inputFile) throws Exception
    {
        // Initialise a parser for collecting Manifestation references
        ReferenceExtractorHandler componentFileRefhandler = 
        		new ReferenceExtractorHandler("XIP/DeliverableUnits/Manifestation/DeliverableUnitRef");

        StaxXIPHelper<String> componentFileRefparser =
        		new StaxXIPHelper<String>(componentFileRefhandler);
		        
        // Extract the list of Manifestation references:
        FileInputStream inputStream = null;
        
        try
        {
            inputStream = new FileInputStream(inputFile);
            componentFileRefparser.parse(inputStream, "XIP/Files");
            		
            return componentFileRefhandler.getRefs();
        }
        finally
        {
        	// The stream is closed even when parsing throws.
        	CloseUtils.close(inputStream);
        }        
    }
    
    
    /**
     * Split the input XIP file into separate fragments containing one DeliverableUnit element each
     *
     * @param workarea 
     * 			a scratch area for temporary files
     * @param inputFile 
     * 			the input XIP file
     * @param fileEntityDirectory
     * 			the directory of cached File entities
     * @return
     * 			a set of temporary file names for the output fragments
     * @throws Exception
     */
    private Set<String> splitIntoDeliverableUnits(File workarea, String inputFile, File fileEntityDirectory) throws Exception
    {
        log.debug("Splitting input XIP file into separate deliverable units");
        
        // The splitter writes its fragment files into the work area.
        DeliverableUnitsSplitter deliverableUnitsSplitter = new DeliverableUnitsSplitter(workarea);
        
        deliverableUnitsSplitter.split(new File(inputFile), fileEntityDirectory);
        
        if (log.isDebugEnabled())
        {
            log.debug
            (
                "Input XIP file split into " +  
                deliverableUnitsSplitter.getOutputFileNames().size() +
                " files"
            );
        }

        return deliverableUnitsSplitter.getOutputFileNames();
    }

    /**
     * Collate the contents of several XIP fragments into one file following a characterisation phase.  
     *  
     * @param workarea
     * 		the directory to write a temporary file to.
     * @param duFiles
     * 		the individual file names that need to be collated
     * @param inputFile
     * 		the original input XIP file to use as a "skeleton" for the final output XIP
     * @param outputFile
     * 		the file everything should be collated to
     * @param errorWriter
     * 		the writer for reporting merge errors
     */
    private void mergeXIPFiles(File workarea, Set<String> duFiles, String inputFile, String outputFile, ErrorWriter errorWriter) 
    {
        PrintStream fileListStream = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

    	try
    	{
	        log.debug("Merging output XIP documents into OutputXIPFile");
	        
	        // Write a temporary file to contain the names of the fragments
	        File fileList = File.createTempFile("fileList", ".txt", workarea);
	        
	        fileListStream = new PrintStream(fileList);
	        
	        for (String fileName : duFiles)
	        {
	        	fileListStream.println(fileName);
	        }
	        // The file is closed before the merge so its contents are written out before
	        // DUMergeHelper reads it. The second close in finally has no further effect.
	        fileListStream.close();
	        
	        // Merge the listed fragments into the skeleton of the input file
	        StaxHelper duMergeHelper = new DUMergeHelper(fileList, errorWriter);
	        
	        inputStream = new FileInputStream(inputFile);
	        outputStream = new FileOutputStream(outputFile);
	
	        duMergeHelper.parse(inputStream, outputStream);
	        		
	        // This deletion is skipped if the merge throws, so the list file then stays in the
	        // work area.
	        if (!fileList.delete())
	        {
	        	log.error("Unable to delete temporary file " + fileList);
	        }
	        
	        log.debug("Merge complete");
    	}
    	catch (Exception e)
    	{
    	    // Merge failures are reported as SDB_CDUC_04 and not rethrown, so the caller carries
    	    // on and deletes its temporary files.
    	    log.error("Error merging Deliverable unit components: " + e.getMessage());
    	    errorWriter.error(ErrorCodes.SDB_CDUC_04.name(), 
					"Error merging characterised DU components: " + e.getMessage(), 
				    outputFile, e.getMessage());	      		      	    
    	}
    	finally
    	{
    	    CloseUtils.close(fileListStream);
    	    CloseUtils.close(inputStream);
    	    CloseUtils.close(outputStream);
    	}
    }
}
