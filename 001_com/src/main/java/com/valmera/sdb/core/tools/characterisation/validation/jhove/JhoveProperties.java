/*
 * Turns the property definitions configured for a tool into XIP file properties read from one
 * Jhove RepInfo. getProperties fetches the tool's InstanceProperty list from ToolProperties and
 * parses each entry into a JhoveProperty. It then dispatches on the type: the value itself,
 * whether it exists, whether it is absent, or how many properties carry the name. Values come from
 * RepInfo properties or from the NISO image or AES audio metadata objects stored inside RepInfo.
 * Counting uses this class's own recursive name search, while the other RepInfo lookups use
 * RepInfo.getByName.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import com.valmera.sdb.core.tools.characterisation.propertyextraction.InstanceProperty;
import com.valmera.sdb.core.tools.characterisation.propertyextraction.ToolProperties;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeStatus;

import edu.harvard.hul.ois.jhove.AESAudioMetadata;
import edu.harvard.hul.ois.jhove.NisoImageMetadata;
import edu.harvard.hul.ois.jhove.Property;
import edu.harvard.hul.ois.jhove.PropertyArity;
import edu.harvard.hul.ois.jhove.PropertyType;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extracts the configured Jhove properties of a tool from the Jhove results of a file.
 */
public class JhoveProperties {
    protected Log log = LogFactory.getLog(this.getClass());
    /**
     * Must be set through setToolProperties before getProperties runs, which dereferences it
     * without a check.
     */
    private ToolProperties toolProperties;

    public void setToolProperties(ToolProperties toolProperties) {
        this.toolProperties = toolProperties;
    }

    public synchronized List<TypeFileProperty> getProperties(RepInfo repInfo, int toolID) throws Exception {
        List<InstanceProperty> properties = toolProperties.getToolProperties(toolID);

        // If there are no properties so just return a blank list
        if (properties == null) {
            // A tool with no configured definitions yields an empty list rather than null, so the
            // caller can store the result directly.
            return new ArrayList<TypeFileProperty>();
        }

        List<JhoveProperty> jhoveProperties = new ArrayList<JhoveProperty>();
        for (InstanceProperty property : properties) {
            try {
                // A definition that fails to parse is logged and dropped, and the remaining
                // definitions are still processed.
                JhoveProperty jhoveProperty = new JhoveProperty(property);
                jhoveProperties.add(jhoveProperty);
            } catch (Exception e) {
                log.error("Error extracting Jhove property data: " + e.getMessage());
            }
        }

        List<TypeFileProperty> fileProperties = new ArrayList<TypeFileProperty>();
        for (JhoveProperty jhoveProperty : jhoveProperties) {
            // Each definition contributes zero or one property, in the order the definitions were
            // configured.
            switch (jhoveProperty.getType()) {
                case JhoveProperty.COUNT_TYPE:
                    fileProperties.addAll(getCountingProperty(jhoveProperty, repInfo));
                    break;
                case JhoveProperty.NORMAL_TYPE:
                    fileProperties.addAll(getNormalProperty(jhoveProperty, repInfo));
                    break;
                case JhoveProperty.EXISTS_TYPE:
                    fileProperties.addAll(getDoesPropertyExist(jhoveProperty, repInfo));
                    break;
                case JhoveProperty.DOES_NOT_EXIST_TYPE:
                    fileProperties.addAll(getDoesPropertyNotExist(jhoveProperty, repInfo));
                    break;
            }
        }

        return fileProperties;
    }

    /**
     * Gated on Jhove's raw valid and well-formed flags, not on the profile or forced values in
     * JhoveHandler: a file that is neither valid nor well-formed gets no entry.
     */
    private Collection<TypeFileProperty> getDoesPropertyNotExist(JhoveProperty jhoveProperty, RepInfo repInfo) {
        // Only add these properties if the file is either Valid or WellFormed
        if (repInfo.getValid() != 1 && repInfo.getWellFormed() != 1)
            return new ArrayList<TypeFileProperty>();

        List<TypeFileProperty> propertyList = new ArrayList<TypeFileProperty>();
        TypeFileProperty fileProperty = new TypeFileProperty();
        fileProperty.setStatus(TypeStatus.NEW);
        // Inverted existence: "true" means no property was found under the name, and "false" means
        // one was.
        fileProperty.setValue(Boolean.toString(!propertyExists(jhoveProperty, repInfo)));
        fileProperty.setPropertyRef(jhoveProperty.getRef());
        fileProperty.setFilePropertyName(jhoveProperty.getName());
        propertyList.add(fileProperty);

        return propertyList;
    }

