package com.valmera.sdb.core.tools.migration.components;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeFiles;

/**
 * Interface to manage the migrated component tidy up
 *
 */
public interface ComponentTidy {

    /**
     * Perform the updates required to this component
     * to reflect a migration of another component
     *
     * @param requestInputs
     *        execution inputs
     * @param component
     *        to migrate
     * @param preTransFileSet
     *        files pre-migration
     * @param postTransFileSet
     *        files post migration
     * @return the migrated component
     * @throws Exception
     *         if migration fails
     */
    public TypeComponentManifestation tidyComponent(ProcessInputs requestInputs,
                                                    TypeComponentManifestation component,
                                                    TypeFiles preTransFileSet,
                                                    TypeFiles postTransFileSet)
                                                                               throws Exception;
}
