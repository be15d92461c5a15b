/*
 * Maps property names, matched without regard to case, onto getters of a JHOVE AESAudioMetadata
 * object and returns each value as a string. getValueByName scans the constants, compares the
 * requested name with each constant's stored name, and switches on the one that matches. Arrays
 * are rendered with Arrays.toString and numbers with their toString, and byte-order codes are
 * turned into words. An unknown name, an unmapped byte order or any exception gives null.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.AESAudioMetadata;

import java.util.Arrays;

/**
 * Enumerated list of AES audio metadata properties
 */
public enum AESAudioMetadataProperties {
    AnalogDigitalFlag("AnalogDigitalFlag"),
    AppSpecificData("AppSpecificData"),
    AudioDataEncoding("AudioDataEncoding"),
    BitrateReduction("BitrateReduction"),
    ByteOrder("ByteOrder"),
    Disposition("Disposition"),
    FirstSampleOffset("FirstSampleOffset"),
    Format("Format"),
    MapLocations("MapLocations"),
    NumChannels("NumChannels"),
    PrimaryIdentifier("PrimaryIdentifier"),
    PrimaryIdentifierType("PrimaryIdentifierType"),
    SampleRate("SampleRate"),
    SchemaVersion("SchemaVersion"),
    SpecificationVersion("SpecificationVersion"),
    Use("Use");
    /**
     * The text matched against lookups; it equals each constant's identifier, so lookup is by
     * constant name ignoring case.
     */
    final private String name;

    AESAudioMetadataProperties(final String name) {
        this.name = name;
    }

    /**
     * Returns the value of the AES audio metadata property name
     * passed in, from the supplied AES audio metadata.
     *
     * @param propertyName The internal property name
     * @param metadata     The AES audio metadta object to extract the
     *                     property value from.
     * @return The value of the property (null if it can't be found)
     */
    static String getValueByName(final String propertyName, final AESAudioMetadata metadata) {
        try {
            for (final AESAudioMetadataProperties property : AESAudioMetadataProperties.values()) {
                // Example: "samplerate" matches SampleRate. No two names here are equal when case
                // is ignored, so at most one constant can match.
                if (propertyName.equalsIgnoreCase(property.name)) {
                    switch (property) {
                        case AnalogDigitalFlag:
                            return metadata.getAnalogDigitalFlag();
                        case AppSpecificData:
                            return metadata.getAppSpecificData();
                        case AudioDataEncoding:
                            return metadata.getAudioDataEncoding();
                        case BitrateReduction:
                            // Arrays.toString gives "[a, b]" for an array, and the text "null"
                            // (not a null reference) when the array is null.
                            return Arrays.toString(metadata.getBitrateReduction());
                        case ByteOrder:
                            return getByteOrder(metadata.getByteOrder());
                        case Disposition:
                            return metadata.getDisposition();
                        case FirstSampleOffset:
                            // Primitive getters always give text, so these cases never return
                            // null.
                            return Long.toString(metadata.getFirstSampleOffset());
                        case Format:
                            return metadata.getFormat();
                        case MapLocations:
                            return Arrays.toString(metadata.getMapLocations());
                        case NumChannels:
                            return Integer.toString(metadata.getNumChannels());
                        case PrimaryIdentifier:
                            return metadata.getPrimaryIdentifier();
                        case PrimaryIdentifierType:
                            return metadata.getPrimaryIdentifierType();
                        case SampleRate:
                            // Example: a rate of 44100 is returned as "44100.0".
                            return Double.toString(metadata.getSampleRate());
                        case SchemaVersion:
                            return metadata.getSchemaVersion();
                        case SpecificationVersion:
                            return metadata.getSpecificationVersion();
                        case Use:
                            return Arrays.toString(metadata.getUse());
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Catches any exception, including a NullPointerException from a null name or null
            // metadata, and returns null instead.
            return null;
        }
        return null;
    }

    // The byte order values hard coded in the JHOVE Modules
    private static String getByteOrder(final int byteOrder) {
        // 0 maps to "big-endian", 1 to "little-endian", and any other code to null.
        switch (byteOrder) {
            case 0:
                return "big-endian";
            case 1:
                return "little-endian";
            default:
                return null;
        }
    }
}
