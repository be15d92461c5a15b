/*
 * Reads image metadata through ImageIO and turns each extraction instruction configured for this
 * tool into a file property. processFile opens an image input stream, takes the first reader
 * ImageIO offers and reads the metadata of image 0. For each instruction it renders that metadata
 * as a DOM tree in the format named by the instruction's root name, converts it to JDOM and
 * evaluates the instruction's XPath against it. Each result becomes a NEW property tagged with the
 * job ID. The results are recorded through createPropertyExtractionEvent and appended to the file
 * element, using the ProcessImage process cached on the first call.
 */
package com.valmera.sdb.core.tools.characterisation.propertyextraction.nativeJava;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.xpath.XPath;
import org.w3c.dom.Node;

/**
 * Handler class for the image ruleset
 */
public class ImageHandler extends CharacterisationHandler {

    /**
     * Empty method that subclasses can implement as needed
      *
     * Methods can include tasks such as allocating resources or setting up state.
      *
     * @see #teardown()
     */
    @Override
    public void setup() {
    }

    /**
     * Empty method that subclasses can implement as needed
      *
     * Methods can include tasks such as releasing resources or cleaning up after
     * execution.
      *
     * @see #setup()
     */
    @Override
    public void teardown() {
    }

    @Override
    public TypeFile processFile(TypeFile fileElement, String fileName)
            throws Exception {

        // The process is cast and cached on the first call, so later calls keep using the first
        // ProcessImage this handler saw.
        if (documentProperties == null) {
            documentProperties = (ProcessImage) characterisationProcess;
        }

        InputStream fileStream = null;
        ImageInputStream iInpStream = null;
        // Declared outside the try so that the event below is still created after an IOException,
        // with whatever was gathered so far.
        List<TypeFileProperty> fileProperties = new ArrayList<TypeFileProperty>();

        try {

            File file = new File(fileName);
            iInpStream = ImageIO.createImageInputStream(file);
            Iterator<ImageReader> readers = ImageIO
                    .getImageReaders(iInpStream);

            // If no reader recognises the stream, nothing is extracted, but an event with an empty
            // list is still created below.
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                // Seek-forward-only input lets the reader discard earlier data; only image index 0
                // is read after this.
                reader.setInput(iInpStream, true);

                // Only the first image's metadata is used; any further images in the file are
                // ignored.
                IIOMetadata metadata = reader.getImageMetadata(0);

                ToolProperties toolProperties = documentProperties
                        .getToolProperties();

                // Iterates through the property extraction instructions
                for (InstanceProperty instanceProperty : toolProperties
                        .getToolProperties(toolID)) {

                    List<Object> objects = instanceProperty.getToolData();
                    String rootName = null;
                    String xPathStr = null;
                    String value = null;

                    // Only JDOMException is caught per instruction, so a bad XPath is logged and
                    // the loop moves to the next instruction; other exceptions leave processFile.
                    try {
                        try {
                            rootName = getRootName(objects);
                            xPathStr = getXpathExpression(objects);
                        } catch (Exception ex) {
                            // A failure to read the root name or XPath is only logged; the
                            // variables keep their earlier values and this instruction is still
                            // processed.
                            log.error("Error reading out the technical registry in job "
                                    + jobID
                                    + ", "
                                    + characterisationProcess.getName()
                                    + ", v. "
                                    + characterisationProcess.getVersion()
                                    + ": " + ex.getMessage(), ex
                                    .fillInStackTrace());
                        }
                        // The root name is an ImageIO metadata format name, such as the standard
                        // "javax_imageio_1.0"; the tree is cast to a DOM Element so DOMBuilder can
                        // convert it.
                        Node node0 = metadata.getAsTree(rootName);
                        DOMBuilder domBuilder = new DOMBuilder();

                        Element node = domBuilder
                                .build((org.w3c.dom.Element) node0);

                        XPath xPath = XPath.newInstance(xPathStr);
                        // valueOf gives the XPath string value of the expression against the JDOM
                        // tree.
                        value = xPath.valueOf(node);

                        if (!value.equals(null)) {

                            TypeFileProperty fileProperty = new TypeFileProperty();

                            fileProperty.setPropertyRef(instanceProperty
                                    .getPropertyRef());
                            fileProperty.setFilePropertyName(instanceProperty
                                    .getPropertyName());
                            fileProperty.setEventRef(jobID);
                            fileProperty.setStatus(TypeStatus.NEW);
                            fileProperty.setValue(value);

                            fileProperties.add(fileProperty);
                        }
                    } catch (JDOMException JDOMex) {
                        log.error("Error extracting metadata using JDOM in"
                                + jobID + ": "
                                + characterisationProcess.getName() + "v. "
                                + characterisationProcess.getVersion()
                                + JDOMex.getMessage(), JDOMex
                                .fillInStackTrace());
                    }
                }
            }
        } catch (IOException ex) {
            // An I/O failure ends extraction for the whole file; properties added before it are
            // still recorded below.
            log.error("Error reading in PNG metadata in job" + jobID + ": "
                    + characterisationProcess.getName() + "v. "
                    + characterisationProcess.getVersion());
        } finally {
            CloseUtils.close(fileStream);
            // The reader does not close the stream it was given, so it is closed here; a failure
            // to close is logged rather than thrown.
            if (iInpStream != null) {
                try {
                    iInpStream.close();
                } catch (IOException closeEx) {
                    log.error("Error closing image stream in job " + jobID
                            + ": " + closeEx.getMessage(), closeEx);
                }
            }
        }

        // Runs whether or not any property was extracted.
        createPropertyExtractionEvent(fileElement, fileProperties,
                documentProperties.getName(), documentProperties.getVersion(),
                jobID);
        fileElement.getFileProperty().addAll(fileProperties);

        return fileElement;
    }

    /**
     * Both helpers delegate to inherited methods that read the instruction's tool data.
     */
    private String getRootName(List<Object> objectList) {
        return getRootNameFromToolData(objectList);
    }

    private String getXpathExpression(List<Object> objectList) {
        return getValueFromToolData(objectList);
    }

    /**
     * Null until the first processFile call assigns it.
     */
    protected ProcessImage documentProperties;

}
