package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.persistence.dao.FileLocationDao;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeStatus;

/**
 * Decides what ingest must do for one file on one storage adapter: write it, only update its
 * location data, or nothing. Status codes used are 'N' (not recorded), 'E' (empty), 'D'
 * (directory) and 'Y' (extant non-directory file).
 */
public class WriteFileAction{

	public static class WriteFileResult{
		public WriteFileActionType action;
		public char prevStatus;
		public char newStatus;
	}
	
	public enum WriteFileActionType{
		ALREADY_STORED, UPDATE_LOCATION_DATA, STORE_FILE; 
	}
	
	private FileLocationDao fileLocationDao;
	private StorageAdapter storageAdapter;
	
	public WriteFileAction(FileLocationDao fileLocationDao, StorageAdapter storageAdapter){
		this.fileLocationDao = fileLocationDao;
		this.storageAdapter = storageAdapter;
	}
	
	// Determine the tasks that need to be run for this file
	public  WriteFileResult determineAction(String fileRef, TypeFile file){
		WriteFileActionType type = WriteFileActionType.ALREADY_STORED;
		FileLocationOnAdapter fileLocationOnAdapter = null;
		// 'N' stays as the previous status whenever no location is recorded on the adapter, so a
		// CHANGED file with no record is compared against 'N'.
		char prevStatus = 'N';
		char newStatus = 'N';
		TypeStatus status;
		// A null file means it is unchanged. The action is always ALREADY_STORED, and prevStatus
		// and newStatus both report whatever is recorded on the adapter, or 'N' if nothing is.
		if(file == null) {
			// File hasn't changed so we don't need to know what file status is - but check it's stored on the adapter
			status = TypeStatus.SAME;
			// Looks up by the fileRef argument, while the CHANGED branch uses file.getFileRef().
			fileLocationOnAdapter = fileLocationDao.getFileLocationOnAdapterWithAllFileLocationsForStoredFileSet(storageAdapter, fileRef);
			if(fileLocationOnAdapter != null) {
				prevStatus = fileLocationOnAdapter.getFileLocation().getStatus();
				newStatus = prevStatus;
			}
		} else {	
			status = file.getStatus();
			// If file doesn't exist set status to Empty
			if (!file.isExtant()) {
				newStatus = 'E';
			} else if (file.isDirectory()) {
				newStatus = 'D';
			} else {
				newStatus = 'Y';
			}
			
		}

		boolean storeFile = false;
		boolean updateLocationData = false;
		switch(status){
		case SAME:{
			break;
		}
		// NEW always stores, even when newStatus is 'E' or 'D'. prevStatus is left at 'N' because
		// the adapter is not queried.
		case NEW:{
			storeFile = true;
			break;
		}
		case CHANGED:{
			// Look up the status previously recorded for this file on the adapter
			fileLocationOnAdapter = fileLocationDao.getFileLocationOnAdapterWithAllFileLocationsForStoredFileSet(storageAdapter, file.getFileRef());
			if(fileLocationOnAdapter != null) prevStatus = fileLocationOnAdapter.getFileLocation().getStatus();
			
			// Nothing to do if status hasn't changed
			if(prevStatus == newStatus) {
				break;
			}
			
			// Allowed transitions are N->Y and E->Y (store), E->D (update location data only), and
			// N->E or N->D (nothing). Any change away from 'D' or 'Y' throws.
			if(prevStatus == 'N') {
				// Previously file was Not Recorded
				if(newStatus == 'Y') {
					storeFile = true;
				}
			} else if (prevStatus == 'E') {
				// Previously file was Empty
				if(newStatus == 'Y') {
					storeFile = true;
				} else if (newStatus == 'D') {
					updateLocationData = true;
				} else {
					throw new UnsupportedOperationException("Ingest of file " + fileRef + " would cause unsupported change of status");
				}
			} else {
				throw new UnsupportedOperationException("Ingest of file " + fileRef + " would cause unsupported change of status");
			}
			break;
		}
		case DELETED:{
			throw new UnsupportedOperationException("File deletion by ingest with file status=deleted not supported");
		}
		default:{
			throw new UnsupportedOperationException("Unknown file status " + status);
		}
		}
		// storeFile wins if both flags are set; at most one is set by the switch above.
		if(storeFile){
			type = WriteFileActionType.STORE_FILE;
		}else if(updateLocationData){
			type = WriteFileActionType.UPDATE_LOCATION_DATA;
		}
		
		WriteFileResult result = new WriteFileResult();
		result.action = type;
		result.prevStatus = prevStatus;
		result.newStatus = newStatus;
		return result;
	}

	

}
