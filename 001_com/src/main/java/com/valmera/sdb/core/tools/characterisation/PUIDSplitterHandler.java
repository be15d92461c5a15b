package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.namespace.QName;

import uk.gov.bravezo.pronom.chr.Tool;

/**
 * Second-pass handler that writes each File element into one XIP document per target: a single
 * tool, a tool combination, or no tool. It also records the parameters for each document.
 */
public class PUIDSplitterHandler implements StaxXIPHandler<TypeFile> {

    private Map<String, Set<Integer>> wrappers;

    private Map<String, Properties> processParameters;

    private Map<String, XIPPrinter<TypeFile>> outputFilePrinters;

    private ProcessInputs processInputs;

    public PUIDSplitterHandler(Map<String, Set<Integer>> wrappers, ProcessInputs processInputs) {
        super();
        this.wrappers = wrappers;
        this.processInputs = processInputs;
        processParameters = new HashMap<String, Properties>();
        outputFilePrinters = new HashMap<String, XIPPrinter<TypeFile>>();
    }

    @Override
    public String getNodePath() {
        return XIP_FILE.getNodePath();
    }

    @Override
    public Class<TypeFile> getBaseClass() {
        return TypeFile.class;
    }

    @Override
    public TypeFile processNode(TypeFile fileElement) throws Exception {
        String fileRef = fileElement.getFileRef();
        // A file reference absent from the map, or with an empty set, counts as having no tool.
        if (!wrappers.containsKey(fileRef) || wrappers.get(fileRef).isEmpty()) {
            copyToNoToolAvailableFile(fileElement);
        } else {
            Set<Integer> wrapperIDs = wrappers.get(fileRef);
            if (wrapperIDs.size() > 1) {
                copyToConflictFile(fileElement, wrapperIDs);
            } else {
                copyToToolSpecificFile(fileElement, wrapperIDs.iterator().next());
            }
        }
        return fileElement;
    }

    /**
     * Saves the file to the conflict file for the given combination of tools.
     * 
     * @param fileElement The current file being processed from the XML
     * @param wrapperIDs The wrapper IDs of the digital objects
     * @throws Exception if any problem occurs in saving the file to the output file.
     */
    private void copyToConflictFile(TypeFile fileElement, Set<Integer> wrapperIDs) throws Exception {
        Properties parameters = new Properties();
        // Tools are numbered in set iteration order, and that order also fixes the bean-name order
        // in the conflict name.
        int wrapperCounter = 0;

        String name = PUIDSplitter.CONFLICT_FILE_PREFIX;
        for (Integer wrapper : wrapperIDs) {
            Tool t = characterisationInfo.getToolByID(wrapper);
            name += PUIDSplitter.FILE_SEPARATION_CHARACTER + t.getClassName();

            String toolValue = Integer.toString(t.getToolID()) + PUIDSplitter.TOOL_SEPARATION_CHARACTER + t.getClassName();
            parameters.setProperty(PUIDSplitter.TOOL_PARAMETER_PREFIX + wrapperCounter, toolValue);
            wrapperCounter++;
        }

        // The parameters are kept only for the first object with this combination. Later calls
        // rebuild them and discard them.
        if (!processParameters.containsKey(name)) {
            // E.g. work area /w, job 7, beans A and B give /w/conflicts-A-B-7.xml and
            // /w/conflicts-A-B-7.output.xml. The replace acts on every ".xml" in the path,
            // including any in the work area.
            String inputXMLFile = processInputs.getWorkArea() + File.separator + name + PUIDSplitter.FILE_SEPARATION_CHARACTER + processInputs.getJobId()
                            + ".xml";

            parameters.put("XMLInputFile", inputXMLFile);
            // Update the name of the output file, adding output before the
            // extension
            parameters.put("XMLOutputFile", inputXMLFile.replace(".xml", ".output.xml"));

            processParameters.put(name, parameters);
            // The stream writes to the XMLInputFile path.
            createOutputStream(name, inputXMLFile);
        }
        copy(fileElement, name);
    }

    /**
     * Saves the file to a tool specific file so later that tool will
     * be able to use it.
     * 
     * @param fileElement The file that we want to save to the output.
     * @param toolWrapperID The ID of the wrapper for which we need to
     *        save the file.
     * @throws Exception if any exception thrown while saving the file.
     */
    private void copyToToolSpecificFile(TypeFile fileElement, Integer toolWrapperID) throws Exception {
        Tool t = characterisationInfo.getToolByID(toolWrapperID);
        String toolID = Integer.toString(t.getToolID());
        // Keyed by the tool ID as a string, so all objects for one tool share one file. The file
        // name uses the bean name instead, e.g. /w/BeanA-7.xml.
        if (!processParameters.containsKey(toolID)) {
            String inputXMLFile = processInputs.getWorkArea() + File.separator + t.getClassName() + PUIDSplitter.FILE_SEPARATION_CHARACTER
                            + processInputs.getJobId() + ".xml";
            Properties parameters = new Properties();
            parameters.setProperty("XMLInputFile", inputXMLFile);
            // Update the name of the output file, adding output before the
            // extension
            parameters.setProperty("XMLOutputFile", inputXMLFile.replace(".xml", ".output.xml"));
            parameters.setProperty(PUIDSplitter.TOOL_ID_KEY, toolID);
            parameters.setProperty(PUIDSplitter.TOOL_BEAN_NAME, t.getClassName());
            processParameters.put(toolID, parameters);
            createOutputStream(toolID, inputXMLFile);
        }
        copy(fileElement, toolID);
    }

