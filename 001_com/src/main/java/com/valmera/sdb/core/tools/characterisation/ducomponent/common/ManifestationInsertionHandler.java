/*
 * Attaches component manifestations to each streamed Manifestation node whose ManifestationFile
 * refs include every master file ref of that component. The first manifestation to match a
 * component receives the given object. Later matches receive the object returned by
 * DUCIdentificationProcess.createCopyWithDifferentRef. unInsertedComponents tracks which component
 * refs have not yet matched and wasManifestationInserted reports whether all have, so that result
 * is meaningful only after the whole stream has been processed.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationProcess;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adds the component manifestations to the manifestations holding all of
 * their master files
 */
public class ManifestationInsertionHandler implements
        StaxXIPHandler<TypeManifestation> {
    
    protected final Log log = LogFactory.getLog(getClass());
    
    private Set<TypeComponentManifestation> componentManifestations;
    private Set<String> unInsertedComponents;
    
    public ManifestationInsertionHandler(
            Set<TypeComponentManifestation> componentManifestations) {
        
        this.componentManifestations = componentManifestations;
        // Keyed by ref, so two component manifestations sharing one ref count as a single entry.
        // The first of them to match removes it, and the other then gets the replacement object.
        this.unInsertedComponents = new HashSet<String>(componentManifestations.size());
        
        for (TypeComponentManifestation comp : componentManifestations) 
            this.unInsertedComponents.add(comp.getComponentManifestationRef());
    }
    
    /*
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getBaseClass()
     */
    public Class<TypeManifestation> getBaseClass() {
        return TypeManifestation.class;
    }
    
    /*
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getNodePath()
     */
    public String getNodePath() {
        return "XIP/DeliverableUnits/Manifestation";
    }
    
    /*
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#processNode(java.lang.Object)
     */
    public TypeManifestation processNode(TypeManifestation manifestation)
            throws Exception {
        
        List<String> masterFileRefs = new ArrayList<String>();
        
        for (TypeManifestationFile file : manifestation.getManifestationFile()) 
            masterFileRefs.add(file.getFileRef());
        
        for (TypeComponentManifestation componentManifestation : componentManifestations) {
            // Manifestation has all the master files of this component
            if (masterFileRefs.containsAll(componentManifestation.getMasterFileRef())) {
                
                // Only the reassignment is conditional. The add below runs for every matching
                // component, with either the original or the replacement object.
                if (this.unInsertedComponents.contains(componentManifestation.getComponentManifestationRef()))
                    this.unInsertedComponents.remove(componentManifestation.getComponentManifestationRef());
                else
                    // Only the first one of the list is used, create a new object for the second
            componentManifestation 
            	= DUCIdentificationProcess.createCopyWithDifferentRef(componentManifestation);
            
                manifestation.getComponentManifestation().add(componentManifestation);
            }
        }
        
        // The manifestation is returned with its additions, and it is returned even when nothing
        // matched.
        return manifestation;
    }
    
    public boolean wasManifestationInserted() {
        return this.unInsertedComponents.isEmpty();
    }
}
