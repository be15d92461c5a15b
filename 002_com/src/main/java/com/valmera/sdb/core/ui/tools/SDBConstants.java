package com.valmera.sdb.core.ui.tools;

/**
 * Class to hold all of the constants used by the system in one place.
 */
@Deprecated
public final class SDBConstants {

	/** Name of the metadata file passed from Paper AIP */
	public static final String METADATA_XML = "metadata.xml";

	/** name of XML schema directory in AIP structure */
	public static final String METADATA_XSD = "xsd";

	/** Name of the Header Directory */
	public static final String HEADER_DIR = "header";
	
	/** Name of the Content Directory */
	public static final String CONTENT_DIR = "content";
	/** Name of the Old Directory */
	public static final String OLD = "old";
	
	/** Name of the un-structured directory*/
	public static final String UNSTRUCTURED = "unstructured";
	/** Name of the SIP directory;*/
	public static final String SIP_DIR = "SIP";
	/** Name of the AIP directory;*/
	public static final String AIP_DIR = "AIP";
		
	
	/** Name of the .xml Extension (with beginning full stop). */
	public static final String XML_EXTENSION = ".xml";	
	
	/** Name of the .zip Extension. */
	public static final String ZIP_EXTENSION = ".zip";
	
	/** Name of the .md5 Extension. */
	public static final String MD5_EXTENSION = ".md5";
	
	/** Name of the WorkFlow parameter representing File size which trigger Compression */
	public static final String COMPRESSION_FILE_SIZE = "compressionFileSize";
	
	/** Name of the WorkFlow parameter representing Input XML File */
	public static final String XML_INPUT_FILE = "XMLInputFile";
	
	/** Name of the WorkFlow parameter representing the Output from an XML File */
	public static final String XML_OUTPUT_FILE = "XMLOutputFile";
	
	/** Name of the Formats at Risk file */
	public static final String FORMATS_AT_RISK_FILENAME = "formats-at-risk.xml";
	
	/** Name of the Migration Directory */
	public static final String MIGRATED = "Migrated";
	public static final String MIG_UPDATED = "Mig_updated";

	/** Name of the WorkFlow Parameter representing the output from accessing a file. */
	public static final String OUTPUT_FILE = "OutputFile";
	
	/** Name of the WorkFlow parameter representing the file path for the TRIM Importer. */
	public static final String SIP_ROOT_PATH = "sipRootPath";
	
	/** Name of the WorkFlow Parameter representing the XML Metadata file created by Paper AIP */
	public static final String XML_METADATA_PATH = "xmlMetadataPath";

	/** Name of the WorkFlow parameter to determine if the XML Validity Test Should be run */
	public static final String RUN_XML_VALIDATE_TEST = "xmlValidityTest";
	
	/** Name of the WorkFlow parameter to determine if the XML Well Formed Test Should be run */
	public static final String RUN_XML_WELL_FORMED_TEST = "xmlWellFormedTest";
	
	/** Name of the WorkFlow parameter to determine if the Structural Integrity Test Should be run */
	public static final String RUN_STRUCTURAL_INTEGRITY_TEST = "structuralIntegrityTest";
	
	/** Name of the WorkFlow parameter to determine if the Filename Test Should be run */
	public static final String RUN_FILENAME_TEST = "filenameTest";
	
	/** Name of the WorkFlow parameter to determine if the File Integrity Test Should be run */
	public static final String RUN_FILE_INTEGRITY_TEST = "fileIntegrityTest";
	
	/** Name of the WorkFlow parameter to determine if the Plausability Test Should be run */
	public static final String RUN_PLAUSABILITY_TEST = "plausabilityTest";
	
	/** Name of the WorkFlow parameter to determine if the File Format Test Should be run */
	public static final String RUN_FILE_FORMAT_TEST = "fileFormatTest";
	
	/** Name of the WorkFlow parameter to determine if the Virus Check Test Should be run */
	public static final String RUN_VIRUS_TEST = "virusTest";
	
