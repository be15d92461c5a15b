package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Bean class to collect data relating to component Manifestations prior to printing to XML.
 */
public final class ComponentManifestationTemplate
{
    private Set<String> componentFileRefs;
    private final Set<String> masterFileRefs;
    private final String manifestationType;
    private final TypeDeliverableUnitComponent duComponent;
    /**
     * A random ID unless setComponentManifestationRef replaces it.
     */
    private UUID componentManifestationRef = UUID.randomUUID(); // This can be overwritten with a different ID
        
    /**
     * Null sets become empty sets. Non-null sets are stored as given, not copied.
     */
    public ComponentManifestationTemplate(TypeDeliverableUnitComponent duComponent, String manifestationType, Set<String> masterFileRefs, Set<String> componentFileRefs)
    {
    	if (componentFileRefs != null)
    	{
    		this.componentFileRefs = componentFileRefs;
    	}
    	else
    	{
    		this.componentFileRefs = new HashSet<String>();
    	}
    	
    	this.manifestationType = manifestationType;
         
    	if (masterFileRefs != null)
    	{
    		this.masterFileRefs = masterFileRefs;
    	}
    	else
    	{
    		this.masterFileRefs = new HashSet<String>();
    	}
    	
        this.duComponent = duComponent;
        
        // Ensure that all the master Refs are listed among the component Refs
        this.componentFileRefs.addAll(this.masterFileRefs);
    }
    
    public ComponentManifestationTemplate(TypeDeliverableUnitComponent duComponent, String manifestationType,  String masterFileRef)
    {
        Set<String> componentFileRefs = new HashSet<String>();
         
        componentFileRefs.add(masterFileRef);
         
        // Both fields share one set, so a ref added through either getter appears in both.
        this.componentFileRefs	= componentFileRefs;
        this.masterFileRefs		= componentFileRefs;       
        this.manifestationType 	= manifestationType;
        this.duComponent 		= duComponent;
    }

    /**
     * Returns a reference to all of the File references for the Manifestation.
     *
     * @return
     * 		a reference to all of the File references for the Manifestation
     */
    public final Set<String> getComponentFileRefs()
    {
        // This returns the stored set itself, so changes made by callers alter the template.
        return componentFileRefs;
    }

    public Set<String> getMasterFileRefs()
    {
        return masterFileRefs;
    }

    /**
     * The TypeDeliverableUnitComponent object this Manifestation belongs to.
     *
     * @return
     * 		the TypeDeliverableUnitComponent of this template
     */
    public final TypeDeliverableUnitComponent getDuComponent()
    {
        return duComponent;
    }

    /**
     * Returns the manifestation type.
     *
     * @return
     * 		String describing the type of manifestation
     */
    public final String getManifestationType()
    {
        return manifestationType;
    }

    public UUID getComponentManifestationRef()
    {
        return componentManifestationRef;
    }

    public void setComponentManifestationRef(String componentManifestationRef)
    {
        // The argument must be in standard UUID text form. Otherwise UUID.fromString throws
        // IllegalArgumentException.
        this.componentManifestationRef = UUID.fromString(componentManifestationRef);
    }
}
