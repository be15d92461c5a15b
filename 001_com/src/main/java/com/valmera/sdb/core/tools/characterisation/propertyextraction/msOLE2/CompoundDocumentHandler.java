package com.valmera.sdb.core.tools.characterisation.propertyextraction.msOLE2;

import com.valmera.sdb.core.tools.characterisation.CharacterisationHandler;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeStatus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;

import org.apache.poi.hpsf.Property;
import org.apache.poi.poifs.eventfilesystem.POIFSReader;
import org.w3c.dom.Element;

/**
 * Handler class for the OLE2 Compound Document Ruleset
 */
public class CompoundDocumentHandler extends CharacterisationHandler {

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

        // The process is cast on the first call and the result is kept for later files; a process
        // of any other type fails here with a ClassCastException.
        if (documentProperties == null) {
            documentProperties = (CompoundDocumentProperties) characterisationProcess;
        }

        InputStream fileStream = null;
        // Declared outside the try so it stays usable after the stream is closed; if reading
        // throws, the exception leaves this method before the listener is used.
        SDBPOIFSReaderListener listener;
        try {
            fileStream = new FileInputStream(fileName);
            /*
            * Read the summary information stream; the listener collects its
            * properties keyed by property ID.
            */

            POIFSReader r = new POIFSReader();

            listener = new SDBPOIFSReaderListener();

            // Only the summary information stream reaches the listener, so properties held in any
            // other stream are never collected.
            r.registerListener(listener, "\5SummaryInformation");
            r.read(fileStream);
        } finally {
            // The file is closed whether reading succeeds or throws.
            CloseUtils.close(fileStream);
        }

        List<TypeFileProperty> fileProperties = new ArrayList<TypeFileProperty>();
        Map<Long, Property> properties = listener.getProperties();

        // If the stream was absent or could not be parsed, no event is created and the file
        // element comes back unchanged.
        if (!properties.isEmpty()) {

            ToolProperties toolProperties = documentProperties.getToolProperties();

            // Iterates through the property extraction instructions
            for (InstanceProperty instanceProperty : toolProperties
                    .getToolProperties(toolID)) {

                List<Object> toolData = instanceProperty.getToolData();
                // Throws NumberFormatException if no location entry exists or it is not a decimal
                // number, which aborts the whole file.
                Long propertyId = getPropertyID(toolData);
                if (properties.containsKey(propertyId)) {
                    // Values are compared as trimmed strings, so a value of only spaces counts as
                    // empty.
                    String propValue = properties.get(propertyId).getValue()
                            .toString().trim();
                    // Only non-empty values are recorded.
                    if (propValue.length() > 0) {
                        TypeFileProperty fileProperty = new TypeFileProperty();
                        fileProperty.setPropertyRef(instanceProperty.getPropertyRef());
                        fileProperty.setFilePropertyName(instanceProperty.getPropertyName());
                        fileProperty.setEventRef(jobID);
                        fileProperty.setStatus(TypeStatus.NEW);

                        // Special handling for boolean attributes
                        if (isBoolProperty(toolData)) {
                            // Boolean properties map "1" to "true" and "0" to "false"; any other
                            // text is stored as read.
                            if (propValue.equals("1")) {
                                fileProperty.setValue("true");
                            } else if (propValue.equals("0")) {
                                fileProperty.setValue("false");
                            } else {
                                fileProperty.setValue(propValue);
                            }
                        } else {
                            fileProperty.setValue(propValue);
                        }

                        fileProperties.add(fileProperty);
                    }
                }
            }

            // The event is created even when no instruction matched, as long as the stream
            // produced some property.
            createPropertyExtractionEvent(fileElement, fileProperties,
                    documentProperties.getName(),
                    documentProperties.getVersion(), jobID);
            fileElement.getFileProperty().addAll(fileProperties);
        }

        return fileElement;
    }

    /**
     * Check if the instanceProperty in question has a value which is a boolean value
      *
     * @param toolData
     * @return
     */
    private boolean isBoolProperty(List<Object> toolData) {
        // Returns false when no "type" entry says "Boolean". Name and value are matched ignoring
        // case, and the first match wins.
        boolean isBool = false;

        // Iterates through the property extraction instructions
        for (Object object : toolData) {

            // Tool data may hold raw DOM elements or JAXB elements, so both forms are checked.
            if (object instanceof Element) {
                Element dataElement = (Element) object;
                if (dataElement.getLocalName().equalsIgnoreCase("type")) {
                    String type = dataElement.getFirstChild().getTextContent();
                    if (type.equalsIgnoreCase("Boolean")) {
                        isBool = true;
                        break;
                    }
                }
            }

            if (object instanceof JAXBElement<?>) {
                JAXBElement<?> jaxbElement = (JAXBElement<?>) object;
                if (jaxbElement.getName().getLocalPart().equalsIgnoreCase("type")
                        && jaxbElement.getValue() != null) {
                    String type = jaxbElement.getValue().toString();
                    if (type.equalsIgnoreCase("Boolean")) {
                        isBool = true;
                        break;
                    }
                }
            }
        }

        return isBool;
    }

    /**
     * Extract location information from the tool data.
      *
     * @param toolData
     * @return
     */
    private long getPropertyID(List<Object> toolData) {
        // The first "location" entry wins; its text must be a decimal long, e.g. "2" gives 2.
        String id = null;

        // Iterates through the property extraction instructions
        for (Object object : toolData) {

            if (object instanceof Element) {
                Element dataElement = (Element) object;
                if (dataElement.getLocalName().equalsIgnoreCase("location")) {
                    id = dataElement.getFirstChild().getTextContent();
                    return Long.parseLong(id);
                }
            }

            if (object instanceof JAXBElement<?>) {
                JAXBElement<?> jaxbElement = (JAXBElement<?>) object;
                if (jaxbElement.getName().getLocalPart().equalsIgnoreCase("location")
                        && jaxbElement.getValue() != null) {
                    id = jaxbElement.getValue().toString();
                    return Long.parseLong(id);
                }
            }
        }

        // No location found: parsing the null id throws a NumberFormatException.
        return Long.parseLong(id);
    }

    /**
     * Assigned on the first processFile call and reused for every later file.
     */
    protected CompoundDocumentProperties documentProperties;

}