	/** String to Build up protocol file names. */
	public static final String CONCAT = "_";
	
	/** String that describes Error/Warning type of files not existing physically */
	public static final String FILE_NOT_EXISTING = CONCAT + " files physically missing";
	
	/** String that describes Error/Warning type of files existing physically but missing in metadata file */
	public static final String FILE_REFERENCE_MISSING = CONCAT + " files not referenced in the metadata";

	/** String that describes Error/Warning type of Invalid Algorithms*/
	public static final String INVALID_ALGORITHM = CONCAT + " invalid Algorithms";

	/** String that describes Error/Warning type of files containing non-ASCII invalid Characters. */
	public static final String NON_ASCII = CONCAT + " files containaing non-Ascii characters";
	/** String that describes Error/Warning type of files containing invalid Characters. */
	public static final String FORBIDDEN_CHAR = CONCAT + " files containing forbidden characters";

	/** String that describes Error/Warning type of files containing Names which are too long */
	public static final String FILE_NAME_TOO_LONG = CONCAT + " file name too long";
	
	/** String that describes Error/Warning type of Directories that are empty. (All directories should contain at least one file) */
	public static final String DIRECTORY_EMPTY = CONCAT + " empty directories";
	
	/** String that describes Error/Warning type of for files that are empty. (All files should contain something) */
	public static final String FILE_EMPTY = CONCAT + " empty files";
	
	/** String that describes Error/Warning type of files that are using forbidden formats. */
	public static final String FORMAT_FORBIDDEN = CONCAT + " invalid formats";
	
	/** String that describes Error/Warning type of files whose format could not be identified. */
	public static final String FORMAT_UNKNOWN = CONCAT + " file format not identified";
	
	/** String that describes Error/Warning type of files whose checksum failed. */
	public static final String CHECKSUM_FAILED = CONCAT + " file checksum failed";
	
	/** String used by Structural Integrity to describe Error where header directory does not exist. */
	public static final String NO_HEADER = CONCAT + " no header directory";
	
	/** String used by Structural Integrity to describe Error where content does not exist. */
	public static final String NO_CONTENT = CONCAT + " no content directory";
	
	/** String used by state tax XML validator to describe Error where given file is not logicaly referenced from the metadata */
	public static final String NO_LOGICAL_REF = CONCAT + " files not logically referenced in the metadata (<datei id> available but <dateiRef> missing)";
	
	/** String used by state tax XML validator to describe Error where the metadata is invalid */
	public static final String XML_INVALID = CONCAT + " metadata invalid";
	
	/** String used to describe Status where virus checks could not run as the virus checks are not enabled in the configuration */
	public static final String VIRUS_DISABLED = "The virus checker is disabled";
	
	/** String used to describe Status where the virus checker failed */
	public static final String VIRUS_FAILED = "The virus checker failed";

	/** String describing an illegal file in the header directory */
	public static final String ILLEGAL_FILE = CONCAT + " illegally placed files found in header folder";
	
	
	/** The name of the XML output file from the AIS */
	public static final String XML_AIS_METADATA_PATH = "xmlAISMetadataPath";
	
	/** The name of the root path (the path beyond which the previous record was the last successful) */
	public static final String ORIG_ROOT_PATH = "origRootPath";

	/** The name of the disk space trigger lock value */
	public static final String TRIGGER_LOCK = "triggerLock";
	
	/** The name of the ingest root path */
	public static final String INGEST_ROOT_PATH = "ingestRootPath";
	
	/** The name of the sync workbench root path */
	public static final String SWB_ROOT_PATH = "swbRootPath";
	
	/** The name of the folder under SWB where exported content is placed for Restore */
	public static final String EXPORT_ROOT_PATH = "exportPath";
	
	/** wildcard to identify protocol files;*/
	public static final String PROTOCOL_FILE_EXTENSION = ".protocol";

