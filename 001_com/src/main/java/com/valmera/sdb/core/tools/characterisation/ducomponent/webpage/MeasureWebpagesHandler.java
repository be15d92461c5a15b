/*
 * Measures webpage components by counting the images a page uses that belong to the component, and
 * by reporting each page as one page. setup gathers the manifestation names and format PUIDs from
 * the inherited componentTypesList. measureComponent uses them to accept only manifestations of a
 * known type, picks the first master file with a single HTML PUID and parses it with HTMLParser.
 * It then replaces earlier measurements and adds one measurement per reference property. It
 * returns the updated manifestation, or null when the component is not a webpage or has no HTML
 * master.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.webpage;

import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.common.DUComponentUtilities;
import com.valmera.sdb.core.tools.xip.XIPFileUtilities;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeComponentManifestationMeasurement;
import com.valmera.sdb.core.xip.TypeComponentProperty;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.htmlparser.util.ParserException;

import uk.gov.bravezo.pronom.pp.ComponentType;
import uk.gov.bravezo.pronom.pp.Manifestation;

public class MeasureWebpagesHandler extends DUCMeasurementHandler
{
   private enum WebpagesErrorCodes {MWPH01} ;
   private List<String> htmlPUIDs ;
   /**
    * Manifestation names collected in setup; measureComponent ignores any manifestation whose type
    * is not in this set.
    */
   private Set<String> htmlManifestationTypes = new HashSet<String>() ;
   /* (non-Javadoc)
    * @see com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementHandler#setup()
    */
   @Override
   public void setup()
   {
      htmlPUIDs = new ArrayList<String>() ;
      for (ComponentType componentType : componentTypesList.getComponentType())
      {
         for (Manifestation manifestation : componentType.getManifestation())
         {
            htmlManifestationTypes.add(manifestation.getManifestationName()) ;
            htmlPUIDs.addAll(manifestation.getFormatPUID()) ;
         }
      }
      // Without PUIDs, getHTMLFile never finds a master, so every call to measureComponent returns
      // null. The problem is logged and reported as MWPH01.
      if (htmlPUIDs.size() == 0)
      {
         String errorMessage = "Webpage component measurement tool has no Format puids set for component manifestation type" ;
         log.error(errorMessage) ;
         errorWriter.error(WebpagesErrorCodes.MWPH01.name(), errorMessage, null) ;
      }
   }

   /* (non-Javadoc)
    * @see com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementHandler#teardown()
    */
   @Override
   public void teardown()
   {

   }

   /* (non-Javadoc)
    * @see com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementHandler#measureComponent()
    */
   @Override
   public TypeComponentManifestation measureComponent(TypeDeliverableUnitComponent referenceComponent,
                                                 TypeComponentManifestation componentManifestation, 
                                                 List<TypeFile> componentMasterFiles,
                                                 List<TypeFile> componentFiles)
   {
      // Both checks must pass; otherwise null tells the caller this handler did not measure the
      // manifestation.
      if (!componentMasterFiles.isEmpty() && htmlManifestationTypes.contains(componentManifestation.getComponentManifestationType()))
      {
         try
         {
            log.debug("measuring component") ;
            TypeFile baseHTMLFile = getHTMLFile(componentMasterFiles) ;
            // Returning here leaves the manifestation's earlier measurements untouched.
            if (baseHTMLFile == null)
               return null ;
            
            HTMLParser htmlParser = new HTMLParser() ;
            
            String htmlFileName = XIPFileUtilities.concatenateFileName(fileLocationPath, 
                  baseHTMLFile.getWorkingPath(), baseHTMLFile.getFileName()) ;
            File htmlFile = new File(htmlFileName) ;
            // Component files become File objects so that getNumberOfImages can compare them with
            // the parser's image paths.
            List<File> fileList = getComponentFileList(componentFiles) ;
            // A ParserException thrown here jumps to the catch below before anything is cleared,
            // so the manifestation is returned with its old measurements.
            htmlParser.parse(htmlFile.getParentFile(), htmlFile.getName()) ;

            // clear previous measurements
            clearPreviousMeasurements(componentManifestation) ;
            
            // One measurement is added per property of the reference component, in list order.
            // Property names are compared ignoring case, and a property matching neither name is
            // still recorded with only its ref and name set.
            List<TypeComponentProperty> properties = referenceComponent.getComponentProperty() ;
            for (TypeComponentProperty property : properties)
            {
               TypeComponentManifestationMeasurement measurement = new TypeComponentManifestationMeasurement() ;
               if (property.getPropertyName().equalsIgnoreCase("Number of Images"))
               {
                  measurement.setValue(getNumberOfImages(htmlParser, fileList)) ;
               }
               else if (property.getPropertyName().equalsIgnoreCase("Number of Pages"))
                  measurement.setValue(getNumberOfPages()) ;

               measurement.setPropertyRef(property.getPropertyRef()) ;
               measurement.setPropertyName(property.getPropertyName()) ;
               componentManifestation.getMeasurement().add(measurement) ;
               // Each new measurement gets an event naming this process and its version.
               DUComponentUtilities.insertMeasurementEvent(measurement, parentProcess.getName(), parentProcess.getVersion()) ;
            }
         }
         catch (ParserException e)
         {
            log.error("Error parsing html file: " + e.getMessage()) ;
         }
         return componentManifestation ;
      }
      else 
         return null ;
   }
   /**
    * Always returns '1' for a webpage
    * 
    * @return
    */
   private String getNumberOfPages()
   {
      return "1" ;
   }
   /**
    * Gets the numbers of images included in the component
    * 
    * @param htmlParser
    * @param fileList
    * @return
    */
   private String getNumberOfImages(HTMLParser htmlParser, List<File> fileList)
   {
      int numberOfImages = 0 ;
      Iterator<String> images = htmlParser.getImages().iterator() ;
      while (images.hasNext())
      {
         String image = images.next() ;
         // File.equals compares path names, not file contents, so an image counts only when its
         // canonical path equals the path built for a component file. For example, a page
         // referencing three images, two of which are component files, gives "2".
         if (fileList.contains(new File(image)))
         {
            ++numberOfImages ;
         }
      }
      return Integer.toString(numberOfImages) ;
   }
   /**
    * Gets the first master file with a single html format, or null if there is none
    * 
    * @param componentMasterFiles
    * @return
    */
   private TypeFile getHTMLFile(List<TypeFile> componentMasterFiles)
   {
      for (TypeFile file : componentMasterFiles)
      {
         // Master files are tried in list order; the first with exactly one format whose PUID is
         // an HTML PUID is chosen.
         List<TypeFormatInfo> formatInfos = file.getFormatInfo() ;
         if (formatInfos.size() == 1)
         {
            String puid = formatInfos.get(0).getFormatPUID() ;
            if (htmlPUIDs.contains(puid))
            {
               return file ;
            }
         }
      }
      log.error("Webpage component contains no well-formed html file") ;
      return null ;
   }
   /**
    * Gets a list of all the files in the component
    * 
    * @param componentFiles
    * @return
    */
   private List<File> getComponentFileList(List<TypeFile> componentFiles)
   {
      List<File> fileList = new ArrayList<File>() ;
      for (TypeFile file : componentFiles)
      {
         // Paths are built from fileLocationPath, the same root used for the HTML file in
         // measureComponent, so image paths and component paths share one base.
         fileList.add(XIPFileUtilities.getFileFromTypeFile(fileLocationPath, file)) ;
      }
      return fileList ;
   }

}
