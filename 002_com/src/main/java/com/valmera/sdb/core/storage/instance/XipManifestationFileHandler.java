/*
 * Groups the files of parsed manifestations into sets, keyed by the reference of the package each
 * manifestation belongs to. For each node, processNode resolves that key through the manifestation
 * hierarchy, then records every manifestation file as its reference plus a path with leading and
 * trailing separators trimmed. The hierarchy, error writer and error code come from setters and
 * must be set before nodes are processed. A failed lookup is reported and clears the success flag,
 * but processing goes on.
 */
package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPManifestationHandlerBase;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XipManifestationFileHandler extends StaxXIPManifestationHandlerBase {

	private ErrorWriter errorWriter;
	/**
	 * Code passed to the error writer with each lookup failure message.
	 */
	private String errorCode;
	private ManifestationHierarchy manifestationHierarchy;
	private PackageContentIdentifierType packageContentIdentifierType;
	private Map<String, Set<FileToUpdate>> filesToUpdate; // key: top-level deliverable unit or manifestation ref for which files are to be updated, value: set of Files used by this manifestation
	/**
	 * Starts true and is only ever set to false, so it tells whether any processed manifestation
	 * failed its lookup.
	 */
	private boolean success = true;
	
	/**
	 * One file to write, identified by file reference and cleaned manifestation path; the other
	 * fields play no part in equality.
	 */
	public static class FileToUpdate{
		private String fileRef;
		private String manifestationFilePath;
		private File sourcePath;
		private FileLocationOnAdapter sourceFileLocationOnAdapter;
		private FileLocationOnAdapter fileLocationOnAdapter;
		private List<FileLocationOnAdapter> prevFileLocationOnAdapter;
		private boolean isDirectory;
		private boolean isFileWriteRequired;

		public FileToUpdate(String fileRef, String manifestationFilePath){
			this.fileRef = fileRef;
			this.manifestationFilePath = manifestationFilePath;
		}
		
		/**
		 * Equal when both file reference and path match, nulls matching nulls, so a set keeps one
		 * entry per file at a path even if listed twice.
		 */
		@SuppressWarnings("PMD.SimplifyBooleanReturns") // No real win in terms of readability
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			FileToUpdate that = (FileToUpdate) o;

			if (fileRef != null ? !fileRef.equals(that.fileRef) : that.fileRef != null) return false;
			if (manifestationFilePath != null ? !manifestationFilePath.equals(that.manifestationFilePath) : that.manifestationFilePath != null) return false;

			return true;
		}

		/**
		 * Built from the same two fields as equals, keeping it consistent for HashSet use.
		 */
		@Override
		public int hashCode() {
			int result = fileRef != null ? fileRef.hashCode() : 0;
			result = 31 * result + (manifestationFilePath != null ? manifestationFilePath.hashCode() : 0);
			return result;
		}

		public String getFileRef() {
			return this.fileRef;
		}

		public void setFileRef(String fileRef) {
			this.fileRef = fileRef;
		}

		public String getManifestationFilePath() {
			return this.manifestationFilePath;
		}

		public void setManifestationFilePath(String manifestationFilePath) {
			this.manifestationFilePath = manifestationFilePath;
		}

		public File getSourcePath() {
			return this.sourcePath;
		}

		public void setSourcePath(File sourcePath) {
			this.sourcePath = sourcePath;
		}

		public FileLocationOnAdapter getSourceFileLocationOnAdapter() {
			return this.sourceFileLocationOnAdapter;
		}

		public void setSourceFileLocationOnAdapter(FileLocationOnAdapter sourceFileLocationOnAdapter) {
			this.sourceFileLocationOnAdapter = sourceFileLocationOnAdapter;
		}

		public FileLocationOnAdapter getFileLocationOnAdapter() {
			return this.fileLocationOnAdapter;
		}

		public void setFileLocationOnAdapter(FileLocationOnAdapter fileLocationOnAdapter) {
			this.fileLocationOnAdapter = fileLocationOnAdapter;
		}

		public List<FileLocationOnAdapter> getPrevFileLocationOnAdapter() {
			return this.prevFileLocationOnAdapter;
		}

		public void setPrevFileLocationOnAdapter(List<FileLocationOnAdapter> prevFileLocationOnAdapter) {
			this.prevFileLocationOnAdapter = prevFileLocationOnAdapter;
		}

		public boolean isDirectory() {
			return this.isDirectory;
		}

		public void setDirectory(boolean isDirectory) {
			this.isDirectory = isDirectory;
		}

		public boolean isFileWriteRequired() {
			return this.isFileWriteRequired;
		}

		public void setFileWriteRequired(boolean isFileWriteRequired) {
			this.isFileWriteRequired = isFileWriteRequired;
		}
	}
	
	/**
	 * The map fills across processNode calls, so one handler gathers results for a whole parse.
	 */
	public XipManifestationFileHandler(PackageContentIdentifierType packageContentIdentifierType) {
		this.packageContentIdentifierType = packageContentIdentifierType;
		this.filesToUpdate = new HashMap<String, Set<XipManifestationFileHandler.FileToUpdate>>();
	}

	@Override
	public TypeManifestation processNode(TypeManifestation node) throws Exception{
		String deliverableUnitRef = null;
		// The key is either the top-level deliverable unit of the node's unit, or the top-level
		// manifestation reached from the unit and manifestation references.
		switch (packageContentIdentifierType) {
		case TOP_LEVEL_DELIVERABLE_UNIT:
			deliverableUnitRef  = manifestationHierarchy.getTopLevelDeliverableUnitRef(node.getDeliverableUnitRef());
			if(deliverableUnitRef == null) {
				errorWriter.error(errorCode, "No top-level deliverable unit found for deliverable unit of reference " + node.getManifestationRelRef(), null); // TODO pass exception
				success = false;
			}
			break;
		case TOP_LEVEL_DELIVERABLE_UNIT_MANIFESTATION:
			deliverableUnitRef = manifestationHierarchy.getTopLevelManifestationRefForManifestation(node.getDeliverableUnitRef(), node.getManifestationRelRef());
			if(deliverableUnitRef == null) {
				errorWriter.error(errorCode, "No top-level deliverable unit manifestation found for manifestation of reference " + node.getManifestationRelRef(), null); // TODO pass exception
				success = false;
			}
			break;
		// Other identifier types are rejected before any of the node's files are recorded.
		default: throw new RuntimeException("Unsupported packageContentIdentifierType");
		}
		
		
		// Manifestations resolving to the same key share one set, so their files merge.
		Set<FileToUpdate> files = filesToUpdate.get(deliverableUnitRef);
		if(files == null) {
			files = new HashSet<FileToUpdate>();
			filesToUpdate.put(deliverableUnitRef, files);
		}
		
		for(TypeManifestationFile file: node.getManifestationFile()) {
			String fileRef = file.getFileRef();
			
			// java.io.File normalises the string, dropping repeated separators and a trailing
			// separator, before the trimming below.
			String path = new File(file.getPath()).getPath(); // Clean up path  
			int beginPos = 0;
			int endPos = path.length();
			       
			if (path.startsWith(File.separator)) {  
			    beginPos = File.separator.length();  
			}  
			       
			// With "/" as separator, "/a/b/" normalises to "/a/b", and beginPos 1 gives "a/b"; "/"
			// alone gives beginPos 1 and endPos 0, raised to 1, so substring returns an empty
			// string.
			if (path.endsWith(File.separator)) {  
			  endPos -= File.separator.length();  
			  if (endPos < beginPos) endPos = beginPos; // Make sure that path isn't just /  
			}  
			   
			path = path.substring(beginPos, endPos); // Strip leading and trailing separators  
			
			files.add(new FileToUpdate(fileRef, path));
		}
			
		return node;
	}

	public void setErrorWriter(ErrorWriter errorWriter) {
		this.errorWriter = errorWriter;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setManifestationHierarchy(ManifestationHierarchy manifestationHierarchy) {
		this.manifestationHierarchy = manifestationHierarchy;
	}

	/**
	 * Returns the live map, so changes by the caller alter the handler's state.
	 */
	public Map<String, Set<FileToUpdate>> getFilesToUpdate() {
		return filesToUpdate;
	}

	public boolean isSuccess() {
		return success;
	}

}
