package com.valmera.sdb.core.tools.characterisation.ducomponent;

import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.FileRefLookup;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import uk.gov.bravezo.pronom.pp.ComponentTypesList;

/**
 * Base class for DUCIdentificationHandler implementations. See {@link com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationPairing}
 */
public abstract class DUCIdentificationHandler implements StaxXIPHandler<TypeFile>, DUCIdentificationTool
{
    protected final Log log = LogFactory.getLog(this.getClass());
    protected ComponentTypesList componentTypesList;
    private XIPPrinter<TypeComponentManifestation> duComponentManifestationsPrinter;
    protected DUCIdentificationProcess parentProcess;
    protected FileRefLookup fileRefLookup;
    protected ErrorWriter errorWriter;
    protected DUComponentUtilities duComponentUtilities;
    /**
     * This and the skeletal set have no default. Both must be set before the first processNode
     * call.
     */
    private Set<String> masterFileRefs;
    private Set<String> masterFileRefsInSkeletalComponents;
    private Map<String, ComponentManifestationTemplate> skeletalComponentTemplates;
    private List<TypeDeliverableUnitComponent> identifiedComponents;

    @Override
    public Class<TypeFile> getBaseClass()
    {
        return TypeFile.class;
    }

    @Override
    public String getNodePath()
    {
        return "XIP/Files/File";
    }

    /**
     * This always returns null. Results are either printed through the manifestation printer or
     * collected in this handler.
     */
    @Override
    public TypeFile processNode(TypeFile fileNode) throws Exception
    {
        // If the fileRef is in a Master fileRef found in another component then skip processing this file
        if(masterFileRefs.contains(fileNode.getFileRef()))
        {
            // Write out an information message for debugging
            if(log.isDebugEnabled())
            {
                log.debug("FileRef " + fileNode.getFileRef() + " already contained in a Component Manifestation");
            }
        }
        // Else if the current is identified as Master file inside a skeletal component
        else if(masterFileRefsInSkeletalComponents.contains(fileNode.getFileRef()))
        {
            // Identify the component that it is master of and add it to the list of templates.
            ComponentManifestationTemplate componentTemplate = identifyComponent(fileNode);
            // Templates with no file refs are dropped. A later template for the same fileRef
            // replaces the earlier one.
            if(componentTemplate != null && componentTemplate.getComponentFileRefs().size() > 0)
            {
                // Skeletal templates are collected rather than printed, and callers read them
                // through getSkeletalComponentTemplates.
                getSkeletalComponentTemplates().put(fileNode.getFileRef(), componentTemplate);
            }

        }
        // Else proceed with un-identified and un-included files
        else
        {
            // Get component info, if it returns null some identification may have failed so the component won't be present in identifiedComponents
            ComponentManifestationTemplate componentTemplate = identifyComponent(fileNode);
            if (componentTemplate != null && componentTemplate.getComponentFileRefs().size() > 0)
            {
                TypeDeliverableUnitComponent duComponent = componentTemplate.getDuComponent();
                // A null component stops work on this file only. Nothing is recorded or printed
                // for it.
                if(duComponent == null) {
                    log.error("Component manifestation tool returned a null component");
                    return null;
                }
                // The component is recorded before its manifestation is printed. The printer must
                // have been set before this point.
                getIdentifiedComponents().add(duComponent);

                TypeComponentManifestation componentManifestation = DUComponentUtilities.createComponentManifestationFromTemplate(componentTemplate);
                duComponentManifestationsPrinter.print(componentManifestation, "ComponentManifestation");
            }
        }
        return null;
    }

    /**
     * Required to output the manifestations as they're identified
     *
     * @param duComponentManifestationsPrinter
     */
    public void setDuComponentManifestationsPrinter(XIPPrinter<TypeComponentManifestation> duComponentManifestationsPrinter){
        this.duComponentManifestationsPrinter = duComponentManifestationsPrinter;
    }

    /**
     * Sets the current parent process instance.
     * @param parentProcess
     */
    public void setParentProcess(DUCIdentificationProcess parentProcess){
        this.parentProcess=parentProcess;
    }

    /**
     * Sets the lookup used to resolve File references.
     * @param fileRefLookup
     */
    public void setFileRefLookup(FileRefLookup fileRefLookup){
        this.fileRefLookup=fileRefLookup;
    }

    public void setErrorWriter(ErrorWriter errorWriter) {
        this.errorWriter = errorWriter;
    }

    /**
     * Provide the DUComponentUtilities object used to create component references to identified components
     *
     * @param duComponentUtilities
     */
    public void setDuComponentUtilities(DUComponentUtilities duComponentUtilities){
        this.duComponentUtilities = duComponentUtilities;
    }

    /**
     * Allows the setting of an externally provided DROID ComponentTypesList.
     *
     * @param componentTypesList
     */
    public void setComponentTypesList(ComponentTypesList componentTypesList)
    {
        this.componentTypesList = componentTypesList;
    }

    /**
     * Master fileRefs that have already been included in a component manifestation and should be ignored by component handlers
     * @param masterFileRefs
     */
    public void setMasterFileRefs(Set<String> masterFileRefs)
    {
        this.masterFileRefs = masterFileRefs;
    }

    /**
     * Master fileRefs inside skeletal components; the templates identified for them are collected instead of printed
     * @param masterFileRefsInSkeletalComponents
     */
    public void setMasterFileRefsInSkeletalComponents(Set<String> masterFileRefsInSkeletalComponents)
    {
        this.masterFileRefsInSkeletalComponents = masterFileRefsInSkeletalComponents;
    }

    /**
     * The component templates identified for master fileRefs inside skeletal components, keyed by fileRef.
     * @return
     */
    public Map<String, ComponentManifestationTemplate> getSkeletalComponentTemplates()
    {
        // The map is created on first use, so callers always get a non-null map that processNode
        // fills.
        if(skeletalComponentTemplates == null)
            skeletalComponentTemplates = new HashMap<String, ComponentManifestationTemplate>();
        return skeletalComponentTemplates;
    }

    /**
     * Master fileRefs that have already been included in a component manifestation and should be ignored by component handlers
     * @return
     */
    public Set<String> getMasterFileRefs()
    {
        // This may be null until setMasterFileRefs is called.
        return masterFileRefs;
    }

    /**
     * Master fileRefs inside skeletal components
     * @return
     */
    public Set<String> getMasterFileRefsInSkeletalComponents()
    {
        return masterFileRefsInSkeletalComponents;
    }

    @Override
    public final List<TypeDeliverableUnitComponent> getIdentifiedComponents(){
        // The list is created on first use and is never null once returned.
        if(this.identifiedComponents == null)
            this.identifiedComponents = new ArrayList<TypeDeliverableUnitComponent>();
        return this.identifiedComponents;
    }

}
