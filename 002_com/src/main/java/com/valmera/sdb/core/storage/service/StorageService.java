package com.valmera.sdb.core.storage.service;

import com.valmera.sdb.core.jobqueue.engine.JobQueueProcess;
import com.valmera.sdb.core.security.domain.SDBUserDetails;
import com.valmera.sdb.core.storage.domain.StorageAdapterAccessType;
import com.valmera.sdb.core.storage.instance.Adapter;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Operations report failure through their boolean result and write exception details to the
 * supplied ErrorWriter, so a false return with nothing in the ErrorWriter is possible only if an
 * implementation skips writing. Every call takes the acting user, and the mutating calls also take
 * a job name.
 */
public interface StorageService {

	/**
	 * Checks that the selected storage adapter can store files.
	 * 
	 * @param selectedAdapter selected storage adapter
	 * @param userDetails current user
	 * @return True if the selected adapter can store files.
	 * 
	 */
	public boolean canStoreFiles(File selectedAdapter, SDBUserDetails userDetails);	
	/**
	 * Checks that the file with the given reference can be downloaded.
	 * @param fileRef reference of the file
	 * @param userDetails current user
	 * @return True if the file can be downloaded.
	 * 
	 */
	public boolean canDownloadFile(String fileRef, SDBUserDetails userDetails);
	/**
	 * Checks that the selected storage adapter exists.
	 * @param className Name of adapter class.
	 * @param connectionParameterString  Adapter parameter string.
	 * 
	 * @return True if chosen configuration and parameters are OK.
	 * 
	 */
	public boolean checkConnection(String className, String connectionParameterString, Map<String, String> adapterConfig);	
	
	/**
	 * @param fileToAccesses 
	 * @param overwriteWithoutWarning if <code>true</code> any existing output is overwritten, otherwise process is stopped 
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails
	 */
	public boolean readFiles(List<FileToAccess> fileToAccesses, boolean overwriteWithoutWarning, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);
	
	/**
	 * Read and expand manifestations
	 * 
	 * @param manRef
	 * @param overwriteWithoutWarning if <code>true</code> any existing output is overwritten, otherwise process is stopped
	 * @param destination folder in which to place the manifestation
	 * @param expandIfZipped if <code>true</code> and the manifestation is a .zip file then it will be expanded
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails
	 * @return <code>true</code> if read was successful
	 */
	public boolean readManifestation(String manRef, boolean overwriteWithoutWarning, File destination, boolean expandIfZipped, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);
	
	/**
	 * Read and zip manifestations
	 *
	 * @param manRef
	 * @param manSize
	 * @param overwriteWithoutWarning if <code>true</code> any existing output is overwritten, otherwise process is stopped
	 * @param destination folder in which to place the manifestation
	 * @param expandIfZipped if <code>true</code> and the manifestation is a .zip file then it will be expanded
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails
	 * @return <code>true</code> if read was successful
	 */
	public boolean readManifestation(String manRef, long manSize, boolean overwriteWithoutWarning, File destination, boolean expandIfZipped, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);
	
	
	/**
	 * Write a file to the selected adapter. Also writes files to audit adapters.
	 * 
	 * @param source File to copy to system.
	 * @param destination Destination of file on adapter.
	 * @param jobId ID of the Job This process was called from 
	 * @param process job queue process
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails
	 * 
	 */
	public boolean write(File source, File destination, Integer jobId, JobQueueProcess process, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);
	
	/**
	 * For synchronizing deliverable units
	 */
	public boolean write(List<Adapter> adaptersLocations, File source, File destination, Integer jobId, JobQueueProcess process, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails); 
	
	/**
	 * Delete Files from the system.
	 * 
	 * @param fileRefs List of fileRefs (Strings) to delete from the system.
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails 
	 * @return True if all files were deleted.
	 * 
	 */
	public boolean deleteFiles(List<String> fileRefs, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);
	
	/**
	 * Delete a manifestation from the system
	 * 
	 * @param manRef 
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails 
	 * @return True if manifestation was deleted.
	 * 
	 */
	public boolean deleteManifestation(String manRef, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);

	/**
	 * Delete a normal (non-purged) deliverable unit from the system
	 * 
	 * @param duRef
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails 
	 * @return True if deliverable unit files were deleted.
	 * 
	 */
	public boolean deleteDeliverableUnit(String duRef, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);

	/**
	 * Delete normal (non-purged) deliverable units from the system
	 * 
	 * @param duRefs
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails 
	 * @return True if deliverable unit files were deleted.
	 * 
	 */	
	public boolean deleteDeliverableUnit(List<String> duRefs, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);
	
	/**
	 * Delete a deliverable unit from the system as non-extant
	 * 
	 * @param duRef
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails 
	 * @return True if deliverable unit files were deleted.
	 * 
	 */
	public boolean deleteDeliverableUnitAsNonExtant(String duRef, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);

	
	/**
	 * Write a metadata file to the selected adapter.
	 * 
	 * @param xmlFile XML File to be copied to adapter.
	 * @param jobId ID of the Job This process was called from
	 * @param process job queue process
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails 
	 * @return True if write was successful.
	 */
	public boolean writeMetadata(File xmlFile, Integer jobId, JobQueueProcess process, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);
	

	/**
	 * Write a metadata file to the deliverable unit folder on the selected adapter.
	 * 
	 * @param duRef deliverable unit ref
	 * @param jobId ID of the Job This process was called from
	 * @param process job queue process
	 * @param errorWriter if exceptions occur they will be written here using {@link ErrorWriter#writeError(String, String, String)}
	 * @param jobName
	 * @param userDetails 
	 * @return True if write was successful.
	 */
	public boolean writeDeliverableUnitMetadata(String duRef, Integer jobId, JobQueueProcess process, ErrorWriter errorWriter, String jobName, SDBUserDetails userDetails);

	/**
	 * Write a file to a DU Addtional folder on the adapter
	 * 
	 * @param duRef
	 * @param fileName
	 * @param file
	 * @param errorWriter
	 * @param jobName
	 * @param currentUser
	 */
	public boolean writeDeliverableUnitAdditionalFile(String duRef, String fileName, File file, ErrorWriter errorWriter, String jobName, SDBUserDetails currentUser);


	/**
	 * Read a file from a DU additional folder on the adapter and write it to local file
	 * 
	 * @param duRef
	 * @param fileName
	 * @param file
	 * @param errorWriter
	 * @param jobName
	 * @param currentUser
	 */
	public boolean readDeliverableUnitAdditionalFile(String duRef, String fileName, File file, ErrorWriter errorWriter, String jobName, SDBUserDetails currentUser);

	/**
	 * Delete a file from a DU additional folder on the adapter
	 * 
	 * @param duRef
	 * @param fileName
	 * @param errorWriter
	 * @param jobName
	 * @param currentUser
	 */
	public boolean deleteDeliverableUnitAdditionalFile(String duRef, String fileName, ErrorWriter errorWriter, String jobName, SDBUserDetails currentUser);

	/**
	 * Get input stream to read a file from the adapter
	 * 
	 * @param fileRef
	 * @param userDetails
	 */
	public InputStream getInputStream(String fileRef, SDBUserDetails userDetails);

	/**
	 * Get input stream to read a file from the adapter
	 * 
	 * @param fileRef
	 * @param userDetails
	 * @param storageAdapterAccessType
	 */
	public InputStream getInputStream(String fileRef, SDBUserDetails userDetails, StorageAdapterAccessType storageAdapterAccessType);
}
