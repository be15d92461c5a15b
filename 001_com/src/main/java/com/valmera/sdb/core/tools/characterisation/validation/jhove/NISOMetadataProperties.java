/*
 * Turns a property name into a text value read from a JHOVE NisoImageMetadata object. Each
 * constant carries the name it is matched against. getValueByName scans the constants, compares
 * names case-insensitively and switches on the match to call the right getter. Numbers become
 * strings, arrays go through Arrays.toString, and coded fields are turned into labels through the
 * library's label arrays. Two private helpers cover arrays of codes and code tables whose
 * positions differ from the codes. An unknown name and any exception during the read both give
 * null, so a caller cannot tell an absent property from a failed read.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import edu.harvard.hul.ois.jhove.NisoImageMetadata;

import java.util.Arrays;

public enum NISOMetadataProperties 
{
	// List of all properties extracted
	AutoFocus("AutoFocus"),
	BackLight("BackLight"),
	BitsPerSample("BitsPerSample"),
	Brightness("Brightness"),
	ByteOrder("ByteOrder"),
	ChecksumMethod("ChecksumMethod"),
	ChecksumValue("ChecksumValue"),
	ColormapBitCodeValue("ColormapBitCodeValue"),
	ColormapBlueValue("ColormapBlueValue"),
	ColormapGreenValue("ColormapGreenValue"),
	ColormapRedValue("ColormapRedValue"),
	ColormapReference("ColormapReference"),
	ColorSpace("ColorSpace"),
	ColorTemp("ColorTemp"),
	CompressionLevel("CompressionLevel"),
	CompressionScheme("CompressionScheme"),
	DateTimeCreated("DateTimeCreated"),
	DateTimeProcessed("DateTimeProcessed"),
	DeviceSource("DeviceSource"),
	DigitalCameraManufacturer("DigitalCameraManufacturer"),
	DigitalCameraModel("DigitalCameraModel"),
	DisplayOrientation("DisplayOrientation"),
	ExposureBias("ExposureBias"),
	ExposureIndex("ExposureIndex"),
	ExposureTime("ExposureTime"),
	ExtraSamples("ExtraSamples"),
	FileSize("FileSize"),
	Flash("Flash"),
	FlashEnergy("FlashEnergy"),
	FlashReturn("FlashReturn"),
	FNumber("FNumber"),
	FocalLength("FocalLength"),
	GrayResponseCurve("GrayResponseCurve"),
	GrayResponseUnit("GrayResponseUnit"),
	HostComputer("HostComputer"),
	ImageData("ImageData"),
	ImageIdentifier("ImageIdentifier"),
	ImageIdentifierLocation("ImageIdentifierLocation"),
	ImageLength("ImageLength"),
	ImageProducer("ImageProducer"),
	ImageWidth("ImageWidth"),
	MeteringMode("MeteringMode"),
	Methodology("Methodology"),
	MimeType("MimeType"),
	Orientation("Orientation"),
	OS("OS"),
	OSVersion("OSVersion"),
	PerformanceData("PerformanceData"),
	PixelSize("PixelSize"),
	PlanarConfiguration("PlanarConfiguration"),
	PreferredPresentation("PreferredPresentation"),
	PrimaryChromaticitiesBlueX("PrimaryChromaticitiesBlueX"),
	PrimaryChromaticitiesBlueY("PrimaryChromaticitiesBlueY"),
	PrimaryChromaticitiesGreenX("PrimaryChromaticitiesGreenX"),
	PrimaryChromaticitiesGreenY("PrimaryChromaticitiesGreenY"),
	PrimaryChromaticitiesRedX("PrimaryChromaticitiesRedX"),
	PrimaryChromaticitiesRedY("PrimaryChromaticitiesRedY"),
	ProcessingActions("ProcessingActions"),
	ProcessingAgency("ProcessingAgency"),
	ProcessingSoftwareName("ProcessingSoftwareName"),
	ProcessingSoftwareVersion("ProcessingSoftwareVersion"),
	ProfileName("ProfileName"),
	Profiles("Profiles"),
	ProfileURL("ProfileURL"),
	ReferenceBlackWhite("ReferenceBlackWhite"),
	RowsPerStrip("RowsPerStrip"),
	SamplesPerPixel("SamplesPerPixel"),
	SamplingFrequencyPlane("SamplingFrequencyPlane"),
	SamplingFrequencyUnit("SamplingFrequencyUnit"),
	ScannerManufacturer("ScannerManufacturer"),
	ScannerModelName("ScannerModelName"),
	ScannerModelNumber("ScannerModelNumber"),
	ScannerModelSerialNo("ScannerModelSerialNo"),
	ScanningSoftware("ScanningSoftware"),
	ScanningSoftwareVersionNo("ScanningSoftwareVersionNo"),
	SceneIlluminant("SceneIlluminant"),
	SegmentType("SegmentType"),
	Sensor("Sensor"),
	SourceData("SourceData"),
	SourceID("SourceID"),
	SourceType("SourceType"),
	SourceXDimension("SourceXDimension"),
	SourceXDimensionUnit("SourceXDimensionUnit"),
	SourceYDimension("SourceYDimension"),
	SourceYDimensionUnit("SourceYDimensionUnit"),
	StripByteCounts("StripByteCounts"),
	StripOffsets("StripOffsets"),
	SubjectDistance("SubjectDistance"),
	TargetIDManufacturer("TargetIDManufacturer"),
	TargetIDMedia("TargetIDMedia"),
	TargetIDName("TargetIDName"),
	TargetIDNo("TargetIDNo"),
	TargetType("TargetType"),
	TileByteCounts("TileByteCounts"),
	TileLength("TileLength"),
	TileOffsets("TileOffsets"),
	TileWidth("TileWidth"),
	WhitePointXValue("WhitePointXValue"),
	WhitePointYValue("WhitePointYValue"),
	XPhysScanResolution("XPhysScanResolution"),
	XPrintAspectRatio("XPrintAspectRatio"),
	XSamplingFrequency("XSamplingFrequency"),
	XTargetedDisplayAR("XTargetedDisplayAR"),
	YCbCrCoefficients("YCbCrCoefficients"),
	YCbCrPositioning("YCbCrPositioning"),
	YCbCrSubSampling("YCbCrSubSampling"),
	YPhysScanResolution("YPhysScanResolution"),
	YPrintAspectRatio("YPrintAspectRatio"),
	YSamplingFrequency("YSamplingFrequency"),
	YTargetedDisplayAR("YTargetedDisplayAR");
	
	/**
	 * The text that getValueByName compares against. Each constant's name equals its identifier,
	 * so a request for "imagewidth" or "IMAGEWIDTH" selects ImageWidth.
	 */
	private final String name;

	private NISOMetadataProperties(String name) 
	{
		this.name = name;
	}
	
	// Get the value of the NISOMetadataProperty with the given name from the metadata
	static String getValueByName(String propertyName, NisoImageMetadata metadata)
	{	
		// Every case of the switch assigns this, default included, before it is returned.
		String stringValue;
		
		// The whole lookup sits in one try. A null propertyName, a code outside a label array's
		// range, a null object whose toString is called, or any other exception from a getter all
		// end in the catch below and yield null.
		try
		{
			// A linear scan over all constants. It ends at the first constant whose name matches,
			// so a lookup costs at most one pass through values().
			for (NISOMetadataProperties current : NISOMetadataProperties.values())
			{		
				// The comparison ignores case but does not trim, so " ImageWidth" with a leading
				// space matches nothing and reaches the final return null.
				if (propertyName.equalsIgnoreCase(current.name))
				{
					// Switching on the matched constant rather than on the raw string keeps the
					// case labels independent of the caller's capitalisation.
					switch (current)
					{
						case AutoFocus:
							// Coded fields index a label array directly with the stored int. A
							// code outside the array, such as a negative one, throws
							// ArrayIndexOutOfBoundsException, and the catch turns the result into
							// null.
							stringValue = NisoImageMetadata.AUTOFOCUS[metadata.getAutoFocus()];
							break;
						case BackLight:
							stringValue = NisoImageMetadata.BACKLIGHT[metadata.getBackLight()];
							break;
						case BitsPerSample:
							// Arrays.toString renders an int array like {8, 8, 8} as "[8, 8, 8]".
							// A null array becomes the four-letter text "null" rather than a null
							// reference.
							stringValue = Arrays.toString(metadata.getBitsPerSample());
							break;
						case Brightness:
							// Doubles are formatted by Double.toString, for example 2.5 becomes
							// "2.5". Unlike CompressionLevel, no value is mapped to null here, so
							// whatever the getter returns is reported.
							stringValue = Double.toString(metadata.getBrightness());
							break;
						case ByteOrder:
							// String getters are passed through unchanged, so the result is null
							// whenever the metadata holds no value.
							stringValue = metadata.getByteOrder();
							break;
						case ChecksumMethod:
							stringValue = NisoImageMetadata.CHECKSUM_METHOD[metadata.getChecksumMethod()];
							break;
						case ChecksumValue:
							stringValue = metadata.getChecksumValue();
							break;
						case ColormapBitCodeValue:
							stringValue = Arrays.toString(metadata.getColormapBitCodeValue());
							break;
						case ColormapBlueValue:
							stringValue = Arrays.toString(metadata.getColormapBlueValue());
							break;
						case ColormapGreenValue:
							stringValue = Arrays.toString(metadata.getColormapGreenValue());
							break;
						case ColormapRedValue:
							stringValue = Arrays.toString(metadata.getColormapRedValue());
							break;
						case ColormapReference:
							stringValue = metadata.getColormapReference();
							break;
						case ColorSpace:
							// ColorSpace codes are not positions in COLORSPACE, so the code is
							// first looked up in COLORSPACE_INDEX. A code missing from that table
							// gives null.
							stringValue = getStringFromIndexedArray(NisoImageMetadata.COLORSPACE, NisoImageMetadata.COLORSPACE_INDEX, metadata.getColorSpace());
							break;
						case ColorTemp:
							stringValue = Double.toString(metadata.getColorTemp());
							break;
						case CompressionLevel:
							// -1 is treated as absent and gives null; any other value, for example
							// 5, gives "5". The getter is called twice, once for the test and once
							// for the text.
							stringValue = metadata.getCompressionLevel() == -1 ? null : Integer.toString(metadata.getCompressionLevel());
							break;
						case CompressionScheme:
							stringValue = getStringFromIndexedArray(NisoImageMetadata.COMPRESSION_SCHEME, NisoImageMetadata.COMPRESSION_SCHEME_INDEX, metadata.getCompressionScheme());
							break;
						case DateTimeCreated:
							stringValue = metadata.getDateTimeCreated();
							break;
						case DateTimeProcessed:
							stringValue = metadata.getDateTimeProcessed();
							break;
						case DeviceSource:
							stringValue = metadata.getDeviceSource();
							break;
						case DigitalCameraManufacturer:
							stringValue = metadata.getDigitalCameraManufacturer();
							break;
						case DigitalCameraModel:
							stringValue = metadata.getDigitalCameraModel();
							break;
						case DisplayOrientation:
							stringValue = NisoImageMetadata.DISPLAY_ORIENTATION[metadata.getDisplayOrientation()];
							break;
						case ExposureBias:
							stringValue = Double.toString(metadata.getExposureBias());
							break;
						case ExposureIndex:
							stringValue = Double.toString(metadata.getExposureIndex());
							break;
						case ExposureTime:
							stringValue = Double.toString(metadata.getExposureTime());
							break;
						case ExtraSamples:
							// Each ExtraSamples code is replaced by its label and the labels are
							// joined. For example, codes {0, 2} give EXTRA_SAMPLES[0] + ", " +
							// EXTRA_SAMPLES[2], and an empty array gives "".
							stringValue = arraysToString(NisoImageMetadata.EXTRA_SAMPLES, metadata.getExtraSamples());
							break;
						case FileSize:
							// Sizes and dimensions come back as long and are formatted with
							// Long.toString, for example 1048576 becomes "1048576".
							stringValue = Long.toString(metadata.getFileSize());
							break;
						case Flash:
							stringValue = NisoImageMetadata.FLASH[metadata.getFlash()];
							break;
						case FlashEnergy:
							stringValue = Double.toString(metadata.getFlashEnergy());
							break;
						case FlashReturn:
							stringValue = NisoImageMetadata.FLASH_RETURN[metadata.getFlashReturn()];
							break;
						case FNumber:
							stringValue = Double.toString(metadata.getFNumber());
							break;
						case FocalLength:
							stringValue = Double.toString(metadata.getFocalLength());
							break;
						case GrayResponseCurve:
							stringValue = Arrays.toString(metadata.getGrayResponseCurve());
							break;
						case GrayResponseUnit:
							// Gray response units are labelled from the GRAY_RESPONSE_UNIT_20
							// array, indexed directly by the stored code.
							stringValue = NisoImageMetadata.GRAY_RESPONSE_UNIT_20[metadata.getGrayResponseUnit()];
							break;
						case HostComputer:
							stringValue = metadata.getHostComputer();
							break;
						case ImageData:
							stringValue = metadata.getImageData();
							break;
						case ImageIdentifier:
							stringValue = metadata.getImageIdentifier();
							break;
						case ImageIdentifierLocation:
							stringValue = metadata.getImageIdentifierLocation();
							break;
						case ImageLength:
							stringValue = Long.toString(metadata.getImageLength());
							break;
						case ImageProducer:
							stringValue = metadata.getImageProducer();
							break;
						case ImageWidth:
							stringValue = Long.toString(metadata.getImageWidth());
							break;
						case MeteringMode:
							stringValue = NisoImageMetadata.METERING_MODE[metadata.getMeteringMode()];
							break;
						case Methodology:
							stringValue = metadata.getMethodology();
							break;
						case MimeType:
							stringValue = metadata.getMimeType();
							break;
						case Orientation:
							stringValue = NisoImageMetadata.ORIENTATION[metadata.getOrientation()];
							break;
						case OS:
							stringValue = metadata.getOS();
							break;
						case OSVersion:
							stringValue = metadata.getOSVersion();
							break;
						case PerformanceData:
							stringValue = metadata.getPerformanceData();
							break;
						case PixelSize:
							stringValue = Double.toString(metadata.getPixelSize());
							break;
						case PlanarConfiguration:
							stringValue = NisoImageMetadata.PLANAR_CONFIGURATION[metadata.getPlanarConfiguration()];
							break;
						case PreferredPresentation:
							stringValue = metadata.getPreferredPresentation();
							break;
						case PrimaryChromaticitiesBlueX:
							// These getters return objects that are dereferenced for toString.
							// When a value is null the NullPointerException is caught, and the
							// whole lookup returns null.
							stringValue = metadata.getPrimaryChromaticitiesBlueX().toString();
							break;
						case PrimaryChromaticitiesBlueY:
							stringValue = metadata.getPrimaryChromaticitiesBlueY().toString();
							break;
						case PrimaryChromaticitiesGreenX:
							stringValue = metadata.getPrimaryChromaticitiesGreenX().toString();
							break;
						case PrimaryChromaticitiesGreenY:
							stringValue = metadata.getPrimaryChromaticitiesGreenY().toString();
							break;
						case PrimaryChromaticitiesRedX:
							stringValue = metadata.getPrimaryChromaticitiesRedX().toString();
							break;
						case PrimaryChromaticitiesRedY:
							stringValue = metadata.getPrimaryChromaticitiesRedY().toString();
							break;
						case ProcessingActions:
							stringValue = Arrays.toString(metadata.getProcessingActions());
							break;
						case ProcessingAgency:
							stringValue = metadata.getProcessingAgency();
							break;
						case ProcessingSoftwareName:
							stringValue = metadata.getProcessingSoftwareName();
							break;
						case ProcessingSoftwareVersion:
							stringValue = metadata.getProcessingSoftwareVersion();
							break;
						case ProfileName:
							stringValue = metadata.getProfileName();
							break;
						case Profiles:
							stringValue = metadata.getProfiles();
							break;
						case ProfileURL:
							stringValue = metadata.getProfileURL();
							break;
						case ReferenceBlackWhite:
							stringValue = Arrays.toString(metadata.getReferenceBlackWhite());
							break;
						case RowsPerStrip:
							stringValue = Long.toString(metadata.getRowsPerStrip());
							break;
						case SamplesPerPixel:
							// Uses the same -1-means-absent rule as CompressionLevel. A value of 3
							// gives "3".
							stringValue = metadata.getSamplesPerPixel() == -1 ? null : Integer.toString(metadata.getSamplesPerPixel());
							break;
						case SamplingFrequencyPlane:
							stringValue = NisoImageMetadata.SAMPLING_FREQUENCY_PLANE[metadata.getSamplingFrequencyPlane()];
							break;
						case SamplingFrequencyUnit:
							stringValue = NisoImageMetadata.SAMPLING_FREQUENCY_UNIT[metadata.getSamplingFrequencyUnit()];
							break;
						case ScannerManufacturer:
							stringValue = metadata.getScannerManufacturer();
							break;
						case ScannerModelName:
							stringValue = metadata.getScannerModelName();
							break;
						case ScannerModelNumber:
							stringValue = metadata.getScannerModelNumber();
							break;
						case ScannerModelSerialNo:
							stringValue = metadata.getScannerModelSerialNo();
							break;
						case ScanningSoftware:
							stringValue = metadata.getScanningSoftware();
							break;
						case ScanningSoftwareVersionNo:
							stringValue = metadata.getScanningSoftwareVersionNo();
							break;
						case SceneIlluminant:
							// SceneIlluminant uses the same indexed lookup as ColorSpace, because
							// its codes do not match positions in SCENE_ILLUMINANT.
							stringValue = getStringFromIndexedArray(NisoImageMetadata.SCENE_ILLUMINANT, NisoImageMetadata.SCENE_ILLUMINANT_INDEX, metadata.getSceneIlluminant());
							break;
						case SegmentType:
							stringValue = NisoImageMetadata.SEGMENT_TYPE[metadata.getSegmentType()];
							break;
						case Sensor:
							stringValue = NisoImageMetadata.SENSOR[metadata.getSensor()];
							break;
						case SourceData:
							stringValue = metadata.getSourceData();
							break;
						case SourceID:
							stringValue = metadata.getSourceID();
							break;
						case SourceType:
							stringValue = metadata.getSourceType();
							break;
						case SourceXDimension:
							stringValue = Double.toString(metadata.getSourceXDimension());
							break;
						case SourceXDimensionUnit:
							// The X unit and the Y unit both draw their labels from the single
							// SOURCE_DIMENSION_UNIT array.
							stringValue = NisoImageMetadata.SOURCE_DIMENSION_UNIT[metadata.getSourceXDimensionUnit()];
							break;
						case SourceYDimension:
							stringValue = Double.toString(metadata.getSourceYDimension());
							break;
						case SourceYDimensionUnit:
							stringValue = NisoImageMetadata.SOURCE_DIMENSION_UNIT[metadata.getSourceYDimensionUnit()];
							break;
						case StripByteCounts:
							stringValue = Arrays.toString(metadata.getStripByteCounts());
							break;
						case StripOffsets:
							stringValue = Arrays.toString(metadata.getStripOffsets());
							break;
						case SubjectDistance:
							// SubjectDistance is an array, so it is rendered in bracketed,
							// comma-separated form like the other array properties.
							stringValue = Arrays.toString(metadata.getSubjectDistance());
							break;
						case TargetIDManufacturer:
							stringValue = metadata.getTargetIDManufacturer();
							break;
						case TargetIDMedia:
							stringValue = metadata.getTargetIDMedia();
							break;
						case TargetIDName:
							stringValue = metadata.getTargetIDName();
							break;
						case TargetIDNo:
							stringValue = metadata.getTargetIDNo();
							break;
						case TargetType:
							stringValue = NisoImageMetadata.TARGET_TYPE[metadata.getTargetType()];
							break;
						case TileByteCounts:
							stringValue = Arrays.toString(metadata.getTileByteCounts());
							break;
						case TileLength:
							stringValue = Long.toString(metadata.getTileLength());
							break;
						case TileOffsets:
							stringValue = Arrays.toString(metadata.getTileOffsets());
							break;
						case TileWidth:
							stringValue = Long.toString(metadata.getTileWidth());
							break;
						case WhitePointXValue:
							stringValue = metadata.getWhitePointXValue().toString();
							break;
						case WhitePointYValue:
							stringValue = metadata.getWhitePointYValue().toString();
							break;
						case XPhysScanResolution:
							stringValue = Double.toString(metadata.getXPhysScanResolution());
							break;
						case XPrintAspectRatio:
							stringValue = Double.toString(metadata.getXPrintAspectRatio());
							break;
						case XSamplingFrequency:
							stringValue = metadata.getXSamplingFrequency().toString();
							break;
						case XTargetedDisplayAR:
							stringValue = Long.toString(metadata.getXTargetedDisplayAR());
							break;
						case YCbCrCoefficients:
							stringValue = Arrays.toString(metadata.getYCbCrCoefficients());
							break;
						case YCbCrPositioning:
							// YCbCrPositioning indexes its label array directly, so an
							// out-of-range code again ends in the catch and yields null.
							stringValue = NisoImageMetadata.YCBCR_POSITIONING[metadata.getYCbCrPositioning()];
							break;
						case YCbCrSubSampling:
							stringValue = Arrays.toString(metadata.getYCbCrSubSampling());
							break;
						case YPhysScanResolution:
							stringValue = Double.toString(metadata.getYPhysScanResolution());
							break;
						case YPrintAspectRatio:
							stringValue = Double.toString(metadata.getYPrintAspectRatio());
							break;
						case YSamplingFrequency:
							stringValue = metadata.getYSamplingFrequency().toString();
							break;
						case YTargetedDisplayAR:
							stringValue = Long.toString(metadata.getYTargetedDisplayAR());
							break;
						// A constant with no case of its own lands here and yields null, the same
						// result as an unknown name.
						default:
							stringValue = null;	
					}
					
					// Returns from inside the loop as soon as a name matches, so the remaining
					// constants are never compared.
					return stringValue;
				}			
			}

			// Reached only when no constant's name matches. For example, "Width" or an empty
			// string gives null.
			return null;
		}
		catch (Exception ex)
		{
			// Catching Exception covers everything a getter or a label lookup can throw, at the
			// cost of reporting failures exactly like absent properties.
			return null;
		}
	}
	
	// Convert an array of integers to a string containing the appropriate label for each number
	private static String arraysToString(String[] labels, int[] indexArray)
	{
		// Builds the label list in order. The result is empty when indexArray has no elements.
		StringBuilder result = new StringBuilder();
		
		for (int i =0; i < indexArray.length; i ++)
		{
			// The separator goes before every element except the first, so codes {3, 1} give
			// labels[3] + ", " + labels[1] with no trailing comma.
			if (i != 0)
				result.append(", ");
			
			// Each code indexes labels directly. An out-of-range code or a null indexArray throws
			// here, and the exception reaches getValueByName's catch.
			result.append(labels[indexArray[i]]);
		} 
		
		return result.toString();
	}
	
	// Return the string at the position where the index array holds the given value, as the
	// indices are not contiguous and can't be used to address the strings directly
	private static String getStringFromIndexedArray(String[] strings, int[] indexArray, int index)
	{
		// strings and indexArray are parallel arrays. The search returns the label at the first
		// position whose code equals index, so with indexArray {0, 2, 5} and index 5 the result is
		// strings[2].
		for (int i = 0; i < indexArray.length; i ++)
		{
			if (indexArray[i] == index)
				return strings[i];
		}
		
		// No position holds the requested code, so the property is reported as null.
		return null;
	}
}
