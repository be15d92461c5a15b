/*
 * Decides whether a file is a web page and, if so, groups it with the local files it references
 * into one component template. setup reads the format PUIDs of every manifestation configured for
 * this tool, and it must run before identifyComponent, which uses that list. identifyComponent
 * accepts a file only when it has a single format whose PUID is in the list. It then parses the
 * file with HTMLParser, maps each referenced image, anchor target, LINK and script file to a file
 * ref, and returns a template with the page as its sole master file. Any other file yields null.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.webpage;

import com.valmera.sdb.core.tools.characterisation.ducomponent.ComponentManifestationTemplate;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.htmlparser.util.ParserException;

import uk.gov.bravezo.pronom.pp.ComponentType;
import uk.gov.bravezo.pronom.pp.ComponentTypesList;
import uk.gov.bravezo.pronom.pp.Manifestation;

public class IdentifyWebpagesHandler extends DUCIdentificationHandler
{
   /**
    * Created in setup; it stays empty when no component types are configured, and then
    * identifyComponent accepts no file.
    */
   private List<String> htmlPUIDs ;
   private String componentManifestationType ;
   private enum WebpagesErrorCodes {IWPH01}
   private final static String errorMessage = "Webpage component identification tool has no format PUID set for component manifestation type" ;
   /* (non-Javadoc)
    * @see com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationHandler#setup()
    */
   @Override
   public void setup() throws Exception
   {
      htmlPUIDs = new ArrayList<String>() ;
      // Component types are looked up by the tool's bean name, so the configuration attached to
      // this tool decides which formats count as HTML.
      ComponentTypesList componentTypesList = duComponentUtilities.getComponentTypesForIdentificationTool(parentProcess.getToolBeanName()) ;
      if (componentTypesList != null)
      {
         for (ComponentType componentType : componentTypesList.getComponentType())
         {
            for (Manifestation manifestation : componentType.getManifestation())
            {
               htmlPUIDs.addAll(manifestation.getFormatPUID()) ;
            }
         }
         // With no PUIDs no file can ever match. The error is logged and reported under code
         // IWPH01, but setup still returns normally.
         if (htmlPUIDs.size() == 0)
         {
            log.error(errorMessage) ;
            errorWriter.error(WebpagesErrorCodes.IWPH01.name(), errorMessage, null) ;
         }
         else
         {
            // The manifestation type comes from the first manifestation of the first component
            // type only, while the PUIDs come from all of them.
            componentManifestationType = componentTypesList.getComponentType().get(0).getManifestation().get(0).getManifestationName() ;
         }
      }
   }

   /* (non-Javadoc)
    * @see com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationHandler#teardown()
    */
   @Override
   public void teardown()
   {

   }

   /* (non-Javadoc)
    * @see com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationHandler#identifyComponent(com.valmera.sdb.core.xip.TypeFile)
    */
   @Override
   public ComponentManifestationTemplate identifyComponent(TypeFile fileNode)
   {
      HTMLParser htmlParser = new HTMLParser() ;
      if (log.isDebugEnabled())
         log.debug("processing node " + fileNode.getFileRef()) ;
      ComponentManifestationTemplate componentManifestation = null ;
      Set<String> fileRefs = new HashSet<String>() ;
      // Files with no identified format, or with more than one, are never treated as HTML.
      if (fileNode.getFormatInfo().size() == 1)
      {
         String puid = fileNode.getFormatInfo().get(0).getFormatPUID() ;
         if (htmlPUIDs.contains(puid))
         {
            String filePath = XIPFileUtilities.concatenateFileName(fileRefLookup.getFileLocationPath(), 
                  fileNode.getWorkingPath(), fileNode.getFileName()) ;
            File file = new File(filePath) ;
            try
            {
               // The page's own directory becomes the parser's base, so relative references
               // resolve from the page's location.
               htmlParser.parse(file.getParentFile(), file.getName()) ;
            }
            catch (ParserException e)
            {
               log.error("Error parsing well formed html file " + file.getAbsolutePath(), e) ;
               // Only a ParserException aborts here. Memory and I/O failures are swallowed inside
               // parse, so the component is still built from whatever references were collected.
               return null ;
            }
            // add all the files for the component
            // images
            for (String image : htmlParser.getImages())
            {
               // Canonical paths are mapped back to file refs through the lookup. Only non-empty
               // refs are kept, and the set stores a file once even when several tags reference
               // it.
               String ref = fileRefLookup.getFileRef(new File(image)) ;
               if (ref.length() > 0)
                  fileRefs.add(ref) ;
            }
            // local hrefs
            for (String doc : htmlParser.getLocalHREFs())
            {
               String ref = fileRefLookup.getFileRef(new File(doc)) ;
               if (ref.length() > 0)
                  fileRefs.add(ref) ;
            }
            // links
            for (String link : htmlParser.getLinks())
            {
               String ref = fileRefLookup.getFileRef(new File(link)) ;
               if (ref.length() > 0)
                  fileRefs.add(ref) ;
            }
            // scripts
            for (String link : htmlParser.getScripts())
            {
               String ref = fileRefLookup.getFileRef(new File(link)) ;
               if (ref.length() > 0)
                  fileRefs.add(ref) ;
            }
            Set<String> masterFileRefs = new HashSet<String>() ;
            // The master set holds only the page itself; the referenced files go into the other
            // set.
            masterFileRefs.add(fileNode.getFileRef()) ;
            TypeDeliverableUnitComponent duComponent = DUComponentUtilities.createDUComponent("Originally a webpage",
                  componentTypesList.getComponentType().get(0), parentProcess.getName(), parentProcess.getVersion()) ;
            componentManifestation = new ComponentManifestationTemplate(duComponent, componentManifestationType, masterFileRefs, fileRefs) ;
         }
      }

      if (log.isDebugEnabled())
      {
         log.debug("node processed " +  fileNode.getFileRef()) ;
         // Reports 0 for a file that was not accepted.
         log.debug(fileRefs.size() + " files added to component") ;
      }
      return componentManifestation ;
   }

}