	/** completion extension */
	public static final String PROTOCOL_FILE_COMPLETE = ".complete";

	/**
	 * Starts with a full stop, like PROTOCOL_FILE_EXTENSION, so it can be appended straight to a
	 * base name.
	 */
	public static final String PROTOCOL_IN_PROGRESS = ".inprogress";
	
	/**
	 * Also starts with a full stop and is appended without a separator.
	 */
	public static final String INVALID_EXTENSION = ".invalid";
	/**
	 * Name of the scheduler variable denoting a manifestation reference used to compile the redundant manifestation list
	 */
	public static final String REDUNDANT_MANIFESTATIONS = "redundantManifestations";
	
	/**
	 * Name of the scheduler variable denoting a top-level manifestation reference used to compile the redundant manifestation list
	 */
	public static final String TOP_LEVEL_REDUNDANT_MANIFESTATIONS = "topLevelRedundantManifestations";
	
	/**
	 * Name of the parameter that holds the refs to deliverable units
	 */
	
	public static final String DELIVERABLE_UNIT_REFS = "deliverableUnitRefs";
	/**
	 * Differs from DELIVERABLE_UNIT_REFS only by the trailing s. Swapping the two looks up a
	 * different parameter.
	 */
	public static final String DELIVERABLE_UNIT_REF = "deliverableUnitRef";

	public static final String COLLECTION_REF = "collectionRef";

	/**
	 * Name of the parameter that holds the location of the random SIP
	 */
	public static final String SIP_LOCATION = "sipLocation";

	/**
	 * This is a parameter name, not an extension. Unlike the *_EXTENSION values above it has no
	 * leading full stop.
	 */
	public static final String SIP_EXTENSION = "sipExtension";

	/** workflow job parameter representing the workflow definition id sent in the job */
	public static final String WORKFLOW_DEFINITION_ID = "workflowDefinitionId";

	/** workflow job parameter representing the workflow context id sent in the job*/
	public static final String WORKFLOW_CONTEXT_ID = "workflowContextId";

	/** the parameter representing the user entered delay in hours and minutes */
	public static final String DELAY = "delay";

	/** the parameter representing ref list either DU or Ma list depending on other params*/
	public static final String REF_LIST = "refList";
	/**
	 * Paired with REF_LIST; it tells which kind of refs that list holds.
	 */
	public static final String REF_TYPE = "refType";

	/** parameters to send delay loop*/
	public static final String NUMBER_OF_SECONDS = "numberOfSeconds";
	/**
	 * Together with NUMBER_OF_SECONDS, these name the delay loop parameters.
	 */
	public static final String NUMBER_OF_HOURS = "numberOfHours";
	public static final String NUMBER_OF_DAYS = "numberOfDays";

	/** event info parameters*/
	public static final String EVENT_TYPE = "eventType";
	/**
	 * These keys are matched as exact strings, so changing a value breaks lookups that were stored
	 * under the old key.
	 */
	public static final String EVENT_CREATOR = "eventCreator";
	public static final String EVENT_DESCRIPTION = "eventDescription";
	public static final String EVENT_START_DATE = "eventStartDate";
	public static final String EVENT_END_DATE = "eventEndDate";

	public static final String LOCAL_AIP_ID = "localAipId";
	public static final String OLD_LOCAL_AIP_ID = "oldLocalAipId";
	public static final String GLOBAL_AIP_ID = "globalAipId";
	public static final String SUB_FONDS = "subFonds";
	public static final String COLLECTION_CODE = "collectionCode";
	public static final String USER_NAME = "userName";

	/** the parameter representing the root path for the AIP on levels above EAD data */
	public static final String AIP_ROOT_PATH = "aipRootPath";

