package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.tools.characterisation.common.Node;
import com.valmera.sdb.core.tools.characterisation.common.StaxHelper;
import com.valmera.sdb.core.tools.characterisation.common.XMLCopier;
import com.valmera.sdb.core.tools.characterisation.common.XMLElementCopier;
import com.valmera.sdb.core.tools.characterisation.common.XMLValidationCopier;
import com.valmera.sdb.core.tools.xip.XIP_FILE;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

/**
 * Transformer handler which travels through the XML and copies the results files
 * to the output. Files are read from the filesToMerge collection
 */
public class FileMergeHelper extends StaxHelper {

    /**
     * Collection of temp files to merge
     */
    private List<String> filesToMerge;

    /**
     * Xml copy helper object
     */
    private XMLCopier xmlCopier;

    /**
     * Constructor - sets the path to find the files location
     *  @param toolInfo, tools represented by this FileMergeHelper
     */
    public FileMergeHelper(CharacterisationInfo toolInfo) {
        // never record a node twice!
        recordingNode = false;
        // nodePath is {"XIP", "Files"}. nodePath[1] is the element name written around the merged
        // content.
        nodePath = "XIP/Files".split("/");
        // The validation step uses a validation-specific copier. Every other step copies whole
        // File elements as TypeFile.
        if (toolInfo.isValidationStep()) {
            xmlCopier = new XMLValidationCopier(toolInfo);
        } else {
            xmlCopier = new XMLElementCopier<TypeFile>(XIP_FILE.getNodePath(), TypeFile.class);
        }
    }

    /**
     * Sets the files to merge
     * 
     * @param filesToMerge
     *            files to merge
     */
    public void setFilesToMerge(List<String> filesToMerge) {
        // Must be set before parsing reaches the end of XIP/Files, because that is where the list
        // is read.
        this.filesToMerge = filesToMerge;
    }

    @Override
    protected Node endElement(Node node)
            throws XMLStreamException, IOException, JAXBException, ParseEndException {
        // Inside the recorded node, child end elements are not written. Only the end of XIP/Files
        // produces output, which is a Files element holding the merged content.
        if (node.isInNode()) {
            if (elementStack.isAtPosition(nodePath)) {
                node.setInNode(false);
                // output the parent element
                node.getWriter().writeStartElement(nodePath[1], node.getParser().getPrefix());
                // output the elements of the child nodes
                try {
                    for (String file : filesToMerge) {
                        // Files are copied in list order, each into the same Files element.
                        xmlCopier.copy(file, (XIPPrinter) node.getWriter());
                    }
                } catch (IOException e) {
                    log.error("Error copying file to output: " + e.getMessage());
                    // Rethrown so a failed copy stops the merge instead of leaving partial output
                    // unreported.
                    throw e;
                }
                // output the end of the parent element
                node.getWriter().writeEndElement();

            }
        } else {
            // default action is to pass on the end element
            node.getWriter().writeEndElement();
        }
        // Popped for every end element, on both paths, so elementStack stays matched to the
        // document depth.
        elementStack.pop();
        return node;
    }
}