    private Collection<TypeFileProperty> getDoesPropertyExist(JhoveProperty jhoveProperty, RepInfo repInfo) {
        // Only add these properties if the file is either Valid or WellFormed
        if (repInfo.getValid() != 1 && repInfo.getWellFormed() != 1)
            return new ArrayList<TypeFileProperty>();

        List<TypeFileProperty> propertyList = new ArrayList<TypeFileProperty>();
        TypeFileProperty fileProperty = new TypeFileProperty();
        fileProperty.setStatus(TypeStatus.NEW);
        // "true" when the named property is found; the gate is the same as for the inverse above.
        fileProperty.setValue(Boolean.toString(propertyExists(jhoveProperty, repInfo)));
        fileProperty.setPropertyRef(jhoveProperty.getRef());
        fileProperty.setFilePropertyName(jhoveProperty.getName());
        propertyList.add(fileProperty);

        return propertyList;
    }

    /**
     * The RepInfo location uses RepInfo.getByName, and the metadata locations count as existing
     * when a non-null value string comes back for the name.
     */
    private boolean propertyExists(JhoveProperty jhoveProperty, RepInfo repInfo) {
        switch (jhoveProperty.getLocation()) {
            case JhoveProperty.REP_INFO: {
                return repInfo.getByName(jhoveProperty.getJhoveName()) != null;
            }
            case JhoveProperty.NISO_IMAGE_METADATA: {
                return getNISOImageMetadataPropertyByName(repInfo, jhoveProperty.getJhoveName()) != null;
            }
            case JhoveProperty.AES_AUDIO_METADATA: {
                return getAESAudioMetadataPropertyByName(repInfo, jhoveProperty.getJhoveName()) != null;
            }
        }
        // Reached only for a location code outside the three handled ones.
        return false;
    }

    /**
     * Same valid-or-well-formed gate; in addition, only the RepInfo location is counted.
     */
    private Collection<TypeFileProperty> getCountingProperty(JhoveProperty jhoveProperty, RepInfo repInfo) {
        // Only add these properties if the file is either Valid or WellFormed
        if (repInfo.getValid() != 1 && repInfo.getWellFormed() != 1)
            return new ArrayList<TypeFileProperty>();

        List<TypeFileProperty> propertyList = new ArrayList<TypeFileProperty>();
        TypeFileProperty fileProperty = new TypeFileProperty();
        fileProperty.setStatus(TypeStatus.NEW);
        switch (jhoveProperty.getLocation()) {
            case JhoveProperty.REP_INFO:
                // The count includes matches nested at any depth and is emitted even when zero,
                // e.g. "0" when no property has the name, or "3" for three nested matches.
                fileProperty.setValue(Integer.toString(getByName(repInfo, jhoveProperty.getJhoveName()).size()));
                break;
            // Counting is not supported for metadata locations
            case JhoveProperty.NISO_IMAGE_METADATA:
                // Metadata locations give an empty list, so no count property is written for them.
                return propertyList;
            case JhoveProperty.AES_AUDIO_METADATA:
                return propertyList;
        }
        if (fileProperty.getValue() != null && !fileProperty.getValue().equalsIgnoreCase("null")) {
            fileProperty.setPropertyRef(jhoveProperty.getRef());
            fileProperty.setFilePropertyName(jhoveProperty.getName());
            propertyList.add(fileProperty);
        }

        return propertyList;
    }

    /**
     * Unlike the other builders, this one has no valid-or-well-formed gate, so values are read
     * from any RepInfo.
     */
    private Collection<TypeFileProperty> getNormalProperty(JhoveProperty jhoveProperty, RepInfo repInfo) {
        List<TypeFileProperty> propertyList = new ArrayList<TypeFileProperty>();
        TypeFileProperty fileProperty = new TypeFileProperty();
        fileProperty.setStatus(TypeStatus.NEW);
        switch (jhoveProperty.getLocation()) {
            case JhoveProperty.REP_INFO: {
                Property property = repInfo.getByName(jhoveProperty.getJhoveName());
                if (property != null) {
                    String value = property.getValue().toString();
                    // An empty string leaves the value null, so the property is dropped by the
                    // filter below.
                    if (value.length() > 0) {
                        fileProperty.setValue(property.getValue().toString());
                    }
                }
                break;
            }
            case JhoveProperty.NISO_IMAGE_METADATA: {
                fileProperty.setValue(getNISOImageMetadataPropertyByName(repInfo, jhoveProperty.getJhoveName()));
                break;
            }
            case JhoveProperty.AES_AUDIO_METADATA: {
                fileProperty.setValue(getAESAudioMetadataPropertyByName(repInfo, jhoveProperty.getJhoveName()));
                break;
            }
        }
        // Null values and the literal text "null" in any case are filtered out, so a missing value
        // produces no entry rather than an empty or "null" property.
        if (fileProperty.getValue() != null && !fileProperty.getValue().equalsIgnoreCase("null")) {
            fileProperty.setPropertyRef(jhoveProperty.getRef());
            fileProperty.setFilePropertyName(jhoveProperty.getName());
            propertyList.add(fileProperty);
        }

        return propertyList;
    }

