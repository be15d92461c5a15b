/*
 * Holds SIP creation settings in mutable fields with non-null defaults: string settings start as
 * empty text, the security tag as "open", the user name as "user", fixity as 1 and status as NEW.
 * Getters and setters read and write the fields directly. Fixity is stored as decimal text and
 * parsed on read, and excluded file names are kept in a set that only grows through
 * addFileNameToExclude. The protected fields let subclasses read or change settings without going
 * through the accessors.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeStatus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SIPCreatorArgumentsImpl implements SIPCreatorArguments {

	protected String collectionRef = "";
	protected String collectionTitle = "";
	protected String collectionCode = "";
	protected boolean digitalSurrogate = false;
	protected boolean multipleDeliverableUnit = false;
	protected boolean multipleManifestation = false;
	protected String accumulationRef = "";
	protected String securityTag = "open";
	protected boolean exportSIP = false;
	/**
	 * Decimal text of the fixity value; the default "1" parses to 1 in getFixity.
	 */
	protected String algorithms = Long.toString(1L);
	protected boolean excludeContent = false;
	protected String userName = "user";
	protected String metadataName = "";
	protected String duTitle = "";
	protected String catalogueRef = "";
	protected String description = "";

	/**
	 * Excluded names kept in a set, so adding a name twice keeps one entry; no method here removes
	 * a name.
	 */
	private Set<String> excludedFileNames = new HashSet<String>();

	private long collectionTypeRef = 1l;

	private TypeStatus status = TypeStatus.NEW;
	private boolean fileAreDeliverableUnits;

	public String getCollectionRef() {
		return collectionRef;
	}

	public String getCollectionTitle() {
		return collectionTitle;
	}

	public String getCollectionCode() {
		return collectionCode;
	}

	@Override
	public long getCollectionTypeRef() {
		return collectionTypeRef;
	}

	@Override
	public void setCollectionTypeRef(long collectionTypeRef) {
		this.collectionTypeRef = collectionTypeRef;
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

	@Override
	public boolean isFileAreDeliverableUnits() {
		return fileAreDeliverableUnits;
	}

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

	public void setCollectionCode(String code) {
		this.collectionCode = code;
	}

	@Override
	public TypeStatus getCollectionTypeStatus() {
		return status;
	}

	@Override
	public void setCollectionTypeStatus(TypeStatus status) {
		this.status = status;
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
		// Parses the text that setFixity writes; for example, setFixity(5) stores "5" and this
		// returns 5.
		return Long.valueOf(algorithms);
	}

	@Override
	public void setFixity(long algorithms) {
		this.algorithms = Long.toString(algorithms);
	}

	@Override
	public void setExcludeContent(boolean copyContent) {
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
		// Returns a read-only view rather than a copy: callers cannot add names through it, but
		// names added later through addFileNameToExclude appear in a view obtained earlier.
		return Collections.unmodifiableSet(excludedFileNames);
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

	@Override
	public void addFileNameToExclude(String filename) {
		// Because this is a set, adding a name that is already present has no effect.
		excludedFileNames.add(filename);

	}

}
