/*
 * Registers the webpage identification step. It names IdentifyWebpagesHandler as the class that
 * does the work and supplies the fixed name, description and version of this process.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.webpage;

import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCIdentificationProcess;

/**
 * DU Component identification of webpages 
 *
 */
public class IdentifyWebpages extends DUCIdentificationProcess
{

   @Override
   public Class< ? extends DUCIdentificationHandler> getHandler()
   {
      return IdentifyWebpagesHandler.class;
   }

   public String getDescription()
   {
      return "Identifies html pages";
   }

   @Override
   public String getName()
   {
      return "identifyWebpages";
   }

   @Override
   public String getVersion()
   {
      return "1.0";
   }

}
