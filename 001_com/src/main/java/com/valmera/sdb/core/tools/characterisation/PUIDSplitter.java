/*
 * Routes each digital object in a characterisation XIP file to one tool. split first validates the
 * process inputs. It then parses the file once to read each object's PUIDs and asks the technical
 * registry, for the current step, for the highest-priority usable tool per PUID. The combiner
 * turns this into object-to-tool-ID sets. A second parse then copies each File element into a
 * tool-specific, conflict or no-tool file. Finally the per-file properties replace the parameters
 * in toolInfo. The bean factory, registry and combiner must all be set before split or getBestTool
 * is called.
 */
package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.tools.characterisation.common.ValidateParameters;
import com.valmera.sdb.core.tools.migration.Migrate;
import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import uk.gov.bravezo.pronom.chr.Tool;
import uk.gov.bravezo.pronom.chr.ToolList;

/**
 * This class makes sure that digital objects are sent to no more than one
 * tool. If there is any digital object that could be sent to more than one tool,
 * it creates a conflict package.
 */
public class PUIDSplitter implements BeanFactoryAware {

    /**
     * Logger instance.
     */
    private static final Log log = LogFactory.getLog(PUIDSplitter.class);

    /**
     * Base name of the file for objects that match no tool; it is also that file's key in the
     * resulting parameter map.
     */
    public static final String NO_TOOL_AVAILABLE_FILE = "noToolsAvailable";

    /**
     * Joins the parts of generated file names. For tools A and B and job 42, the conflict file is
     * named conflicts-A-B-42.xml in the work area.
     */
    public static final char FILE_SEPARATION_CHARACTER = '-';

    /**
     * Separates tool ID from class name in conflict properties, for example "3/A".
     */
    public static final char TOOL_SEPARATION_CHARACTER = '/';

    public static final String CONFLICT_FILE_PREFIX = "conflicts";

    /**
     * Conflict properties are keyed tool0, tool1 and so on, in the iteration order of the object's
     * tool set.
     */
    public static final String TOOL_PARAMETER_PREFIX = "tool";

    public static final String TOOL_ID_KEY = "ToolID";

    public static final String TOOL_BEAN_NAME = "ToolBeanName";

    private TechnicalRegistry technicalRegistry = null;

    private BeanFactory beanFactory;

    private PUIDMapCombiner puidMapCombiner;

    public void setTechnicalRegistry(TechnicalRegistry technicalRegistry) {
        this.technicalRegistry = technicalRegistry;
    }

    public void setPuidMapCombiner(PUIDMapCombiner puidMapCombiner) {
        this.puidMapCombiner = puidMapCombiner;
    }

