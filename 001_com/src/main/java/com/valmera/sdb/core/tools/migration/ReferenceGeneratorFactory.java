/*
 * Creates a ReferenceGenerator by reflection from the class name set through setClassName, using
 * that class's no-argument constructor.
 */
package com.valmera.sdb.core.tools.migration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReferenceGeneratorFactory {

    private Log log = LogFactory.getLog(getClass());

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Each call builds a new instance. It returns null when the name is unset or the class cannot
     * be loaded or instantiated, which is logged, or silently when the class is not a
     * ReferenceGenerator.
     */
    public ReferenceGenerator getInstance() {

        try {
            Object referenceObject = Class.forName(className).newInstance();
            if (referenceObject instanceof ReferenceGenerator) {
                return (ReferenceGenerator) referenceObject;
            }
        } catch (Exception e) {
            log.error("Could not create ReferenceGenerator class: " + className, e);
        }
        return null;

    }

}
