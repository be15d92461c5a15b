package com.valmera.sdb.core.tools.preservationplanning;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.preservationplanning.common.ErrorCodes;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeAccession;
import com.valmera.sdb.core.xip.TypeAccumulation;
import com.valmera.sdb.core.xip.TypeCollection;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeDeliverableUnitComponent;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeIngestedFileSet;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeRelatedDeliverableUnit;
import com.valmera.sdb.core.xip.TypeStatus;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;

/**
 * Job step that loads a XIP, marks every transformation unit NEW and the listed existing entities
 * SAME, then writes the XIP to the output file.
 */
public class UpdateEntityStatus extends AbstractJobQueueProcess implements
    JobQueueServiceCommand {

  @Override
  public String getName() {
    return "Update Entity Status";
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  public String getDescription() {
    return "update.entity.status.job.description";
  }

  /**
   * Only missing parameters are reported through the error writer. A failure to load or save the
   * XIP is thrown out of start instead.
   */
  public boolean start(ProcessInputs processInputs) throws Exception {

    // get required input parameters
    String inputXMLFile = processInputs.getParameter("XMLInputFile");
    String outputXMLFile = processInputs.getParameter("XMLOutputFile");
    // if we dont have all required param we must fail
    if (!validateParameters(processInputs.getErrorWriter(), inputXMLFile, //
      outputXMLFile)) {
      return false;
    }
    // load the xip
    XIP xip = StaxXIPMarshaller.loadFromXML(new File(inputXMLFile));
    
    // Each call touches a separate list in the XIP, so the order of these updates does not change
    // the result.
    updateDeliverableUnits(xip);
    updateManifestations(xip);
    updateAccessions(xip);
    updateAccumulations(xip);
    updateTransformationUnits(xip);
    updateCollections(xip);
    updateRelatedDeliverableUnits(xip);
    updateFiles(xip);
    updateIngestedFileSets(xip);

    // Save the XIP into the output directory
    StaxXIPMarshaller.saveToXIP(xip, new File(outputXMLFile));
    // The MetadataFile response names the file just written, so a following step reads the updated
    // XIP.
    saveResponseParameter("MetadataFile", outputXMLFile, processInputs.getJobId());

    return true;
  }

  /**
   * Change the status on the IngestedFileSets to SAME.
   * 
   * @param xip the xip
   */
  private void updateIngestedFileSets(XIP xip) {
    for (TypeIngestedFileSet typeIngestedFileSet : xip.getIngestedFileSets()
        .getIngestedFileSet()) {
      typeIngestedFileSet.setStatus(TypeStatus.SAME);
    }

  }

  /**
   * Change the status on the Files to SAME.
   * 
   * @param xip the xip
   */
  private void updateFiles(XIP xip) {
    for (TypeFile typeFile : xip.getFiles().getFile()) {
      typeFile.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * Change the status on the RelatedDeliverableUnits to SAME.
   * 
   * @param xip the xip
   */
  private void updateRelatedDeliverableUnits(XIP xip) {
    // Related deliverable units are held in the DeliverableUnits section, next to the deliverable
    // units themselves.
    for (TypeRelatedDeliverableUnit typeRelatedDeliverableUnit : xip
        .getDeliverableUnits().getRelatedDeliverableUnit()) {
      typeRelatedDeliverableUnit.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * Change the status on the Collections to SAME.
   * 
   * @param xip the xip
   */
  private void updateCollections(XIP xip) {
    for (TypeCollection typeCollection : xip.getCollections().getCollection()) {
      typeCollection.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * Change the status on the Transformation Units to NEW.
   * 
   * @param xip the xip
   */
  private void updateTransformationUnits(XIP xip) {
    for (TypeTransformationUnit typeTransformationUnit : xip
        .getTransformations().getTransformationUnit()) {
      // Transformation units are the only entities this job marks NEW; every other kind updated
      // here is set to SAME.
      typeTransformationUnit.setStatus(TypeStatus.NEW);
    }
  }

  /**
   * Change the status on the Accumulations to SAME.
   * 
   * @param xip the xip
   */
  private void updateAccumulations(XIP xip) {

    // Accumulations and accessions both live under the Aggregations section of the XIP.
    for (TypeAccumulation typeAccumulation : xip.getAggregations()
        .getAccumulation()) {
      typeAccumulation.setStatus(TypeStatus.SAME);
    }

  }

  /**
   * Change the status on the Accessions to SAME.
   * 
   * @param xip the xip
   */
  private void updateAccessions(XIP xip) {
    for (TypeAccession typeAccession : xip.getAggregations().getAccession()) {
      typeAccession.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * Change the status on the Manifestations to SAME.
   * 
   * @param xip the xip
   */
  private void updateManifestations(XIP xip) {
    // Only the manifestations themselves are updated here; their component manifestations keep
    // their status.
    for (TypeManifestation typeManifestation : xip.getDeliverableUnits()
        .getManifestation()) {
      typeManifestation.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * Change the status on the ComponentManifestations to SAME.
   * 
   * @param typeManifestation the typeManifestation
   */
  private void updateComponentManifestations(
      TypeManifestation typeManifestation) {
    for (TypeComponentManifestation typeComponentManifestation : typeManifestation
        .getComponentManifestation()) {
      typeComponentManifestation.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * Change the status on the DeliverableUnits to SAME.
   * 
   * @param xip the xip
   */
  private void updateDeliverableUnits(XIP xip) {
    // Only the deliverable units themselves are updated here; their components keep their status.
    for (TypeDeliverableUnit typeDeliverableUnit : xip.getDeliverableUnits()
        .getDeliverableUnit()) {
      typeDeliverableUnit.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * Change the status on the DeliverableUnitComponents to SAME.
   * 
   * @param typeDeliverableUnit the typeDeliverableUnit
   */
  private void updateDeliverableUnitComponents(
      TypeDeliverableUnit typeDeliverableUnit) {
    for (TypeDeliverableUnitComponent typeDeliverableUnitComponent : typeDeliverableUnit
        .getDeliverableUnitComponent()) {
      typeDeliverableUnitComponent.setStatus(TypeStatus.SAME);
    }
  }

  /**
   * validate the input parameters
   * 
   * @param errorWriter the error writer
   * @param inputXMLFile the input xip
   * @param outputXMLFile the output xip
   * @return is all ok
   */
  private boolean validateParameters(ErrorWriter errorWriter,
    String inputXMLFile, String outputXMLFile) {
    // Only null is rejected here. Whether the input file exists, or the output folder does, is
    // found out only when the load or save runs.
    if ((inputXMLFile == null) || (outputXMLFile == null)) {
      errorWriter.error(ErrorCodes.SDB_PP_107.toString(),// 
        "Invalid input parameters", null);
      return false;
    }
    return true;
  }

}
