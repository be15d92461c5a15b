package com.valmera.sdb.core.tools.migration.components;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.jobqueue.engine.ProcessQueue;
import com.valmera.sdb.core.tools.migration.ReferenceGenerator;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.util.Map;

/**
 * Interface to manage the component migration
 * 
 */
public interface ComponentMigration {

    /**
     * Providing an id generator for generating the file references
     * 
     * @param referenceGenerator
     *        ref generator
     */
    public void setReferenceGenerator(ReferenceGenerator referenceGenerator);

    /**
     * Providing a process queue for the migration process to be executed under
     * 
     * @param processQueue
     *        process queue
     */
    public void setProcessQueue(ProcessQueue processQueue);

    /**
     * Migrate the component
     * 
     * @param requestInputs
     *        execution inputs
     * @param manifestation
     *        containing the component
     * @param component
     *        to migrate
     * @param transformationUnit
     *        details of the migration
     * @param migrationPathways
     *        available pathways
     * @param ingestedFileSetRef
     *        ingested file reference
     * @return the transformed component
     */
    MigrationEntities migrateComponent(ProcessInputs requestInputs,
                                       TypeManifestation manifestation,
                                       TypeComponentManifestation component,
                                       TypeTransformationUnit transformationUnit,
                                       Map<String, TypeMigrationPathway> migrationPathways,
                                       String ingestedFileSetRef);

}
