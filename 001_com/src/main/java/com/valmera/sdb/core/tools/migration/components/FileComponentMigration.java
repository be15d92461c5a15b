/*
 * Migrates one file component through a single migration pathway. It validates the transformation
 * unit, pathway, cached input files and tool, then runs the tool's export. The component and
 * transformation unit are then rewritten to point at the produced files. Each linked component is
 * offered a ComponentTidy pass so it can follow the renamed files. Every failure, whether from
 * validation or a caught exception, is reported through the request's ErrorWriter and ends in a
 * null return, so callers get no MigrationEntities and must read the written errors to learn why.
 */
package com.valmera.sdb.core.tools.migration.components;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.migration.Migrate;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeMigrationPathwayRef;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Managing the migration process for file components. It executes the
 * relevant migrate tool and applies relevant updates to the XIP.
 * 
 */
public class FileComponentMigration extends AbstractComponentMigration {

    /**
     * see
     * {@link ComponentMigration#migrateComponent(com.valmera.sdb.core.jobqueue.engine.ProcessInputs, TypeManifestation, TypeComponentManifestation , TypeTransformationUnit, Map, String)}
     */
    @Override
    public MigrationEntities migrateComponent(
                                              ProcessInputs requestInputs,
                                              TypeManifestation manifestation,
                                              TypeComponentManifestation componentManifestation,
                                              TypeTransformationUnit transformationUnit,
                                              Map<String, TypeMigrationPathway> migrationPathways,
                                              String ingestedFileSetRef) {
        ErrorWriter errorWriter = requestInputs.getErrorWriter();
        try {
            // Zero pathway refs and two or more are both rejected, because only the first entry is
            // ever used below.
            if (transformationUnit.getMigrationPathwayRefs().size() != 1) {
                errorWriter.error(ErrorCodes.SDB_FCMG_02.name(),
                                  "Transformation does not contain 1 migration pathway",
                                  transformationUnit.getTransformationUnitRef());
                return null;
            }

            // Lookup the pathway from the map
            TypeMigrationPathwayRef migrationPathwayRef = transformationUnit.getMigrationPathwayRefs()
                                                                            .get(0);
            // The pathway map is keyed by the pathway reference string, so a ref with no matching
            // key yields null here.
            TypeMigrationPathway migrationPathway = migrationPathways.get(migrationPathwayRef.getMigrationPathwayRef());
            if (migrationPathway == null) {
                errorWriter.error(ErrorCodes.SDB_FCMG_03.name(),
                                  "Migration pathway not found",
                                  transformationUnit.getTransformationUnitRef());
                return null;
            }

            // Pre-transformation file set
            String cacheDir = requestInputs.getJobParameters()
                                           .getProperty("FileCacheDirectory");
            // getPreTransFileSet silently skips refs that the file cache cannot resolve, so a
            // component whose refs are all missing arrives here as an empty set.
            TypeFiles preTransFileSet = getPreTransFileSet(cacheDir,
                                                           componentManifestation);
            if (preTransFileSet.getFile().size() == 0) {
                errorWriter.error(ErrorCodes.SDB_FCMG_05.name(),
                                  "Pre-Transformation file set is empty",
                                  "");
                return null;
            }

            // Retrieve the relevant pathway and check if it is the type
            this.log.info("Running a migration pathway for type: "
                          + migrationPathway.getPathwayType());
            if (migrationPathway.getPathwayType() == null) {
                errorWriter.error(ErrorCodes.SDB_FCMG_04.name(),
                                  "Migration pathway has no migration type",
                                  "");
                return null;
            }
            // Retrieve the migration tool
            Migrate migrationTool = getTool(migrationPathway);
            // getTool returns null both when no wrapper object is created and when the object is
            // not a Migrate.
            if (migrationTool == null) {
                errorWriter.error(ErrorCodes.SDB_FCMG_04.name(),
                                  "Migration tool not installed",
                                  migrationPathway.getTool().getClassName());
                return null;
            }
            int numberOfInputFiles = migrationTool.getNumberInputFiles();
            // A count of zero or less means the tool accepts any number of files. A mismatch is
            // reported and logged, and the migration then returns null.
            if (numberOfInputFiles > 0) {
                // For example, a tool declaring 2 inputs given a component with 3 resolvable files
                // is rejected, while a tool declaring 0 accepts all 3.
                if (preTransFileSet.getFile().size() != numberOfInputFiles) {
                    String errorMessage = "Migration tool "
                                          + migrationTool.getName()
                                          + " expects "
                                          + numberOfInputFiles + " files but is being passed "
                                          + preTransFileSet.getFile().size();
                    errorWriter.error(ErrorCodes.SDB_FCMG_01.name(),
                                      errorMessage,
                                      requestInputs.getParameter("XMLInputFile"),
                                      new Object[] { migrationTool.getName(),
                                                    numberOfInputFiles,
                                                    preTransFileSet.getFile()
                                                                   .size() });
                    this.log.error(errorMessage);
                    return null;
                }
            }
            // The transformation unit's reference is passed so the tool can tie its output to this
            // unit.
            TypeFiles postTransFileSet = migrationTool.export(transformationUnit.getTransformationUnitRef(),
                                                              preTransFileSet,
                                                              requestInputs);
            // A tool reports a failed conversion by returning no files
            if (postTransFileSet.getFile().isEmpty()) {
                // The exception is caught below, so an empty result surfaces as error SDB_FCMG_06
                // and a null return.
                throw new Exception(migrationTool.getName() + " produced no files");
            }
            // This also moves the unit's status from SAME to CHANGED and attaches an event
            // carrying the tool name, version and serialised pathway.
            transformationUnit = populateTransformationEvent(transformationUnit,
                                                             migrationPathway,
                                                             migrationTool.getName(),
                                                             migrationTool.getVersion());

            // Update the component
            if (componentManifestation.getStatus() == TypeStatus.SAME) {
                componentManifestation.setStatus(TypeStatus.CHANGED);
            }
            // Both ref lists are emptied so that they hold only output files afterwards.
            componentManifestation.setComponentManifestationType(migrationPathway.getTargetComponentManifestationType());
            componentManifestation.getFileRef().clear();
            componentManifestation.getMasterFileRef().clear();

            // This reference is drawn before any per-file references, so it always consumes the
            // next value from the generator.
            String postTransformationFileSetRef = this.referenceGenerator.getNextReference();

            transformationUnit.setTargetManifestationRef(manifestation.getManifestationRef());
            transformationUnit.setPostTransformationFileSetRef(postTransformationFileSetRef);
            // Suppose two output files come back, one with both refs set and one without a
            // fileRef. The first keeps its refs and the second gets the ingested set ref and a
            // fresh reference. Both go into fileRef, and the master list stays empty because the
            // size is 2. A file that has a fileRef but a null ingestedFileSetRef also has its
            // fileRef replaced.
            for (TypeFile file : postTransFileSet.getFile()) {
                // If no ref set or ingested file set ref is null - ensures that
                // migrated files should never have same id as ingested
                // enabling migration to go from format A to A
                if (file.getFileRef() == null
                    || file.getIngestedFileSetRef() == null) {
                    file.setIngestedFileSetRef(ingestedFileSetRef);
                    file.setFileRef(this.referenceGenerator.getNextReference());
                }
                componentManifestation.getFileRef().add(file.getFileRef());
                // If only 1 file - it is by default the masterfile
                if (postTransFileSet.getFile().size() == 1) {
                    componentManifestation.getMasterFileRef()
                                          .add(file.getFileRef());
                }
            }

            // Ask the linked components if they want to update themselves
            String componentcacheDir = requestInputs.getJobParameters()
                                                    .getProperty("ComponentCacheDirectory");
            // Each linked ref must parse as a UUID. A malformed one throws inside the try and ends
            // the whole migration in the catch block, even though the component has already been
            // changed above.
            List<String> componentLinks = componentManifestation.getLinkedComponentManifestationRef();
            for (String componentRef : componentLinks) {
                TypeComponentManifestation linkedComponentManifestation = XIPComponentManifestationCache.getComponentManifestation(new File(
                                                                                                                                             componentcacheDir),
                                                                                                                                  UUID.fromString(componentRef));
                // Type of the linked component
                String type = linkedComponentManifestation.getComponentManifestationType();
                // Retrieve the relevant tool to invoke on the component
                ComponentTidy componentTidy = (ComponentTidy) this.processQueue.createGenericToolWrapperObject(type);
                if (componentTidy == null) {
                    this.log.info("No tool can update linked components of type "
                                  + type);
                    continue;
                }
                // The tidy receives both file sets so it can map old file names to new ones. Its
                // return value is ignored because the linked component is updated in place.
                componentTidy.tidyComponent(requestInputs,
                                            linkedComponentManifestation,
                                            preTransFileSet,
                                            postTransFileSet);
            }
            // The same component object passed in is returned, now carrying the new type and refs,
            // together with the tool's output files.
            return new MigrationEntities(componentManifestation, postTransFileSet);
        } catch (Exception e) {
            // The component ref is passed both inside the message and as a separate argument.
            errorWriter.error(ErrorCodes.SDB_FCMG_06.name(),
                              "Failed to migrate component "
                                  + componentManifestation.getComponentManifestationRef(),
                              null,
                              new Object[] { componentManifestation.getComponentManifestationRef() });
            this.log.error("Failed to migrate component "
                           + componentManifestation.getComponentManifestationRef(),
                           e);
            return null;
        }
    }
}
