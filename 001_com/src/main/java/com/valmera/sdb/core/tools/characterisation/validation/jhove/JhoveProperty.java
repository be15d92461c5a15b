/*
 * Parses one configured property definition into a lookup for JhoveProperties. The definition
 * holds a reference and display name, the Jhove name to search for, where to search (RepInfo, NISO
 * image metadata or AES audio metadata) and how to report it (value, exists, does not exist or
 * count). The constructor reads these from the definition's tool data, and the setters map
 * configuration text to int codes, falling back to RepInfo and Normal for unknown text.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.w3c.dom.Element;

/**
 * A complex type to represent each file level property.
 */
public class JhoveProperty {
    /* The variable name of the Property, used in jhove (RepInfo.getByName()).
     * e.g. To extract the BitsPerSample from the SampleFormat array in the AudioLayer property from Repinfo the jhoveName would be "BitsPerSample".
     */

    public static final int REP_INFO = 0;
    public static final String REP_INFO_NAME = "RepInfo";

    /**
     * JhoveProperties switches on these location codes; each code is paired with the configuration
     * text that selects it, matched ignoring case.
     */
    public static final int NISO_IMAGE_METADATA = 1;
    public static final String NISO_IMAGE_METADATA_NAME = "NISOImageMetadata";

    public static final int AES_AUDIO_METADATA = 2;
    public static final String AES_AUDIO_METADATA_NAME = "AESAudioMetadata";

    /**
     * Type codes select which builder in JhoveProperties.getProperties produces the file property.
     */
    public static final int NORMAL_TYPE = 0;
    public static final String NORMAL_NAME = "Normal";

    public static final int EXISTS_TYPE = 1;
    public static final String EXISTS_NAME = "Exists";

    public static final int DOES_NOT_EXIST_TYPE = 2;
    public static final String DOES_NOT_EXIST_NAME = "Does not Exist";

    public static final int COUNT_TYPE = 3;
    public static final String COUNT_NAME = "Count";

    private String ref;
    private String name;
    private String jhoveName;
    /**
     * Both location and type default to 0 (REP_INFO and NORMAL_TYPE) when the tool data has no
     * location or type entry.
     */
    private int location;
    private int type;

    /**
     * Tool data entries may be DOM Elements or JAXBElements. For either kind, only the local names
     * "name", "location" and "type" (any case) are used, and a later entry overwrites an earlier
     * one. Null JAXB values are skipped, and entries of any other kind are ignored.
     */
    public JhoveProperty(InstanceProperty instanceProperty) throws Exception {
        setRef(instanceProperty.getPropertyRef());
        setName(instanceProperty.getPropertyName());
        List<Object> toolData = instanceProperty.getToolData();

        for (Object data : toolData) {
            if (data instanceof Element) {
                Element dataElement = (Element) data;
                if (dataElement.getLocalName().equalsIgnoreCase("name")) {
                    setJhoveName(dataElement.getFirstChild().getTextContent());
                }

                if (dataElement.getLocalName().equalsIgnoreCase("location")) {
                    setLocation(dataElement.getFirstChild().getTextContent());
                }

                if (dataElement.getLocalName().equalsIgnoreCase("type")) {
                    setType(dataElement.getFirstChild().getTextContent());
                }
            }

            if (data instanceof JAXBElement) {
                JAXBElement dataElement = (JAXBElement) data;
                if (dataElement.getName().getLocalPart().equalsIgnoreCase("name")) {
                    if (dataElement.getValue() != null)
                        setJhoveName(dataElement.getValue().toString());
                } else if (dataElement.getName().getLocalPart().equalsIgnoreCase("location")) {
                    if (dataElement.getValue() != null)
                        setLocation(dataElement.getValue().toString());
                } else if (dataElement.getName().getLocalPart().equalsIgnoreCase("type")) {
                    if (dataElement.getValue() != null)
                        setType(dataElement.getValue().toString());
                }
            }
        }
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setJhoveName(String jhoveName) {
        this.jhoveName = jhoveName;
    }

    /**
     * Unrecognised text falls back to REP_INFO; for example, "NISO Image Metadata" written with
     * spaces does not match, so the lookup searches RepInfo.
     */
    public void setLocation(String location) {
        if (location.equalsIgnoreCase(REP_INFO_NAME)) {
            this.location = REP_INFO;
        } else if (location.equalsIgnoreCase(NISO_IMAGE_METADATA_NAME)) {
            this.location = NISO_IMAGE_METADATA;
        } else if (location.equalsIgnoreCase(AES_AUDIO_METADATA_NAME)) {
            this.location = AES_AUDIO_METADATA;
        } else {
            this.location = REP_INFO;
        }
    }

    /**
     * Null or unknown text means Normal, and "Does not Exist" must include its spaces, so
     * "DoesNotExist" becomes NORMAL_TYPE.
     */
    public void setType(String type) {
        if (type == null || type.equalsIgnoreCase(NORMAL_NAME)) {
            this.type = NORMAL_TYPE;
        } else if (type.equalsIgnoreCase(EXISTS_NAME)) {
            this.type = EXISTS_TYPE;
        } else if (type.equalsIgnoreCase(DOES_NOT_EXIST_NAME)) {
            this.type = DOES_NOT_EXIST_TYPE;
        } else if (type.equalsIgnoreCase(COUNT_NAME)) {
            this.type = COUNT_TYPE;
        } else {
            this.type = NORMAL_TYPE;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJhoveName() {
        return jhoveName;
    }

    public int getLocation() {
        return location;
    }

    /**
     * A stored -1 is reported as NORMAL_TYPE; any other code is returned unchanged.
     */
    public int getType() {
        return type != -1 ? type : 0;
    }

    public String getName() {
        return name;
    }

    public String getRef() {
        return ref;
    }

}
