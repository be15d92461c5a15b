package com.valmera.sdb.core.storage.service;

import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;

import java.io.File;

/**
 * Holds one entry for StorageService.readFiles. Every field is mutable, and any field a
 * constructor does not take stays null, so callers must handle null for each of them.
 */
public class FileToAccess {

	private String fileRef;
	private File destinationPath = null;
	private FileLocationOnAdapter fileLocationOnAdapter;
	/**
	 * Boxed so it can stay null when no constructor or setter supplied it; null is then a third
	 * state, distinct from false.
	 */
	private Boolean directory;
	
	public FileToAccess(String fileRef) {
		this.fileRef = fileRef;
	} //end FileToAccess(String)
	
	public FileToAccess(String fileRef, File destinationPath, Boolean directory) {
		this.fileRef = fileRef;
		this.destinationPath = destinationPath;
		this.directory = directory;
	} //end FileToAccess(String, File, Boolean)
	
	public FileToAccess(String fileRef, File destinationPath) {
		this.fileRef = fileRef;
		this.destinationPath = destinationPath;
	} //end FileToAccess(String, File)
	
	public FileToAccess(String fileRef, FileLocationOnAdapter fileLocationOnAdapter) {
		this.fileRef = fileRef;
		this.fileLocationOnAdapter = fileLocationOnAdapter;
	} //end FileToAccess(String, FileLocationOnAdapter)
	
	public FileToAccess(String fileRef, FileLocationOnAdapter fileLocationOnAdapter, File destinationPath, Boolean directory) {
		this.fileRef = fileRef;
		this.fileLocationOnAdapter = fileLocationOnAdapter;
		this.destinationPath = destinationPath;
		this.directory = directory;
	} //end FileToAccess(String, FileLocationOnAdapter, File, Boolean)

	/** 
	 * Allows us to obtain the file reference from within this object.
	 */
	public String getFileRef() {
		return fileRef;
	}
	/** 
	 * Allows us to set the file reference for this object.
	 */
	public void setFileRef(String fileRef) {
		this.fileRef = fileRef;
	}
	
	/** 
	 * Allows us to obtain the destination path from within this object.
	 */	
	public File getDestinationPath() {
		return destinationPath;
	}

	/** 
	 * Allows us to set the destination path for this object.
	 */	
	public void setDestinationPath(File destinationPath) {
		this.destinationPath = destinationPath;
	}
	

	/** 
	 * Allows us to obtain whether this object represents a directory from within this this object.
	 */	
	public Boolean isDirectory() {
		// Can return null. Unboxing it directly, as in if (f.isDirectory()), then throws
		// NullPointerException.
		return this.directory;
	}

	/**
	 * Allows us to set whether this object represents a directory for this object.
	 */	
	public void setDirectory(Boolean directory) {
		this.directory = directory;
	}

	/** 
	 * Allows us to obtain the fileLocationOnAdapter from within this object.
	 */
	public FileLocationOnAdapter getFileLocationOnAdapter() {
		return fileLocationOnAdapter;
	}
	/** 
	 * Allows us to set the fileLocationOnAdapter for this object.
	 */
	public void setFileLocationOnAdapter(
			FileLocationOnAdapter fileLocationOnAdapter) {
		this.fileLocationOnAdapter = fileLocationOnAdapter;
	}

}
