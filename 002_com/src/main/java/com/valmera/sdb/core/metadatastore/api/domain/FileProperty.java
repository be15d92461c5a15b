/*
 * A file property of the XIP type that also carries the ref of the file it belongs to, and can be
 * serialized.
 */
package com.valmera.sdb.core.metadatastore.api.domain;

import com.valmera.sdb.core.xip.TypeFileProperty;

import java.io.Serializable;

/**
 * Used to store the properties of Files
 */
public class FileProperty extends TypeFileProperty implements Serializable {

	private static final long serialVersionUID = 0;

	private String fileRef;

	public String getFileRef() {
		return fileRef;
	}

	public void setFileRef(String fileRef) {
		this.fileRef = fileRef;
	}
}
