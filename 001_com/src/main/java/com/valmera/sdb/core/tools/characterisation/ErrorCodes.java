/*
 * Lists the error codes used by the characterisation tools, grouped by a shared prefix such as
 * SDB_VXML or SDB_DUCV. Each constant's name is the code itself, and it carries a description that
 * toString returns.
 */
package com.valmera.sdb.core.tools.characterisation;

/**
 * Error codes for the Characterisation module
 */
public enum ErrorCodes {
    /**
     * The DUCV prefix is used by two groups: 21 and 22 for the validation tool, and 01 to 10 for
     * the conformance tool further down, so only the number tells them apart. Descriptions such as
     * SDB_CHRP_02's end in a colon and a space, ready for detail to be appended.
     */
    SDB_DRDH_01("Not identified"), SDB_DRDH_02(""), SDB_DRDH_03("Tentative"), SDB_DRDH_04("File does not exist"), SDB_DRDH_05("File cannot be read"),

    /** Characterisation Properties */
    SDB_CHRP_01("Invalid request parameters"), SDB_CHRP_02("Error parsing XIP file: "), SDB_CHRP_03("Extracted property contains binary data"),

    /** Characterisation Properties: Load */
    SDB_DUCL_01("Invalid request parameters"), SDB_DUCL_02("Error parsing XIP file: "),

    /** Migration Pathway Data Cache */
    SDB_MDUC_01("Error caching ComponentManifestations"),

    /** XIP Migration Pathway Validation Tool */
    SDB_DUCV_21("Invalid request parameters"), SDB_DUCV_22("Failed to read ComponentManifestations"),

    /** Property Selector */
    SDB_PSPL_01("Invalid request parameters recieved (unacceptable)"), SDB_PSPL_02("Deprecated (was acceptable, now SDB_PSPL_06,07,08)"), SDB_PSPL_03(
            "Error getting validation tools from the technical registry (unacceptable)"), SDB_PSPL_04("Error getting object extraction tools from the technical registry (unacceptable)"), SDB_PSPL_05(
            "Error getting property extraction tools from the technical registry (unacceptable)"), SDB_PSPL_06("No validation tools available for the current PUID (acceptable)"), SDB_PSPL_07(
            "No property extraction tools available for the current PUID (acceptable)"), SDB_PSPL_08("No object extraction tools available for the current PUID (acceptable)"),

    /** Schema and DTD Validation */
    SDB_VXML_01("Xml file is not well-formed"), SDB_VXML_02("Xml file is not valid against external schema or DTD"), SDB_VXML_03("Schema or DTD not found in technical registry"),

    /** JHove */
    SDB_JHOV_01("Formats mismatches, as repoted by JHOVE"),

    /** Unzip handler */
    SDB_UNZH_01("Error occurred unzipping file"),

    /** XIP Migration Pathway Conformance Tool */
    SDB_DUCV_01("Pre migration component not found"), SDB_DUCV_02("Post migration component not found"), SDB_DUCV_03("Component Types do not match"), SDB_DUCV_04("Unknown migration pathway"), SDB_DUCV_05(
            "Property not measured after migration"), SDB_DUCV_06("Property not measured before migration"), SDB_DUCV_07("Invariant property is not preserved"), SDB_DUCV_08(
            "New property value exceeds the allowed variance"), SDB_DUCV_09("Pre-migration property value is not a number"), SDB_DUCV_10("Post-migration property value is not a number"),

    /** UNTAR */
    SDB_UTAR_01("Invalid tar header"),

    /** XML Bitstream Extraction Helper */
    SDB_EBSH_01("Error extracting embedded bitstreams from file"), SDB_EBSH_02("Could not extract embedded bitstream from file"), SDB_EBSH_03("Error processing node in BitstreamProcess"),

    /** GZip Extractor */
    SDB_GZIP_01("Error extracting gzip contents"),
    /** WARC Extractor */
    SDB_WARC_01("Error occured processing Web-Archive record");
    /**
     * Holds the human-readable text for the code; the constant's name() gives the code.
     */
    private final String description;

    ErrorCodes(String description) {
        this.description = description;
    }

    /**
     * Returns the description rather than the constant name, so concatenating a constant yields
     * its text; for example, SDB_VXML_01 prints as "Xml file is not well-formed". Callers that
     * need the code must use name().
     */
    @Override
    public String toString() {
        return description;
    }
}
