/*
 * Runs an XIP migration as one job-queue process, driven by the request parameters. start first
 * validates the parameters and reads the input file named by XMLInputFile to find its single
 * migration pathway type. It then checks that type against MigrationPathwayRole and hands off to
 * doMigration. doMigration starts the child jobs MIG1, MIG2 and MIG3 in that order through
 * processQueue, passing this job's id as their parent and stopping at the first that returns
 * false. Every failure is reported through the request's ErrorWriter and makes start return false.
 */
package com.valmera.sdb.core.tools.migration;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.EntityExtractorHandler;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

public class MigrateXIP extends AbstractJobQueueProcess implements
        JobQueueServiceCommand {

    public String getDescription() {
        return "migrate.xip.job.description";
    }

    @Override
    public String getName() {
        return "Migrate XIP";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Returns true only when parameter validation, pathway extraction, the role check and all
     * three child jobs succeed; parsing exceptions from extractPathwayType propagate to the
     * caller.
     */
    public boolean start(ProcessInputs requestInputs) throws Exception {
        ErrorWriter errorWriter = requestInputs.getErrorWriter();

        // validate input parameters

        if (ValidateMigrationParameters.validate(requestInputs)) {
            String inputFile = requestInputs.getParameter("XMLInputFile");

            // extract migration pathway from input file

            String migrationPathwayType = extractPathwayType(inputFile, errorWriter);

            // Null means extractPathwayType has already written the zero-pathway or many-pathway
            // error, so nothing more is reported here.
            if (migrationPathwayType == null) {
                return false;
            }
            // The work area is where doMigration creates its temporary output files.
            File workarea = new File(requestInputs.getWorkArea());

            String pathwayRole = requestInputs.getParameter("MigrationPathwayRole");
            // Only the parameter is trimmed and case is ignored, so a role of " Normalise "
            // matches an extracted type of "NORMALISE".
            if (pathwayRole.trim().equalsIgnoreCase(migrationPathwayType)) {
                boolean success = doMigration(requestInputs, workarea, migrationPathwayType);

                return success;
            } else {
                errorWriter.error(ErrorCodes.SDB_MIGX_01.name(), "Invalid migration role", null);
                log.error("Invalid migration role");
                return false;
            }
        } else {
            errorWriter.error(ErrorCodes.SDB_MIGX_01.name(), "Invalid request parameters", null);
            log.error("Invalid request parameters provided to Migration");
            return false;
        }
    }

    /**
     * Streams the whole file through StaxXIPHelper, while an EntityExtractorHandler collects the
     * text found at the given element path into a set. The stream is closed even when opening or
     * parsing throws, and the exception then reaches start.
     */
    protected String extractPathwayType(String inputFile, ErrorWriter errorWriter) throws Exception {

        EntityExtractorHandler<String> pathwayExtractor = new EntityExtractorHandler<String>(
                String.class, "XIP/Transformations/TransformationUnit/" + "MigrationPathwayRefs/PathwayType");

        StaxXIPHelper<String> parser = new StaxXIPHelper<String>(pathwayExtractor);

        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(inputFile);
            parser.parse(inputStream);
        } finally {
            CloseUtils.close(inputStream);
        }

        Set<String> pathwayTypes = pathwayExtractor.getEntities();

        // The extracted values form a set, so repeated values collapse: types "A", "A" give size 1
        // and return "A", while "A", "B" give size 2 and report SDB_MIGX_03.
        switch (pathwayTypes.size()) {
        case 0:
            errorWriter.error(ErrorCodes.SDB_MIGX_02.name(),
                    "Input file contains no migration pathways", inputFile);
            return null;
        case 1:
            return pathwayTypes.iterator().next();
        default:
            errorWriter.error(ErrorCodes.SDB_MIGX_03.name(),
                    "Input file contains more that one migration pathway type", inputFile);
            return null;
        }
    }

    /**
     * Runs the MIG1 (migrate), MIG2 (validate) and MIG3 (update manifestations)
     * jobs in turn, stopping at the first failure.
     */
    private boolean doMigration(ProcessInputs requestInputs, File workarea, String pathwayType)
            throws IOException {

        String input = requestInputs.getParameter("XMLInputFile");
        // createTempFile gives a unique name in the work area. MIG1 writes into this file, and
        // MIG2 and MIG3 then read it. It is deleted only on the fully successful path, so an early
        // return leaves it in place.
        String migrationOutput = File.createTempFile("mig1", "out.xml", workarea).getAbsolutePath();
        // The job id is passed as the parent id to each child job.
        int jobID = requestInputs.getJobId();
        ErrorWriter errorWriter = requestInputs.getErrorWriter();

        if (!migrate(requestInputs, migrationOutput, jobID, errorWriter, pathwayType)) {
            errorWriter.error(ErrorCodes.SDB_MIGX_04.name(), "Migration failed", input, null);
            return false;
        }

        // Validation compares the original input with the MIG1 output.
        if (!validate(requestInputs, input, migrationOutput, jobID, errorWriter, pathwayType)) {
            errorWriter.error(ErrorCodes.SDB_MIGX_05.name(),
                    "Migration validation failed to complete", migrationOutput);
            return false;
        }

        String updateManifestationsOutput = File.createTempFile("mig3", "out.xml",
                workarea).getAbsolutePath();

        // This check runs only after MIG1 and MIG2 have completed, so a missing XMLOutputFile is
        // detected after both jobs have run.
        String output = requestInputs.getParameter("XMLOutputFile");
        if (output == null) {
            errorWriter.error(ErrorCodes.SDB_UMIG_01.name(),
                    "No migrated metadata output location specified", "", null);
            return false;
        }

        if (!updateManifestations(requestInputs, input, migrationOutput, output, jobID, errorWriter, pathwayType)) {
            errorWriter.error(ErrorCodes.SDB_MIGX_06.name(),
                    "Could not insert updated manifestations", output);
            return false;
        }

        // Records the final output path under MigratedMetadataFile against this job id.
        saveResponseParameter("MigratedMetadataFile", output, requestInputs.getJobId());

        // The boolean results of the deletes are ignored.
        new File(migrationOutput).delete();
        new File(updateManifestationsOutput).delete();

        return true;
    }

    /**
     * Properties extends Hashtable, so setProperty throws NullPointerException on a null value.
     * Every parameter copied here without a check must therefore be present, and only
     * ManifestationRelRef is optional.
     */
    private boolean migrate(ProcessInputs requestInputs, String migrationOutput, int parentId,
            ErrorWriter writer, String pathwayType) {
        Properties p = new Properties();

        p.setProperty("MigrationPathwayRole", pathwayType);
        p.setProperty("XMLInputFile", requestInputs.getParameter("XMLInputFile"));
        p.setProperty("XMLOutputFile", migrationOutput);
        p.setProperty("FileLocationPath", requestInputs.getParameter("FileLocationPath"));
        p.setProperty("sourceManifestationId",
                requestInputs.getParameter("sourceManifestationId"));
        p.setProperty("targetManifestationId",
                requestInputs.getParameter("targetManifestationId"));
        p.setProperty("OutputLocationPath", requestInputs.getParameter("OutputLocationPath"));
        p.setProperty("IngestedFileSetRef", requestInputs.getParameter("IngestedFileSetRef"));
        if (requestInputs.getParameter("ManifestationRelRef") != null) {
            p.setProperty("ManifestationRelRef", requestInputs.getParameter("ManifestationRelRef"));
        }
        // The child job's boolean outcome is returned unchanged and decides whether doMigration
        // continues.
        return processQueue.startJobForRequestWaitForCompletion("MIG1", parentId, writer, p);
    }

    /**
     * MIG2 gets the original input as MIGInputFile and the MIG1 result as MIGOutputFile, plus both
     * manifestation ids.
     */
    private boolean validate(ProcessInputs requestInputs, String input, String migrationOutput,
            int parentId, ErrorWriter writer, String pathwayType) {
        Properties p = new Properties();
        p.setProperty("MigrationPathwayRole", pathwayType);
        p.setProperty("MIGInputFile", input);
        p.setProperty("MIGOutputFile", migrationOutput);
        p.setProperty("sourceManifestationId",
                requestInputs.getParameter("sourceManifestationId"));
        p.setProperty("targetManifestationId",
                requestInputs.getParameter("targetManifestationId"));
        return processQueue.startJobForRequestWaitForCompletion("MIG2", parentId, writer, p);
    }

    /**
     * MIG3 gets the same input and output pair as MIG2, plus the final XMLOutputFile location.
     */
    private boolean updateManifestations(ProcessInputs requestInputs, String input,
            String migrationOutput, String output, int parentId, ErrorWriter writer,
            String pathwayType) {
        Properties p = new Properties();
        p.setProperty("MIGInputFile", input);
        p.setProperty("MIGOutputFile", migrationOutput);
        p.setProperty("XMLOutputFile", output);
        p.setProperty("MigrationPathwayRole", pathwayType);
        p.setProperty("sourceManifestationId",
                requestInputs.getParameter("sourceManifestationId"));
        p.setProperty("targetManifestationId",
                requestInputs.getParameter("targetManifestationId"));
        return processQueue.startJobForRequestWaitForCompletion("MIG3", parentId, writer, p);
    }

}