	/**parameter for obtaining FileRef seed in Metadatastore*/
	public static final String METADATASTORE_FILE_ALLOC = "FileRefSeed";
	/**parameter for obtaining DURef seed in Metadatastore*/
	public static final String METADATASTORE_DU_ALLOC = "DURefSeed";
	/**
	 * The next two values are file names rather than parameter keys, and must match the file on
	 * disk exactly.
	 */
	public static final String CHR_METADATA = "chr-xip.xml";
	public static final String DOSSIERS_XML = "dossiers.xml";
	public static final String DOSSIERS_ROOT_PATH = "dossiersRootPath";
	/**
	 * The value has no dossiers prefix. Any other parameter stored under "includeSubTree" in the
	 * same map would share this entry.
	 */
	public static final String DOSSIERS_INCLUDE_SUBTREE = "includeSubTree";
	public static final String DIP_ROOT_PATH = "dipRootPath";
	public static final String DIP_EXPORT_ARGUMENTS = "dipExportArguments";
	public static final String DIP_EXPORT_ARGUMENT = "dipExportArgument";
	public static final String RUN_AIP_DATA_STORAGE = "storeAIPDataJob";
	public static final String RUN_DOS1 = "DOS1";
	public static final String RUN_DOS0 = "DOS0";
	public static final String RUN_EXPORT_AIP = "exportAIPJob";

	/**parameter for obtaining storage parameters. This will be used to set the end-to-end performance of AIP Store job*/
	public static final String STORAGE_PARAMETERS = "storageParameters";

	/**parameter for obtaining the store path of AIP data relative to NAS mount path*/
	public static final String AIP_RELATIVE_STORE_PATH = "aipStorePath";
	public static final String XIP_METADATA_FILE_PATH = "xipMetadataFilePath";

	/**
	 * Upper-case directory names. On case-sensitive file systems a lookup with any other case
	 * finds nothing.
	 */
	public static final String TAPE_PREPARE_DIR = "PREPARE";
	public static final String TAPE_ORDER_DIR = "ORDERS";
	public static final String TAPE_RESULT_DIR = "RESULTS";

	public static final String DISSEMINATION_WORK_BENCH_PATH = "disseminationWorkBenchPath";
	
	/**
	 * The values name parameters that hold several ids joined into one string.
	 */
	public static final String AIP_LIST_CONCAT = "concatenatedLocalAIPIDs";
	public static final String SUBFONDS_LIST_CONCAT = "concatenatedSubFonds";
	public static final String REQUEST_ID = "requestID";
	public static final String TRANSFORM_ID = "transformID";
	public static final String SUBMISSION_ID = "submissionID";
	public static final String AIP_SELECTION_METHOD = "aipSelectionMethod";
	public static final String TRANSFORMATION_TYPE = "transformationType";
	public static final String RISK_THRESHOLD = "riskThreshold";
	public static final String SCHEMA_URI = "SchemaURI";
	public static final String ORIGINAL_FILE_LOCATION  = "originalFileLocation";
	public static final String MIGRATED_FILE_LOCATION  = "migratedFileLocation";
	public static final String REPORT_NAME  = "reportName";
	public static final String REPORT_FORMAT = "reportFormat";
	public static final String USE_CONTEXT_EMAIL_ADDRESS = "useContextEmailAddress";
	public static final String EMAIL_TEMPLATE = "emailTemplate";
	/**
	 * The constant name differs from its value, so a text search for the stored key must use
	 * "FileSystemPath".
	 */
	public static final String OBJECT_PATH  = "FileSystemPath";
	public static final String REINGEST = "reingest";
	public static final String BACK_TRANSFORM = "backTransform";
	public static final String VALIDATION_ERROR = "validationError";
	/**
	 * Not the same as AIP_DIR: this value ends in s, and the two name different folders.
	 */
	public static final String AIP_STORE_FOLDER = "AIPs";
	/**
	 * Contains spaces, so it is display or status text rather than a parameter key.
	 */
	public static final String TOOL_CANCELLED = "Tool Cancelled";
	public static final String SYNCHRONIZE_TASK = "Synchronize Task";
	public static final String SCHEDULED_TRANSFORM = "Scheduled Transformation";