    /**
     * Collects every property at any depth under the top-level RepInfo properties whose name
     * matches, ignoring case; this feeds the count.
     */
    private List<Property> getByName(RepInfo repInfo, String name) {
        List<Property> propertyList = new ArrayList<Property>();
        Property property;

        Iterator iter = repInfo.getProperty().values().iterator();
        while (iter.hasNext()) {
            property = (Property) iter.next();
            Collection<Property> properties;
            if ((properties = getSubPropertiesByName(property, name)) != null) {
                propertyList.addAll(properties);
            }
        }

        return propertyList;
    }

    /**
     * A matching property is returned alone, without searching its own children. Otherwise only
     * non-scalar properties whose values are Property objects are searched, recursing through
     * arrays, lists, maps and sets. Example: searching "Page" under a list that holds two lists,
     * each containing one "Page", yields two results. An empty collection, never null, is returned
     * when nothing matches.
     */
    private Collection<Property> getSubPropertiesByName(Property property, String name) {
        Collection<Property> properties = new ArrayList<Property>();
        if (property.getName().equalsIgnoreCase(name)) {
            properties.add(property);
            return properties;
        } else {
            if (property.getArity().equals(PropertyArity.SCALAR)) {
                // nothing to do if the property is scalar as we've already checked the name
            } else if (!property.getType().equals(PropertyType.PROPERTY)) {
                // Nothing to do if it's not a property...
            } else if (property.getArity().equals(PropertyArity.ARRAY)) {
                // The casts rely on PropertyType.PROPERTY meaning that every element is a
                // Property.
                Property[] propertyArray = (Property[]) property.getValue();
                Collection<Property> subProperties;
                for (Property aPropertyArray : propertyArray) {
                    if ((subProperties = getSubPropertiesByName(aPropertyArray, name)) != null) {
                        properties.addAll(subProperties);
                    }
                }
            } else if (property.getArity().equals(PropertyArity.LIST)) {
                List propertyList = (List) property.getValue();
                Collection<Property> subProperties;
                int len = propertyList.size();
                for (int i = 0; i < len; i++) {
                    if ((subProperties = getSubPropertiesByName((Property) propertyList.get(i), name)) != null) {
                        properties.addAll(subProperties);
                    }
                }
            } else if (property.getArity().equals(PropertyArity.MAP)) {
                Map propertyMap = (Map) property.getValue();
                Collection<Property> subProperties;
                Iterator propertyIterator = propertyMap.values().iterator();
                while (propertyIterator.hasNext()) {
                    if ((subProperties = getSubPropertiesByName((Property) propertyIterator.next(), name)) != null) {
                        properties.addAll(subProperties);
                    }
                }
            } else if (property.getArity().equals(PropertyArity.SET)) {
                Set propertySet = (Set) property.getValue();
                Collection<Property> subProperties;
                Iterator propertyIterator = propertySet.iterator();
                while (propertyIterator.hasNext()) {
                    if ((subProperties = getSubPropertiesByName((Property) propertyIterator.next(), name)) != null) {
                        properties.addAll(subProperties);
                    }
                }
            }
        }

        return properties;
    }

    /**
     * Returns null when RepInfo has no "NisoImageMetadata" property; otherwise the lookup by name
     * is delegated to NISOMetadataProperties.
     */
    private synchronized String getNISOImageMetadataPropertyByName(RepInfo repInfo, String jhoveName) {
        // Get the NisoImageMetadata property
        Property image = repInfo.getByName("NisoImageMetadata");
        // Check it is not null
        if (image != null) {
            // Get the NisoImageMetadata
            NisoImageMetadata imageData = (NisoImageMetadata) image.getValue();
            // Extract the NISO property with the required name
            return NISOMetadataProperties.getValueByName(jhoveName, imageData);
        } else {
            return null;
        }
    }

    /**
     * Follows the same pattern for the "AESAudioMetadata" property, delegating to
     * AESAudioMetadataProperties and returning null when the property is absent.
     */
    private synchronized String getAESAudioMetadataPropertyByName(RepInfo repInfo, String jhoveName) {
        // Get the AESAudioMetadata property
        Property audio = repInfo.getByName("AESAudioMetadata");
        // Check it is not null
        if (audio != null) {
            // Get the AESAudioMetadata
            AESAudioMetadata audioData = (AESAudioMetadata) audio.getValue();
            // Extract the AES property with the required name
            return AESAudioMetadataProperties.getValueByName(jhoveName, audioData);
        } else {
            return null;
        }
    }
}
