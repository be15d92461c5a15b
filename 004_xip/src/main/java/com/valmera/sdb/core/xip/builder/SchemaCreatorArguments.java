package com.valmera.sdb.core.xip.builder;

import java.util.Set;

/**
 * The arguments which control how a Schema document is built
 *
 */
public interface SchemaCreatorArguments {

    /**
     * Flag to indicate whether each folder under the location should be a
     * deliverable unit
     *
     * @return
     */
    boolean isMultipleDeliverableUnit();

    /**
     * @param multipleDeliverableUnit
     */
    void setMultipleDeliverableUnit(boolean multipleDeliverableUnit);

    /**
     * Flag to indicate whether the create a manifestation for each folder under
     * the location if there is no metadata
     *
     * @return
     */
    boolean isMultipleManifestation();

    /**
     * @param multipleManifestation
     */
    void setMultipleManifestation(boolean multipleManifestation);

    /**
     * The name used for metadata files, which will be read but not exported
     */
    String getMetadataName();

    /**
     * @param metadataName
     */
    void setMetadataName(String metadataName);

    /**
     * The filenames that will be exempt from being added to the SIP
     */
    Set<String> excludedFileNames();

    /**
     * Adds a name to the set returned by excludedFileNames. The implementation keeps a Set, so
     * adding the same name twice has no further effect.
     */
    void addFileNameToExclude(String fileName);

    /**
     * Flag for whether each file should be added as a separate deliverable unit
     *
     * @return
     */
    boolean isFileAreDeliverableUnits();

    /**
     * Sets whether to add each file as a separate deliverable unit
     *
     * @param fileAreDeliverableUnits
     */
    void setFileAreDeliverableUnits(boolean fileAreDeliverableUnits);

}
