package com.valmera.sdb.core.xip.builder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The arguments used to create the schema
 *
 */
public class SchemaCreatorArgumentsImpl implements SchemaCreatorArguments {

    /**
     * Flag to indicate whether each folder under the location should be a
     * deliverable unit
     */
    private boolean multipleDeliverableUnit;

    /**
     * Flag to indicate whether the create a manifestation for each folder under
     * the location
     */
    private boolean multipleManifestation;

    /**
     * The name used for metadata files, which will be read but not exported
     */
    private String metadataName;

    /**
     * The filenames that will be exempt from being added to the SIP
     */
    private Set<String> excludedFileNames = new HashSet<String>();

    /**
     * Flag for whether each file should be added as a separate deliverable unit
     */
    private boolean fileAreDeliverableUnits;

    @Override
    public boolean isMultipleDeliverableUnit() {
        return multipleDeliverableUnit;
    }

    @Override
    public void setMultipleDeliverableUnit(final boolean multipleDeliverableUnit) {
        this.multipleDeliverableUnit = multipleDeliverableUnit;

    }

    @Override
    public boolean isMultipleManifestation() {
        return multipleManifestation;
    }

    @Override
    public void setMultipleManifestation(final boolean multipleManifestation) {
        this.multipleManifestation = multipleManifestation;
    }

    /**
     * Null until set. SIPCreatorImpl resolves this name under the source root and needs it
     * non-null.
     */
    @Override
    public String getMetadataName() {
        return metadataName;
    }

    @Override
    public void setMetadataName(final String metadataName) {
        this.metadataName = metadataName;
    }

    /**
     * Read-only view of the live set. Later additions show through, but changing the view throws
     * UnsupportedOperationException.
     */
    @Override
    public Set<String> excludedFileNames() {
        return Collections.unmodifiableSet(excludedFileNames);
    }

    /**
     * A HashSet ignores duplicates and accepts null.
     */
    @Override
    public void addFileNameToExclude(final String filename) {
        excludedFileNames.add(filename);
    }

    @Override
    public boolean isFileAreDeliverableUnits() {
        return fileAreDeliverableUnits;
    }

    @Override
    public void setFileAreDeliverableUnits(
            final boolean fileAreDeliverableUnits) {
        this.fileAreDeliverableUnits = fileAreDeliverableUnits;
    }

}