    /**
     * Splits the parameter properties into separate files based on the
     * file format of the source file.
     * 
     * @param toolInfo The characterisation information collected so far, including
     *        the properties to be split
     */
    public void split(CharacterisationInfo toolInfo) throws Exception {

        // Validate the split parameters
        ValidateParameters validate = new ValidateParameters(toolInfo.getProcessInputs());
        // On invalid inputs the error code is recorded as SDB_PSPL_01-<validator code>, and split
        // returns without changing the parameters.
        if (!validate.validate()) {
            toolInfo.getProcessInputs().getErrorWriter()
                            .error(ErrorCodes.SDB_PSPL_01.name() + "-" + validate.getErrorCode(),
                                            validate.getErrorMessage(), "", validate.getErrorMessageArgs());
            log.error(validate.getErrorMessage());
            return;
        }

        String outputXMLFileName = validate.getOutputFile();

        // First pass: PUIDs per file reference, read from the validated output file.
        Map<String, List<String>> filePUIDs = getPUIDs(outputXMLFileName);

        // Yields only the tools actually chosen for some PUID, each with the PUIDs it will handle.
        Map<Integer, List<String>> wrapperPUIDs = getWrapperToolIDsMap(filePUIDs, toolInfo);

        Map<String, Set<Integer>> fileNamesToToolIDs = puidMapCombiner.combine(wrapperPUIDs, filePUIDs);

        PUIDSplitterHandler puidSplitterHandler = new PUIDSplitterHandler(fileNamesToToolIDs, toolInfo.getProcessInputs());
        puidSplitterHandler.setCharacterisationInfo(toolInfo);
        // Second pass over the same file, this time writing every File element to its destination
        // file.
        StaxXIPHelper<TypeFile> secondRun = new StaxXIPHelper<>(puidSplitterHandler);

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(outputXMLFileName);
            secondRun.parse(inputStream);
            // Runs only after the whole parse so that each open output gets its closing Files and
            // XIP tags.
            puidSplitterHandler.completeAllXMLDocuments();
        } finally {
            CloseUtils.close(inputStream);
            // The output streams are closed even if parsing or completion fails.
            puidSplitterHandler.closeAllOutputStreams();
        }
        Map<String, Properties> result = new HashMap<>();
        // Keys are tool IDs, conflict names or noToolsAvailable, and each maps to
        // XMLInputFile/XMLOutputFile and tool entries. Any previous parameters are discarded.
        result.putAll(puidSplitterHandler.getProcessParameters());
        toolInfo.setParameters(result);

    }

    private Map<String, List<String>> getPUIDs(String inputXML) throws Exception {
        PUIDExtractionHandler puidHandler = new PUIDExtractionHandler();
        FileInputStream inputStream = null;

        try {
            StaxXIPHelper<TypeFile> staxHelper = new StaxXIPHelper<>(puidHandler);
            inputStream = new FileInputStream(inputXML);
            staxHelper.parse(inputStream);
        } finally {
            CloseUtils.close(inputStream);
        }

        return puidHandler.getPUIDs();
    }

    /**
     * Checks which wrappers can be used for each puid. It looks up the wrappers from
     * the technical registry and picks the highest priority one.
     * 
     * @param filePUIDs A map of file and puids
     * @param toolInfo The characterisation information collected so far, including
     *        the metadata file
     * @return The tool Ids that can have digital objects sent to them, with their puids.
     * @throws Exception If any problem occurs when reading from the technical
     *         registry.
     */
    private Map<Integer, List<String>> getWrapperToolIDsMap(Map<String, List<String>> filePUIDs, CharacterisationInfo toolInfo)
                    throws Exception {
        Map<Integer, List<String>> wrappers = new HashMap<>();
        Set<String> files = filePUIDs.keySet();
        // The set ensures each PUID shared by many files is looked up in the registry only once.
        Set<String> puids = new HashSet<>();
        for (String file : files) {
            puids.addAll(filePUIDs.get(file));
        }
        for (String puid : puids) {
            Tool tool = null;
            // Validation is checked first, so if several step flags were true, validation would
            // take precedence.
            if (toolInfo.isValidationStep()) {
                try {
                    tool = getBestTool(technicalRegistry.getValidationTools(puid));
                } catch (Exception e) {
                    toolInfo.getProcessInputs().getErrorWriter()
                                    .error(ErrorCodes.SDB_PSPL_03.name(),
                                                    "Error getting validation tools from the technical registry for puid " + puid, null, puid);
                    log.error("Error getting validation tools from the technical registry: " + e.getMessage());
                    // The registry failure is recorded and then rethrown, which aborts the whole
                    // split.
                    throw e;
                }
            } else if (toolInfo.isPropertyExtractionStep()) {
                try {
                    tool = getBestTool(technicalRegistry.getPropertyExtractionTools(puid));
                } catch (Exception e) {
                    toolInfo.getProcessInputs().getErrorWriter()
                                    .error(ErrorCodes.SDB_PSPL_05.name(),
                                                    "Error getting property extraction tools from the technical registry for puid "
                                                                    + puid, null, puid);
                    log.error("Error getting property extraction tools from the technical registry: " + e.getMessage());
                    throw e;
                }
            } else if (toolInfo.isObjectExtractionStep()) {
                try {
                    tool = getBestTool(technicalRegistry.getObjectExtractionTools(puid));
                } catch (Exception e) {
                    toolInfo.getProcessInputs().getErrorWriter()
                                    .error(ErrorCodes.SDB_PSPL_04.name(),
                                                    "Error getting object extraction tools from the technical registry for puid "
                                                                    + puid, null, puid);
                    log.error("Error getting object extraction tools from the technical registry: " + e.getMessage());
                    throw e;
                }
            } else {
                // The tool stays null. None of the error branches below matches, so nothing is
                // reported and files with this PUID may fall into the no-tool file.
                log.error("Unknown stage in the characterisation process");
            }

            if (tool != null) {
                // The PUID is listed under its tool only when addTool returns true.
                if (toolInfo.addTool(puid, tool)) {
                    // Groups PUIDs by tool ID; for example, p1 and p2 both best served by tool 7
                    // give {7:[p1,p2]}.
                    if (wrappers.containsKey(tool.getToolID())) {
                        wrappers.get(tool.getToolID()).add(puid);
                    } else {
                        List<String> PUIDs = new ArrayList<String>();
                        PUIDs.add(puid);
                        wrappers.put(tool.getToolID(), PUIDs);
                    }
                }
            } else {
                // Processing continues after reporting. Objects whose PUIDs all lack a tool get an
                // empty set and are copied to the no-tool file.
                ErrorWriter errorWriter = toolInfo.getProcessInputs().getErrorWriter();
                if (toolInfo.isValidationStep()) {
                    String errorString = "No validation tools found for PUID " + puid;
                    errorWriter.error(ErrorCodes.SDB_PSPL_06.name(), errorString, "", puid);
                } else if (toolInfo.isPropertyExtractionStep()) {
                    String errorString = "No property extraction tools found for PUID " + puid;
                    errorWriter.error(ErrorCodes.SDB_PSPL_07.name(), errorString, "", puid);
                } else if (toolInfo.isObjectExtractionStep()) {
                    String errorString = "No object extraction tools found for PUID " + puid;
                    errorWriter.error(ErrorCodes.SDB_PSPL_08.name(), errorString, "", puid);
                }
            }
        }

        return wrappers;
    }

    /**
     * Gets from the list of tools the one with the highest priority.
     * 
     * @param toolList The list of tools
     * @return The tool with the highest priority.
     */
    public Tool getBestTool(ToolList toolList) {
        List<Tool> tools = toolList.getTool();
        Tool bestTool = null;
        // A lower priority number wins. Because the comparison is strict, ties keep the earlier
        // tool: priorities 5, 2, 2 pick the first tool with 2. An empty or fully filtered list
        // returns null.
        int bestPriority = Integer.MAX_VALUE;

        for (Tool tool : tools) {
            // Check that the tool entry has a valid bean name and is not a
            // migration tool, and eliminate it from contention otherwise.
            if (toolExists(tool) && !isMigrationTool(tool)) {
                int priority = tool.getToolPriority();
                if (priority < bestPriority) {
                    bestPriority = priority;
                    bestTool = tool;
                }
            }
        }

        return bestTool;
    }

    private boolean toolExists(Tool tool) {
        // The tool's class name is used as a Spring bean name.
        return beanFactory.containsBean(tool.getClassName());
    }

    private boolean isMigrationTool(Tool tool) {
        Class toolClass = beanFactory.getType(tool.getClassName());
        // Reached only after toolExists returned true, thanks to the short-circuiting &&, so
        // getType is asked about a defined bean.
        return Migrate.class.isAssignableFrom(toolClass);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        // Spring calls this because the class implements BeanFactoryAware. getBestTool relies on
        // it being set.
        this.beanFactory = beanFactory;
    }

}
