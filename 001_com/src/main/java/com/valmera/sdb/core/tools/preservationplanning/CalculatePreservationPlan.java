/*
 * Builds a preservation plan: it takes an input XIP file and a formats-at-risk file and writes a
 * copy of the XIP whose Transformations element lists the manifestations at risk. start validates
 * the parameters and the file locations, then caches the file entities in the work area. It reads
 * the formats at risk and streams the input XIP through ActiveManifestationsAtRiskHandler to build
 * transformation units. Finally it reloads the input XIP, sets those transformations on it and
 * saves it to the output path. The AreFilesAtRisk and MetadataFile response parameters are stored
 * on success, and any step that throws ends the job with SDB_PP_108.
 */
package com.valmera.sdb.core.tools.preservationplanning;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.preservationplanning.common.ErrorCodes;
import com.valmera.sdb.core.tools.preservationplanning.common.ValidateParameters;
import com.valmera.sdb.core.tools.preservationplanning.data.ActiveManifestationsAtRiskHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.FilesAtRisk;
import com.valmera.sdb.core.utilities.FormatsAtRisk;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.utilities.XIPFileCache;
import com.valmera.sdb.core.utilities.XIPFileFormat;
import com.valmera.sdb.core.utilities.XIPFileFormatDiskCache;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeTransformations;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import javax.xml.bind.JAXBException;

public class CalculatePreservationPlan extends AbstractJobQueueProcess implements JobQueueServiceCommand
{
	public String getDescription()
	{
		return "calculate.preservation.plan.job.description";
	}

	@Override
	public String getName()
	{
		return "Calculate Preservation Plan";
	}

	@Override
	public String getVersion()
	{
		return "1.0";
	}

	public boolean start(final ProcessInputs requestInputs)
  {
    // The three file paths come from ValidateParameters, but MigrationPathwayRole is read directly
    // and is not checked, so it may be null.
    final ValidateParameters parameters = new ValidateParameters(requestInputs);
    final String inputXMLFile = parameters.getInputFile();
    final String outputXMLFile = parameters.getOutputFile();
    final String formatsFile = parameters.getFormatsAtRiskFile();
    final String pathwayRoleName = requestInputs.getParameter("MigrationPathwayRole");

    // A missing file path is reported as SDB_PP_107, while a missing pathway role does not stop
    // the job.
    if (inputXMLFile == null || outputXMLFile == null || formatsFile == null)
    {
      requestInputs.getErrorWriter().error(ErrorCodes.SDB_PP_107.toString(), "Invalid input parameters", null);
      return false;
    }

    // ensure files exist
    if (!new File(inputXMLFile).exists())
    {
      requestInputs.getErrorWriter().error(ErrorCodes.SDB_PP_102.toString(), "XML Input file does not exist", inputXMLFile);
      return false;
    }

    // The output file may not exist yet, so only its directory is checked. getAbsoluteFile makes a
    // bare name such as "plan.xml" resolve against the working directory, so getParentFile does
    // not return null.
    if (!new File(outputXMLFile).getAbsoluteFile().getParentFile().exists())
    {
      requestInputs.getErrorWriter().error(ErrorCodes.SDB_PP_103.toString(), "XML Output file does not exist", outputXMLFile);
      return false;
    }

    if (!new File(formatsFile).exists())
    {
      requestInputs.getErrorWriter().error(ErrorCodes.SDB_PP_101.toString(), "Formats at Risk file does not exist", formatsFile);
      return false;
    }

    final int jobId = requestInputs.getJobId();
    try
    {
      // Cache the file entities
      updatePercentComplete(jobId, 0, 4, "Caching File Entities...");
      // The returned directory is read later by XIPFileFormatDiskCache and removed once the plan
      // has been written.
      final File fileCacheDir = XIPFileCache.cacheFileEntities(new File(requestInputs.getWorkArea()), parameters.getInputFile());

      // get formats at risk
      updatePercentComplete(jobId, 1, 4, "Reading formats at Risk - PP0");
      // This may return null when the file cannot be opened or parsed, and that null is passed on
      // unchanged.
      final FormatsAtRisk formatsAtRisk = getFormatsAtRisk(parameters.getFormatsAtRiskFile(), requestInputs.getErrorWriter());

      // Calculate transformation units
      updatePercentComplete(jobId, 2, 4, "Calculate manifestations at risk");
      final TypeTransformations transformations = createTransformationUnits(parameters.getInputFile(), formatsAtRisk, requestInputs.getErrorWriter(), fileCacheDir, pathwayRoleName);

      // add Files At Risk indicator to response object
      final Boolean areFilesAtRisk = !transformations.getTransformationUnit().isEmpty();
      saveResponseParameter("AreFilesAtRisk", Boolean.toString(areFilesAtRisk), requestInputs.getJobId());

      // output preservation plan
      updatePercentComplete(jobId, 3, 4, "Create preservation plan");
      // The input is loaded again in full, so all of its original content is kept and only the
      // Transformations element is replaced.
      final XIP outputXIP = StaxXIPMarshaller.loadFromXML(new File(inputXMLFile));
      outputXIP.setTransformations(transformations);
      StaxXIPMarshaller.saveToXIP(outputXIP, new File(outputXMLFile));

      saveResponseParameter("MetadataFile", outputXMLFile, requestInputs.getJobId());

      // An exception in any earlier step skips this line, so the cache directory is deleted only
      // after a successful run.
      XIPFileCache.deleteCacheFiles(fileCacheDir);
    }
    catch (final Exception e)
    {
      // Every failure is reduced to a single SDB_PP_108 for the writer, and the cause goes only to
      // the log.
      requestInputs.getErrorWriter().error(ErrorCodes.SDB_PP_108.toString(), "Failed to create Preservation plan", null);
      log.error("Failed to create preservation plan", e);
      return false;
    }

    return true;
  }

