/*
 * Runs as a job-queue step that narrows a preservation plan XIP to a set of migration pathways and
 * writes the result to an output file. start checks the input and output paths and takes selected
 * pathway refs from parameter keys. When there are none, it derives one pathway per source format
 * from the PathwaysChoice list and from current pathways whose tool bean exists. It then drops
 * transformation units left with no selected pathway refs and every unselected pathway, saves the
 * XIP, and records PathwaysExist and MetadataFile as response parameters. Every failure is
 * reported through the job's ErrorWriter and returns false.
 */
package com.valmera.sdb.core.tools.preservationplanning;

import com.valmera.sdb.core.jobqueue.engine.AbstractJobQueueProcess;
import com.valmera.sdb.core.jobqueue.engine.JobQueueServiceCommand;
import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.preservationplanning.common.ErrorCodes;
import com.valmera.sdb.core.tools.preservationplanning.common.PreservationPlanningUtilities;
import com.valmera.sdb.core.tools.preservationplanning.common.ValidateParameters;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeMigrationPathway;
import com.valmera.sdb.core.xip.TypeMigrationPathwayRef;
import com.valmera.sdb.core.xip.TypeMigrationPathways;
import com.valmera.sdb.core.xip.TypeTransformationUnit;
import com.valmera.sdb.core.xip.XIP;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectPreservationPathways extends AbstractJobQueueProcess
	implements JobQueueServiceCommand {


  public static final String PP3Paramater = "PP3_";
  /**
   * Parameter keys that begin with this prefix ("PP3_Selected") name an explicitly selected
   * pathway; the rest of the key is the pathway ref.
   */
  public static final String PPSelected = PP3Paramater + "Selected";


  public String getDescription() {
    return "select.preservation.pathways.job.description";
  }

  @Override
  public String getName() {
    return "Select Preservation Pathways";
  }

  @Override
  public String getVersion() {
    return "1.0";
  }

  protected static final Log log = LogFactory.getLog(SelectPreservationPathways.class);

  /**
   * Set through the setter below; start calls beanExists on it only when no pathway was selected
   * through parameter keys, so it must be set before that branch runs.
   */
  private PreservationPlanningUtilities preservationPlanningUtilities;

  /**
   * @param preservationPlanningUtilities the preservationPlanningUtilities to set
   */
  public void setPreservationPlanningUtilities(
      PreservationPlanningUtilities preservationPlanningUtilities) {
    this.preservationPlanningUtilities = preservationPlanningUtilities;
  }

  /**
   * Returns true only once the filtered XIP has been written; each earlier check writes its own
   * error code and returns false without touching the output file.
   */
  public boolean start(ProcessInputs requestInputs) throws Exception {
    Set<String> selectedPathways = new HashSet<String>();
    ValidateParameters parameters = new ValidateParameters(requestInputs);
    ErrorWriter errorWriter = requestInputs.getErrorWriter();
    if (!parameters.validate()) {
      errorWriter.error(ErrorCodes.SDB_PP_306.toString(), "Paramaters not valid", null, null);
      return false;
    } 
    //get required input parameters
    String inputXMLFile = parameters.getInputFile();
    String outputXMLFile = parameters.getOutputFile();
    
    
    
  
    // if we dont have all required param we must fail
    if (inputXMLFile == null || outputXMLFile == null) {
      errorWriter.error(ErrorCodes.SDB_PP_301.toString(),// 
        "Invalid input parameters", null, null);
      return false;
    }
    
   
    
    // Check XML input file exists
    if(!(new File(inputXMLFile).exists()) ){
        errorWriter.error(ErrorCodes.SDB_PP_307.toString(),// 
          "XML Input file does not exist", inputXMLFile, null);
        return false;
    }
    
    // Check XIP folder exists
    if (!new File(outputXMLFile).getAbsoluteFile().getParentFile().exists()) {
        errorWriter.error(ErrorCodes.SDB_PP_308.toString(),// 
          "XML Output file does not exist", outputXMLFile, null);
        return false;
    }
    
    // Only the keys are read here; the values of the selection parameters are never looked at.
    Set<String> parameterKeyset = requestInputs.getParameterKeyset();
    // Form array of the PP selected nodes
    for (String parameter : parameterKeyset){
        if (parameter.startsWith(PPSelected)){
            // For a key "PP3_SelectedMP1" the ref is "MP1"; a repeated ref collapses into one set
            // entry.
            String pathwayRef = parameter.substring(PPSelected.length());
            selectedPathways.add(pathwayRef);
            
        }
    }
    
    
    // Load the jobs XIP or fail
    File preservationPlan = new File(inputXMLFile);
    XIP inputXIP;
    try {
      inputXIP = StaxXIPMarshaller.loadFromXML(preservationPlan);
    } catch (Exception e) {
      errorWriter.error(ErrorCodes.SDB_PP_302.toString(), //
        "Unable to read input XML file "
        + preservationPlan.getPath() + ".\n" + e.getMessage(),
        preservationPlan.toString(),
        new Object[] { preservationPlan.getPath(), e.getMessage() });
      return false;
    }


    // filter out non-managed tools
    List<String> pathwayIdsChoice = getPathwayIdsChoice(requestInputs);
    // Explicit selections win outright; the fallback below runs only when no parameter key carried
    // the prefix.
    if (selectedPathways.isEmpty()) {
      Map<String, String> pathways = new HashMap<String, String>();
      
      TypeMigrationPathways migrationPathways = inputXIP.getMigrationPathways();
      for (TypeMigrationPathway migrationPathway : migrationPathways.getMigrationPathway()) {
        String beanName = migrationPathway.getTool().getClassName();
        String pathwayPuid = migrationPathway.getMigrationPathwayRef();
        // A pathway listed in PathwaysChoice is considered even when it is not current.
        boolean isChosen = pathwayIdsChoice.contains(pathwayPuid);
        if (isChosen || migrationPathway.isCurrent()) {
          // Pathways whose tool class has no matching bean are skipped with a warning, so the
          // fallback can never select them.
          if (preservationPlanningUtilities.beanExists(beanName)) {
            String sourcePUID = migrationPathway.getOriginalFormat().getFormatInfo().getFormatPUID();
            // Keeps one pathway per source format PUID: a current pathway only fills an empty
            // slot, while a chosen one always overwrites. With current A then chosen B for the
            // same format, B wins; with chosen B then current C, B stays; with two chosen
            // pathways, the later one wins.
            if (isChosen || !pathways.containsKey(sourcePUID)) {
              pathways.put(sourcePUID, pathwayPuid);
            } 
          } else {
            log.warn("no tool wrapper found for: " + beanName);
          }
        } else {
          continue;
        }
      }
      // If nothing qualified, the set is empty, PathwaysExist becomes "false", and the pruning
      // below removes every pathway and every transformation unit.
      selectedPathways = new HashSet<String>(pathways.values());
    }
    saveResponseParameter("PathwaysExist", Boolean.toString((!selectedPathways.isEmpty())),
        requestInputs.getJobId());

    // remove all Transformation Units whose Migration Pathways are not approved
    // (removed)
    removeUnusedTransformationUnits(selectedPathways, inputXIP);
    // remove all Migration Pathways that are not approved (removed)
    removeUnselectedPathways(selectedPathways, inputXIP);
    
    
    
    // Save the XIP into the output directory
    try {
      // MetadataFile is recorded only after the write succeeds.
      StaxXIPMarshaller.saveToXIP(inputXIP, new File(outputXMLFile));
      saveResponseParameter("MetadataFile", outputXMLFile, requestInputs.getJobId());
      return true;
      
      
    } catch (Exception e) {
      // The exception itself is neither logged nor passed on; only the output path goes into the
      // error arguments.
      errorWriter.error(ErrorCodes.SDB_PP_309.toString(), //
          "Unable to save xip to file: " + outputXMLFile,
          null,
          new Object[] { outputXMLFile });
    }
    
    return false;
  }
  
  // Splits the comma separated PathwaysChoice parameter into pathway ids
  private List<String> getPathwayIdsChoice(ProcessInputs requestInputs) {
      // Always returns a list, which is empty when the parameter is missing or blank.
      List<String> pathwayIdsChoice = new ArrayList<String>();
      String pathwaysChoice = requestInputs.getParameter("PathwaysChoice");
      if ((pathwaysChoice == null) || (pathwaysChoice.isEmpty())) {
          return pathwayIdsChoice;
      }
      String[] pathwaysChoiceList = pathwaysChoice.split(",");
      for (String pathwayChoice : pathwaysChoiceList) {
          try {
              // Trims each entry and strips every inner space, so " MP 1,MP2" gives "MP1" and
              // "MP2".
              pathwayIdsChoice.add(pathwayChoice.trim().replaceAll(" ", ""));
          } catch (Exception ex) {
              log.warn("failed to parse pathways choice list" + pathwayChoice);
          }
      }
      return pathwayIdsChoice;
  }
  
  /**
   * Removal goes through the iterator so the live pathway list can be edited while it is walked;
   * the XIP passed in is changed in place.
   */
  private void removeUnselectedPathways(Set<String> selectedPathways, XIP inputXIP) {
      Iterator<TypeMigrationPathway> pathwayIterator = inputXIP.getMigrationPathways().getMigrationPathway().iterator();
      while (pathwayIterator.hasNext()) {
          TypeMigrationPathway pathway = pathwayIterator.next();
          String pathwayRef = pathway.getMigrationPathwayRef();
          if (!selectedPathways.contains(pathwayRef)) {
              pathwayIterator.remove();
          }
      }
  }
  
  private void removeUnusedTransformationUnits(Set<String> selectedPathways, XIP inputXIP) {
      // Each unit first loses its refs to unselected pathways and is then dropped when none
      // remain; a unit that still refers to at least one selected pathway stays, keeping only
      // those refs.
      Iterator<TypeTransformationUnit> tuIterator = inputXIP.getTransformations().getTransformationUnit().iterator();
      while (tuIterator.hasNext()) {
          TypeTransformationUnit tu = tuIterator.next();
          Iterator<TypeMigrationPathwayRef> mpIterator = tu.getMigrationPathwayRefs().iterator();
          while (mpIterator.hasNext()) {
              TypeMigrationPathwayRef pathwayRef = mpIterator.next();
              if (!selectedPathways.contains(pathwayRef.getMigrationPathwayRef())) {
                  mpIterator.remove();
              }
          }
          // Also removes a unit that had no refs to begin with.
          if (tu.getMigrationPathwayRefs().isEmpty()) {
              tuIterator.remove();
          }
      }
  }


}
