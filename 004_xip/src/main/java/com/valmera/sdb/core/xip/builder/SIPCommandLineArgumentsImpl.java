/*
 * Holds SIP creation settings as plain mutable fields with defaults, read and written through
 * getter/setter pairs for SIPCreatorArguments. Most setters just store their argument. Two values
 * are kept as text and converted on access: the fixity value is stored as a decimal string that
 * getFixity parses back, and excluded file names are one comma-joined string that
 * excludedFileNames splits into a fresh set on every call. Fields with no initializer, such as the
 * directories and collection references, stay null until their setters run.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.utilities.StringUtils;
import com.valmera.sdb.core.xip.TypeStatus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of SIPCreator options
 */
class SIPCommandLineArgumentsImpl implements SIPCreatorArguments {
	
	/**
	 * Returned by getInputPath and null until setInputDirectory is called; the output directory
	 * behaves the same way through getOutputPath.
	 */
	private String inputDirectory;
	private String outputDirectory;
	private String collectionRef;
	private String collectionTitle;
	private String collectionCode;
	private boolean digitalSurrogate;
	private boolean multipleDeliverableUnit = false;
	private boolean multipleManifestation = false;
	private String accumulationRef;
	/**
	 * Defaults to "open" until setSecurityTag replaces it.
	 */
	private String securityTag = "open";
	private boolean exportSIP = false;
	/**
	 * Fixity held as decimal text: the default 1L becomes "1", which getFixity parses back to 1.
	 */
	private String algorithms = Long.toString(1L);
	private boolean excludeContent;
	private String userName = "user";
	private String metadataName = "";
	private String duTitle = "";
	private String catalogueRef = "";
	private String description = "";

	/**
	 * The only store of exclusions: a comma-joined list of names, empty by default, rewritten only
	 * by addFileNameToExclude.
	 */
	private String excludedFileNamesStr = "";

	private long collectionTypeRef = 1l;

	private TypeStatus status = TypeStatus.NEW;
	private boolean fileAreDeliverableUnits;

	public String getInputPath() {
		return inputDirectory;
	}

	public String getOutputPath() {
		return outputDirectory;
	}

	/**
	 * @param inputDirectory
	 */
	public void setInputDirectory(String inputDirectory) {
		this.inputDirectory = inputDirectory;
	}

	/**
	 * @param outputDirectory
	 */
	public void setOutputDirectory(String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	public String getCollectionRef() {
		return collectionRef;
	}

	public String getCollectionTitle() {
		return collectionTitle;
	}

	public String getCollectionCode() {
		return collectionCode;
	}

	public void setCollectionCode(String code) {
		this.collectionCode = code;
	}

	public long getCollectionTypeRef() {
		return collectionTypeRef;
	}

	@Override
	public void setCollectionTypeRef(long collectionTypeRef) {
		this.collectionTypeRef = collectionTypeRef;
	}

	@Override
	public TypeStatus getCollectionTypeStatus() {
		return status;
	}

	@Override
	public void setCollectionTypeStatus(TypeStatus status) {
		this.status = status;
	}

	public boolean isDigitalSurrogate() {
		return digitalSurrogate;
	}

	public boolean isMultipleDeliverableUnit() {
		return multipleDeliverableUnit;
	}

	public boolean isMultipleManifestation() {
		return multipleManifestation;
	}
	

	public boolean isFileAreDeliverableUnits() {
		return fileAreDeliverableUnits;
	}

	/**
	 * Set flag indicating if files should be treated as DUs
	 */
	@Override
	public void setFileAreDeliverableUnits(boolean fileAreDeliverableUnits) {
		this.fileAreDeliverableUnits = fileAreDeliverableUnits;
	}

	public void setCollectionRef(String collectionRef) {
		this.collectionRef = collectionRef;
	}

	public void setCollectionTitle(String collectionTitle) {
		this.collectionTitle = collectionTitle;
	}

	public void setDigitalSurrogate(boolean digitalSurrogate) {
		this.digitalSurrogate = digitalSurrogate;
	}

	/**
	 * The argument is stored unchanged in multipleDeliverableUnit, so isMultipleDeliverableUnit
	 * returns exactly what was passed here.
	 */
	public void setMultipleDeliverableUnit(boolean singleDeliverableUnit) {
		this.multipleDeliverableUnit = singleDeliverableUnit;
	}

	public void setMultipleManifestation(boolean multipleManifestation) {
		this.multipleManifestation = multipleManifestation;
	}

	public String getAccumulationRef() {
		return accumulationRef;
	}

	public void setAccumulationRef(String accumulationRef) {
		this.accumulationRef = accumulationRef;
	}

	public String getSecurityTag() {
		return securityTag;
	}

	public void setSecurityTag(String tag) {
		this.securityTag = tag;
	}

	public boolean exportSIP() {
		return exportSIP;
	}

	public void setExportSIP(boolean export) {
		this.exportSIP = export;
	}

	@Override
	public long getFixity() {
		// Parses the stored text, which only setFixity writes with Long.toString, so the value
		// round-trips: setFixity(3) stores "3" and this returns 3.
		return Long.valueOf(algorithms);
	}

	@Override
	public void setFixity(long algorithms) {
		this.algorithms = Long.toString(algorithms);
	}

	@Override
	public void setExcludeContent(boolean copyContent) {
		// Stores the flag as given; excludeContent() returns the same value.
		this.excludeContent = copyContent;
	}
	
	@Override
	public boolean excludeContent() {
		return excludeContent;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	@Override
	public String getUserName() {
		return userName;
	}
	

	@Override
	public String getMetadataName() {
		return metadataName;
	}

	@Override
	public void setMetadataName(String metadataName) {
		this.metadataName = metadataName;
	}

	@Override
	public Set<String> excludedFileNames() {
		// Builds a new HashSet from the stored string on each call, so changes to the returned set
		// do not affect this object, and a name that appears twice in the text collapses into one
		// entry.
		return new HashSet<String>(Arrays.asList(StringUtils.splitCommaSeparatedString(excludedFileNamesStr)));
	}
	

	@Override
	public void addFileNameToExclude(String filename) {
		// Works on a fresh copy and writes back only when the name was not already present: with
		// "a,b" stored, adding "b" changes nothing, while adding "c" rejoins all three names with
		// commas in the set's iteration order, which need not match the order they were added.
		Set<String> filenames = excludedFileNames();
		if (filenames.add(filename)) {
			excludedFileNamesStr = org.apache.commons.lang.StringUtils.join(filenames, ",");
		}
	}

	@Override
	public String getDUTitle() {
		return duTitle;
	}

	@Override
	public void setDUTitle(String duTitle) {
		this.duTitle = duTitle;
	}

	@Override
	public void setCatalogueRef(String catalogueRef) {
		this.catalogueRef = catalogueRef;
	}

	@Override
	public String getCatalogueRef() {
		return catalogueRef;
	}

	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

}