  /**
   * Opens the file, builds FormatsAtRisk from it through JAXB and closes the stream. A missing
   * file or a JAXB error is only logged and returns null. An object with no formats at risk is
   * reported as SDB_PP_104 but is still returned, so the job goes on.
   */
  public FormatsAtRisk getFormatsAtRisk(String formatsAtRiskXMLFile, final ErrorWriter writer)
  {
    FormatsAtRisk formatsAtRisk;
    InputStream ifs;

    try
    {
      ifs = new FileInputStream(formatsAtRiskXMLFile);
    }
    catch (final FileNotFoundException e)
    {
      log.error("File not found : " + formatsAtRiskXMLFile + "\n" + e.getMessage());
      return null;
    }

    try
    {
      formatsAtRisk = new FormatsAtRisk(ifs);
    }
    catch (final JAXBException e)
    {
      log.error("Unable to create FormatsAtRisk object from file : " + formatsAtRiskXMLFile + "\n" + e.getMessage());
      CloseUtils.close(ifs);
      return null;
    }
    try
    {
      // A failure to close is logged at debug level only, and the parsed object is still used.
      ifs.close();
    }
    catch (final IOException e)
    {
      log.debug("Unable to close file input stream : " + formatsAtRiskXMLFile + "\n" + e.getMessage());
    }

    if (!formatsAtRisk.areFormatsAtRisk())
    {
      writer.error(ErrorCodes.SDB_PP_104.name(), "There are no formats at risk", formatsAtRiskXMLFile);
    }

    return formatsAtRisk;
  }

  /**
   * Gets all files at risk and creates the transformations for them. Reports an error if there are no files at risk.
   */
  private TypeTransformations createTransformationUnits(final String inputFile, final FormatsAtRisk formatsAtRisk, final ErrorWriter errorWriter, final File fileCacheDir, final String pathwayRoleName)
  {

    // get the files at risk
    final Set<String> filesAtRiskCollection = FilesAtRisk.getFilesAtRisk(inputFile, formatsAtRisk);

    // Having no files at risk is reported as SDB_PP_105, but processing continues, so the plan
    // gets an empty Transformations element and AreFilesAtRisk is stored as false.
    if (filesAtRiskCollection.size() == 0)
    {
      errorWriter.error(ErrorCodes.SDB_PP_105.name(), "There are no files at risk", inputFile);
    }

    return getTransformations(inputFile, filesAtRiskCollection, formatsAtRisk, errorWriter, fileCacheDir, pathwayRoleName);
  }

  private TypeTransformations getTransformations(final String inputXMLFile, final Set<String> filesAtRisk, final FormatsAtRisk formatsAtRisk, final ErrorWriter errorWriter, final File fileCacheDir, final String pathwayRoleName)
  {

    // Format lookups read the per-file data that cacheFileEntities wrote into fileCacheDir.
    final XIPFileFormat fileFormat = new XIPFileFormatDiskCache(fileCacheDir);

    // The handler gets each manifestation from the StAX parse and checks it against the set of
    // files at risk.
    final ActiveManifestationsAtRiskHandler handler = new ActiveManifestationsAtRiskHandler(filesAtRisk, fileFormat, errorWriter);

    StaxXIPHelper<TypeManifestation> helper;
    try
    {
      helper = new StaxXIPHelper<TypeManifestation>(handler);
    }
    catch (final Exception e)
    {
      log.error("Unable to create StaxXIPHelper.  XIP file: " + inputXMLFile + "\n" + e.getMessage());
      // Returning null here makes start fail with SDB_PP_108 through the empty-list check.
      return null;
    }
    
    final TypeTransformations transforms;
    FileInputStream inputStream = null;
    try
    {
      inputStream = new FileInputStream(inputXMLFile);
      helper.parse(inputStream);
      // The transformations are built only after the whole file has been streamed, from the state
      // the handler collected during the parse.
      transforms = handler.getTransformations(formatsAtRisk);
    }
    catch (final FileNotFoundException e)
    {
      log.error("File not found : " + inputXMLFile + "\n" + e.getMessage());
      return null;
    }
    catch (final Exception e)
    {
      log.error("Failed to parse file : " + inputXMLFile + "\n" + e.getMessage());
      return null;
    }
    finally
    {
      // Runs on every path, so the stream is closed after both a successful parse and a parse
      // failure.
      CloseUtils.close(inputStream);
    }

    return transforms;
  }
}
