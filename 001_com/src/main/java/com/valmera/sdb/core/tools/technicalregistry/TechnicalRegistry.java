/*
 * Declares the registry lookups: characterisation tool lists by format PUID, schema and DTD text
 * as bytes, formats at risk and migration pathways as XIP documents, and component tool and
 * property lists. Its two pathway updates report success as a boolean instead of returning data.
 */
package com.valmera.sdb.core.tools.technicalregistry;

import com.valmera.sdb.core.xip.XIP;

import uk.gov.bravezo.pronom.chr.ToolList;
import uk.gov.bravezo.pronom.chr.ToolPropertiesList;
import uk.gov.bravezo.pronom.pp.ComponentToolList;
import uk.gov.bravezo.pronom.pp.ComponentTypesList;
import uk.gov.bravezo.pronom.pp.PUIDPair;

public interface TechnicalRegistry {

    String getDescription();

    ToolList getIdentificationTools();

    ToolList getValidationTools(String pUIDFormat);

    ToolList getPropertyExtractionTools(String pUIDFormat);

    ToolList getObjectExtractionTools(String pUIDFormat);

    ToolPropertiesList getToolProperties();

    byte[] getSchema(String schemaNamespace, String schemaLocation);

    byte[] getDTD(String publicID, String systemID);

    XIP getFormatsAtRisk(int riskThreshold);

    XIP getFormatsByMigrationType(String pathwayType);

    ComponentToolList getComponentIdentificationTools(String componentManifestationType);

    ComponentToolList getComponentMeasurementTools(String componentManifestationType);

    ComponentTypesList getComponentProperties();

    XIP getMigrationPathways(PUIDPair pair);

    /**
     * setToCurrent is a boxed Boolean, so callers may pass null.
     */
    boolean setPathwayApproval(String accessToken, long pathwayId, String pathwayType, Boolean setToCurrent);

    boolean setPathwayCurrent(String accessToken, long pathwayId, String pathwayType);
}