    /**
     * Copies the given file to the no tool availability list file.
     * 
     * @param fileElement The element of the original XML file being parsed.
     * @throws Exception if any error occurs when saving the file to the
     *         output.
     */
    private void copyToNoToolAvailableFile(TypeFile fileElement) throws Exception {
        if (!processParameters.containsKey(PUIDSplitter.NO_TOOL_AVAILABLE_FILE)) {
            String inputXMLFile = processInputs.getWorkArea() + File.separator + PUIDSplitter.NO_TOOL_AVAILABLE_FILE + PUIDSplitter.FILE_SEPARATION_CHARACTER
                            + processInputs.getJobId() + ".xml";
            File inputXML = new File(inputXMLFile);
            // Built from the parent and the name, so only the file name's ".xml" is replaced. The
            // stored output path is absolute.
            File outputFile = new File(inputXML.getParentFile(), inputXML.getName().replace(".xml", ".output.xml"));
            Properties parameters = new Properties();
            parameters.setProperty("XMLInputFile", inputXMLFile);
            parameters.setProperty("XMLOutputFile", outputFile.getAbsolutePath());
            processParameters.put(PUIDSplitter.NO_TOOL_AVAILABLE_FILE, parameters);
            // Unlike the tool and conflict files, this stream writes to the XMLOutputFile path,
            // which FileMerger collects as a result to merge.
            createOutputStream(PUIDSplitter.NO_TOOL_AVAILABLE_FILE, parameters.getProperty("XMLOutputFile"));
        }
        copy(fileElement, PUIDSplitter.NO_TOOL_AVAILABLE_FILE);
    }

    private void copy(TypeFile fileElement, String parameterName) throws Exception {
        XIPPrinter<TypeFile> xipPrinter = null;
        try {
            xipPrinter = outputFilePrinters.get(parameterName);
            // Every element is written as File in the XIP v4 namespace. The printer must already
            // exist, which the callers ensure by creating the stream first.
            xipPrinter.print(fileElement, new QName("http://www.valmera.com/XIP/v4", "File"));
        } finally {
            if (xipPrinter != null) {
                // Flushing after each element keeps completed elements on disk even if a later one
                // fails.
                xipPrinter.flush();
            }
        }
    }

    /**
     * Writes the XIP root with its namespace declarations and opens Files. Both stay open until
     * completeAllXMLDocuments writes the two matching end tags.
     */
    private void createOutputStream(String parameterName, String outputXMLFile) throws Exception {
        FileOutputStream fileOutputStream = new FileOutputStream(outputXMLFile);
        XIPPrinter<TypeFile> xipPrinter = new XIPPrinter<TypeFile>(fileOutputStream);
        outputFilePrinters.put(parameterName, xipPrinter);
        xipPrinter.writeStartElement("XIP", "");
        xipPrinter.writeNamespace("", "http://www.valmera.com/XIP/v4");
        xipPrinter.writeNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        xipPrinter.writeAttribute("xsi", "schemaLocation", "http://www.valmera.com/XIP/v4 XIP.xsd");
        xipPrinter.writeStartElement("Files", "");

        xipPrinter.flush();
    }

    /**
     * Closes the XML file for the output.
     * <p>
     * These have the <Files> elements open, so these will be closed here.
     * 
     * @throws Exception If any exception which occurs when closing the output XML document.
     */
    public void completeAllXMLDocuments() throws Exception {
        for (Map.Entry<String, XIPPrinter<TypeFile>> entry : outputFilePrinters.entrySet()) {
            XIPPrinter<TypeFile> xipPrinter = entry.getValue();
            xipPrinter.writeEndElement(); // This closes Files tag
            xipPrinter.writeEndElement(); // This closes the XIP tag
        }
    }

    /**
     * Called from a finally block, so it also runs when the documents were never completed.
     */
    public void closeAllOutputStreams() {
        for (Map.Entry<String, XIPPrinter<TypeFile>> entry : outputFilePrinters.entrySet()) {
            CloseUtils.close(entry.getValue());
        }
    }

    /**
     * Must be set before parsing, because the conflict and tool-specific paths look tools up
     * through it.
     */
    private CharacterisationInfo characterisationInfo;

    public void setCharacterisationInfo(CharacterisationInfo characterisationInfo) {
        this.characterisationInfo = characterisationInfo;
    }

    /**
     * @return the processParameters
     */
    public Map<String, Properties> getProcessParameters() {
        return processParameters;
    }

}
