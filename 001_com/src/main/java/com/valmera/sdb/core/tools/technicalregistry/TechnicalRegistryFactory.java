/*
 * Builds a TechnicalRegistry by reflection from a class name. Call setClassName before
 * getInstance.
 */
package com.valmera.sdb.core.tools.technicalregistry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instantiates a TechnicalRegistry from a configured class name.
 */
public class TechnicalRegistryFactory {

    private Log log = LogFactory.getLog(getClass());
    
    private String className;
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    public TechnicalRegistry getInstance() {
        try {
            // Needs an accessible no-argument constructor. A null or unknown name, or a failing
            // constructor, is logged and gives null.
            Object registryObject = Class.forName(className).newInstance();
            // A class that loads but is not a TechnicalRegistry gives null without logging.
            if (!(registryObject instanceof TechnicalRegistry)) {
                return null;
            }
            return (TechnicalRegistry) registryObject;
        } catch (Exception e) {
            log.error("Could not create TechnicalRegistry class: " + className, e);
            return null;
        }
    }
}
