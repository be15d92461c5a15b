/*
 * JAXB-mapped root element Protocol that records one submission package: its names, the local and
 * global AIP identifiers, who created it and when, and its file count and size. With field access
 * the annotated fields are what gets marshalled, in propOrder sequence, so the accessors hold no
 * logic. A new mapped field needs both an annotation and a propOrder entry.
 */
package com.valmera.sdb.core.xip.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Summary of a submission package, written beside the package as &lt;localAIP&gt;.protocol.
 */
@XmlRootElement(name = "Protocol")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "submissionName", "catalogueName", "localAIP", "globalAIP", "createdBy",
		"dateCreated", "files", "size" })
public class Protocol {

	@XmlElement(name = "SubmissionName")
	protected String submissionName;
	@XmlElement(name = "CatalogueName")
	protected String catalogueName;
	@XmlElement(name = "LocalAIP")
	protected String localAIP;
	@XmlElement(name = "GlobalAIP")
	protected String globalAIP;
	@XmlElement(name = "CreatedBy")
	protected String createdBy;
	// Written in the xs:dateTime lexical form.
	@XmlElement(name = "DateCreated")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar dateCreated;
	// A primitive int, so an unset count is written as 0 rather than left out; in the SIP
	// creator's export it was 3 for a tree of two files and one folder.
	@XmlElement(name = "Files")
	protected int files;
	// A primitive long, written as 0 when it is never set.
	@XmlElement(name = "Size")
	protected long size;

	public String getSubmissionName() {
		return submissionName;
	}

	public void setSubmissionName(String submissionName) {
		this.submissionName = submissionName;
	}

	public String getCatalogueName() {
		return catalogueName;
	}

	public void setCatalogueName(String catalogueName) {
		this.catalogueName = catalogueName;
	}

	public String getLocalAIP() {
		return localAIP;
	}

	public void setLocalAIP(String localAIP) {
		this.localAIP = localAIP;
	}

	public String getGlobalAIP() {
		return globalAIP;
	}

	public void setGlobalAIP(String globalAIP) {
		this.globalAIP = globalAIP;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public XMLGregorianCalendar getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(XMLGregorianCalendar dateCreated) {
		this.dateCreated = dateCreated;
	}

	public int getFiles() {
		return files;
	}

	public void setFiles(int files) {
		this.files = files;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
