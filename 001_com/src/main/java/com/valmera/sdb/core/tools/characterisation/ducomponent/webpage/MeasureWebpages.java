/*
 * Registers the webpage measurement step, naming MeasureWebpagesHandler as the class that measures
 * components and giving this process its fixed name, description and version.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.webpage;

import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementHandler;
import com.valmera.sdb.core.tools.characterisation.ducomponent.DUCMeasurementProcess;

public class MeasureWebpages extends DUCMeasurementProcess
{

   @Override
   public Class< ? extends DUCMeasurementHandler> getHandler()
   {
      return MeasureWebpagesHandler.class ;
   }

   public String getDescription()
   {
      return "Measures the properties of webpages" ;
   }

   @Override
   public String getName()
   {
      return "measureWebpages" ;
   }

   @Override
   public String getVersion()
   {
      return "1.0" ;
   }

}
