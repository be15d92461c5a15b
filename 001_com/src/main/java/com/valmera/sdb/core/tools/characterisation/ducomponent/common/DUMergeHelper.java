package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.tools.characterisation.common.Node;
import com.valmera.sdb.core.tools.characterisation.common.StaxHelper;
import com.valmera.sdb.core.tools.characterisation.common.XMLCopier;
import com.valmera.sdb.core.tools.characterisation.common.XMLElementCopier;
import com.valmera.sdb.core.utilities.DirectoryTreeAction;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.FileListTraverser;
import com.valmera.sdb.core.utilities.ParseEndException;
import com.valmera.sdb.core.utilities.XIPPrinter;
import com.valmera.sdb.core.utilities.XMLPrinter;
import com.valmera.sdb.core.xip.TypeDeliverableUnit;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeRelatedDeliverableUnit;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * Merges the DeliverableUnit, RelatedDeliverableUnit and Manifestation nodes
 * of all the files in the supplied list into a single DeliverableUnits node.
 * The node's writer is expected to be a {@link XIPPrinter}.
 * Assumes that the intended output XIP contains a validly formed
 * {@literal<XIP>} node.
 */
public class DUMergeHelper extends StaxHelper implements DirectoryTreeAction {
    
    /**The place to write any errors to*/
    private ErrorWriter errorWriter;
    
    /**The node path to the single Deliverable Unit*/
    private static final String DELIVERABLE_UNIT_NODE_PATH = "XIP/DeliverableUnits/DeliverableUnit";
    /**The node path to the single Related DU*/
    private static final String RELATED_DELIVERABLE_UNIT_NODE_PATH = "XIP/DeliverableUnits/RelatedDeliverableUnit";
    /**The node path to the single Manifestation*/
    private static final String MANIFESTATION_NODE_PATH = "XIP/DeliverableUnits/Manifestation";

    /**
     * Set before each traversal and read by foundFile. The three passes share these fields, so
     * they must run one after another.
     */
    private String searchNodePath;
    
    private Class<?> searchBaseClass;
    
    /**
     * Set by insertDeliverableUnits, so foundFile works only during a merge.
     */
    private XMLPrinter xmlPrinter;
    
    private File duFileList;
    
    /**
     * Sets up the parser.
     * 
     * @param duFileList
     *            list of files containing DU nodes
     * @param errorWriter 
     *            writer to publish any problems
     */
    public DUMergeHelper(File duFileList, ErrorWriter errorWriter) {
        // Only the DeliverableUnits element is rewritten. Its original children are not recorded.
        this.nodePath = "XIP/DeliverableUnits".split("/");
        this.recordingNode = false;
        this.duFileList = duFileList;
        this.errorWriter = errorWriter; 
    }
    
    /**
     * On reaching the end of the DeliverableUnits node, writes a new
     * DeliverableUnits node holding the merged nodes of all the listed files.
     * 
     * @param node
     *            stax node
     * @return node
     * @throws XMLStreamException
     *             XMLStreamException error
     * @throws IOException
     *             If there was an IO exception
     * @throws ParseEndException
     *             if there was an error with parsing       
     */
    @Override
    protected Node endElement(Node node) throws XMLStreamException, IOException, ParseEndException {
        // When DeliverableUnits closes, a fresh start tag, the merged nodes and the end tag are
        // written in its place. Outside that node, end tags pass straight through.
        if (node.isInNode()) {
            if (this.elementStack.isAtPosition(this.nodePath)) {
                node.setInNode(false);
                // Reuses the parser's current prefix so the new element keeps the source
                // document's prefix.
                node.getWriter()
                        .writeStartElement(nodePath[nodePath.length - 1],
                                node.getParser().getPrefix());
                try {
                    node = insertDeliverableUnits(node);
                } catch (Exception e) {
                    log
                            .error(
                                    "Error extracting deliverable unit information from processed XIP files: "
                                            + e.getMessage(), e);
                    throw new IOException(
                            "Error extracting deliverable unit information from processed XIP files: "
                                    + e.getMessage(), e);
                }
                node.getWriter().writeEndElement();
            }
        } else {
            node.getWriter().writeEndElement();
        }
        // Popped on every path so the element stack stays in step with the parser.
        this.elementStack.pop();
        return node;
    }
    
    private Node insertDeliverableUnits(Node node) throws Exception {
        // Sets up the traverser and copies each node type from the listed files
        FileListTraverser traverser = new FileListTraverser(errorWriter);
        xmlPrinter = node.getWriter();

        // The file list is read three times: all DeliverableUnits from every file first, then all
        // RelatedDeliverableUnits, then all Manifestations.
        processElements(DELIVERABLE_UNIT_NODE_PATH, TypeDeliverableUnit.class, traverser);
        processElements(RELATED_DELIVERABLE_UNIT_NODE_PATH, TypeRelatedDeliverableUnit.class, traverser);
        processElements(MANIFESTATION_NODE_PATH, TypeManifestation.class, traverser);

        return node;
    }

    private void processElements(String nodePath, Class<?> baseClass, FileListTraverser traverser) throws Exception {
        searchNodePath = nodePath;
        searchBaseClass = baseClass;
        traverser.process(this, this.duFileList);
    }

    /**
     * Copies the searched nodes of the file to the printer.
     *
     * @param theFile The file found
     * @throws Exception Any exception
     * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#foundFile(java.io.File)
     */
    public void foundFile(File theFile) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("processing file " + theFile.getAbsolutePath());
        }
        XMLCopier helper = new XMLElementCopier<>(searchNodePath, searchBaseClass);
        // The node's writer must be an XIPPrinter, or this cast throws ClassCastException.
        helper.copy(theFile.getAbsolutePath(), (XIPPrinter) this.xmlPrinter);
    }

    /**
     * No behaviour needed.
     * 
     * @param theDirectory necessary by interface
     * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#foundDir(java.io.File)
     */
    public void foundDir(File theDirectory) {
        // nothing to do
    }
    
    /**
     * Never terminated.
     * 
     * @return false
     * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#isTerminated()
     */
    public boolean isTerminated() {
        // Traversal is never cut short, so every listed file is processed.
        return false;
    }
    
    /**
     * Nothing to do.
     * 
     * @param theDirectory necessary by interface
     * @see com.valmera.sdb.core.utilities.DirectoryTreeAction#processedAllChildren(java.io.File)
     */
    public void processedAllChildren(File theDirectory) {
        //nothing to do
    }
}
