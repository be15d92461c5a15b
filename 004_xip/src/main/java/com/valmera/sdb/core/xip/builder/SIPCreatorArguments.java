/*
 * Settings contract for SIP creation, adding collection, accumulation, security, fixity, content
 * and user options to the schema creator arguments as getter/setter pairs. Both implementations
 * shown keep each value in a field, and getFixity returns the long last passed to setFixity.
 */
package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.TypeStatus;

public interface SIPCreatorArguments extends SchemaCreatorArguments {

	String getCollectionRef();

	void setCollectionRef(String collectionRef);

	String getAccumulationRef();

	void setAccumulationRef(String accumulationRef);

	String getCollectionTitle();

	void setCollectionTitle(String collectionTitle);

	String getCollectionCode();

	void setCollectionCode(String code);

	long getCollectionTypeRef();

	void setCollectionTypeRef(long collectionTypeRef);

	TypeStatus getCollectionTypeStatus();

	void setCollectionTypeStatus(TypeStatus status);
	
	String getSecurityTag();

	void setSecurityTag(String tag);

	boolean exportSIP();

	void setExportSIP(boolean export);

	boolean isDigitalSurrogate();

	void setDigitalSurrogate(boolean digitalSurrogate);

	long getFixity();

	void setFixity(long algorithms) ;

	/**
	 * In both implementations shown, the flag passed here is what excludeContent() returns.
	 */
	void setExcludeContent(boolean copyContent);

	boolean excludeContent();
	
	void setUserName(String userName);
	
	String getUserName();

	String getDUTitle();
	
	void setDUTitle(String duTitle);

	void setCatalogueRef(String catalogueRef);
	
	String getCatalogueRef();
	
	String getDescription();
	
	void setDescription(String description);
	
}