	/**
	 * Copied from the core constants class at class initialisation. An Integer field is not a
	 * compile-time constant, so it cannot be used as a switch case label. Changes in the core
	 * class take effect here without recompiling callers. Compare values with equals rather than
	 * ==.
	 */
	public static final Integer TASK_NOT_REPEATED = com.valmera.sdb.core.SDBConstants.TASK_NOT_REPEATED;
	public static final Integer TASK_REPEATED_WEEKLY = com.valmera.sdb.core.SDBConstants.TASK_REPEATED_WEEKLY;
	public static final Integer TASK_REPEATED_MONTHLY = com.valmera.sdb.core.SDBConstants.TASK_REPEATED_MONTHLY;
	public static final Integer TASK_REPEATED_ANNUALLY = com.valmera.sdb.core.SDBConstants.TASK_REPEATED_ANNUALLY;

	/**
	 * Contains a space, unlike most keys here.
	 */
	public static final String DELETE_PARENT = "delete parent";

	public static final String DUPLICATE = "duplicate";
	public static final String MIGRATED_METADATA_DIR = "migrated_metadata";
	/**
	 * The PUID keys below are matched case-sensitively, for example "SavePuids" but
	 * "MasterFilePUID".
	 */
	public static final String SAVE_PUIDS = "SavePuids";
	public static final String TASK_RESULT = "TaskResult";

	public static final String RISK_SELECTION = "RiskSelection";
	public static final String PUID_SELECTION = "PuidSelection";
	public static final String REMOVED_PUIDS = "RemovedPuids";

	/**
	 * Capitalised values. Code comparing against them must use the same case.
	 */
	public static final String BACK = "Back";
	public static final String CONTINUE = "Continue";
	public static final String TERMINATE = "Terminate";

	public static final String REMOVED_AIPS = "RemovedAips";

	public static final String TRANSFORM_FLOW_SESSION = "TransformFlowSession";

	public static final String FORMATS_AT_RISK_FILE_LOCATION = "FormatsAtRiskFileLocation";

	public static final String AIPS_LOCKED = "AipsLocked";

	public static final String UPLOAD_CSV = "UploadCsv";

	public static final String UPLOADED_SIP = "uploadedsip";

	public static final String PACKAGE_CONTENT_LOCATION = "PackageContentLocation";

	public static final String PACKAGE_METADATA_LOCATION = "PackageMetadataLocation";

	public static final String EMAIL_ADDRESS = "emailAddress";

	public static final String IDENTIFIED = "IsIdentified";

	public static final String MASTER_FILE_PUID = "MasterFilePUID";

	public static final String MASTER_FILE_REF = "MasterFileRef";

	public static final String INSTRUCTION = "Instruction";

	public static final String CSV_FILE = "csvFile";

	public static final String ENTITY_TYPE = "entityType";

	public static final String OLD_NODE_CONTENT = "oldNodeContent";

	public static final String NEW_NODE_CONTENT = "newNodeContent";

	public static final String XPATH_OPTIONS = "XPathOptions";

	public static final String METADATA_REF = "MetadataRef";

	public static final String VERSION = "Version";

	/**
	 * The name differs from the value: CURRENT holds "Latest" and FIRST holds "Original". Search
	 * for the value when tracing stored data.
	 */
	public static final String CURRENT = "Latest";

	public static final String FIRST = "Original";

	/**
	 * XML namespace names are compared character for character, so any change here stops matching
	 * existing documents that use this namespace.
	 */
	public static final String XIP_NAMESPACE = "http://www.valmera.com/XIP/v4";

	/**
	 * A prefix only; XML processing binds elements by the namespace name above. Documents may use
	 * another prefix for the same namespace.
	 */
	public static final String XIP = "xip";

	public static final String ITERATOR_POINTER = "IteratorPointer";

	/**
	 * Private constructor to avoid instantiation.
	 */
	private SDBConstants() {

	}

}
