/*
 * Holds shared constants: key names, directory and file names, file extensions, check names and
 * message texts, nearly all as Strings plus four Integer repeat codes. The class cannot be
 * instantiated, because its only constructor is private and throws, so it serves purely as a
 * holder for static final fields. The check-failure messages are built by prefixing CONCAT, and
 * since every value here is a compile-time constant, code that uses them gets the text inlined and
 * must be recompiled if a value changes.
 */
package com.valmera.sdb.core;

/**
 * File for generic constants across shared code.
 */
public final class SDBConstants {

	/**
	 * Private and throwing, so no instance can be created; even a reflective call ends in
	 * UnsupportedOperationException.
	 */
	private SDBConstants() {
		throw new UnsupportedOperationException();
	}

	/**
	 * A complete file name, extension included, unlike XML_EXTENSION below, which holds only the
	 * suffix.
	 */
	public static final String METADATA_XML = "metadata.xml";
	/**
	 * Holds bare text with no leading dot, unlike the extension constants further down, which all
	 * start with a dot.
	 */
	public static final String METADATA_XSD = "xsd";

	/**
	 * Plain directory names with no path separator, so they must be joined to a parent path by the
	 * caller.
	 */
	public static final String HEADER_DIR = "header";
	public static final String CONTENT_DIR = "content";
	public static final String OLD = "old";
	public static final String UNSTRUCTURED = "unstructured";

	/**
	 * SIP_DIR and AIP_DIR are upper-case, unlike HEADER_DIR and CONTENT_DIR, which matters on
	 * case-sensitive file systems.
	 */
	public static final String SIP_DIR = "SIP";
	public static final String AIP_DIR = "AIP";
	/**
	 * Each extension includes its leading dot, so "metadata" + XML_EXTENSION gives "metadata.xml",
	 * the same text as METADATA_XML.
	 */
	public static final String XML_EXTENSION = ".xml";
	public static final String ZIP_EXTENSION = ".zip";
	public static final String MD5_EXTENSION = ".md5";
	/**
	 * COMPRESSION_FILE_SIZE, XML_INPUT_FILE, XML_OUTPUT_FILE and OUTPUT_FILE are key names, not
	 * file names; none of their values carries an extension.
	 */
	public static final String COMPRESSION_FILE_SIZE = "compressionFileSize";
	public static final String XML_INPUT_FILE = "XMLInputFile";
	public static final String XML_OUTPUT_FILE = "XMLOutputFile";
	/**
	 * Already a full file name with extension, so adding XML_EXTENSION to it would give a doubled
	 * ".xml.xml".
	 */
	public static final String FORMATS_AT_RISK_FILENAME = "formats-at-risk.xml";
	public static final String MIGRATED = "Migrated";
	public static final String MIG_UPDATED = "Mig_updated";
	public static final String OUTPUT_FILE = "OutputFile";

	/* Keys used in the job context */
	public static final String SIP_ROOT_PATH = "sipRootPath";
	/**
	 * Separate from XML_AIS_METADATA_PATH further down; the two values differ only by "AIS", so
	 * they name different entries.
	 */
	public static final String XML_METADATA_PATH = "xmlMetadataPath";

	/*
	 * Names of SIP checks
	 */
	public static final String RUN_XML_VALIDATE_TEST = "xmlValidityTest";
	/**
	 * Each check name is a distinct camelCase string, so the eight names can serve side by side as
	 * keys without clashing.
	 */
	public static final String RUN_XML_WELL_FORMED_TEST = "xmlWellFormedTest";
	public static final String RUN_STRUCTURAL_INTEGRITY_TEST = "structuralIntegrityTest";
	public static final String RUN_FILENAME_TEST = "filenameTest";
	public static final String RUN_FILE_INTEGRITY_TEST = "fileIntegrityTest";
	public static final String RUN_PLAUSABILITY_TEST = "plausabilityTest";
	public static final String RUN_FILE_FORMAT_TEST = "fileFormatTest";
	public static final String RUN_VIRUS_TEST = "virusTest";

	/**
	 * Prefix for the message constants below: each is CONCAT plus text, so FILE_EMPTY is "_ empty
	 * files", an underscore then a space. The concatenation is folded at compile time.
	 */
	public static final String CONCAT = "_";
	public static final String FILE_NOT_EXISTING = CONCAT + " files physically missing";
	public static final String FILE_REFERENCE_MISSING = CONCAT + " files not referenced in the metadata";
	public static final String INVALID_ALGORITHM = CONCAT + " invalid Algorithms";
	public static final String NON_ASCII = CONCAT + " files containaing non-Ascii characters";
	public static final String FORBIDDEN_CHAR = CONCAT + " files containing forbidden characters";
	public static final String FILE_NAME_TOO_LONG = CONCAT + " file name too long";
	public static final String DIRECTORY_EMPTY = CONCAT + " empty directories";
	public static final String FILE_EMPTY = CONCAT + " empty files";
	public static final String FORMAT_FORBIDDEN = CONCAT + " invalid formats";
	public static final String FORMAT_UNKNOWN = CONCAT + " file format not identified";
	public static final String CHECKSUM_FAILED = CONCAT + " file checksum failed";
	public static final String NO_HEADER = CONCAT + " no header directory";
	public static final String NO_CONTENT = CONCAT + " no content directory";
	/**
	 * Split over two source lines but still one constant, beginning "_ files not logically
	 * referenced".
	 */
	public static final String NO_LOGICAL_REF = CONCAT
			+ " files not logically referenced in the metadata (<datei id> available but <dateiRef> missing)";
	public static final String XML_INVALID = CONCAT + " metadata invalid";
	/**
	 * VIRUS_DISABLED and VIRUS_FAILED carry no CONCAT prefix, unlike the messages around them, so
	 * they read as whole sentences.
	 */
	public static final String VIRUS_DISABLED = "The virus checker is disabled";
	public static final String VIRUS_FAILED = "The virus checker failed";

	/**
	 * Uses the same CONCAT prefix, giving "_ illegally placed files found in header folder".
	 */
	public static final String ILLEGAL_FILE = CONCAT + " illegally placed files found in header folder";

	/*
	 * Task wizard - executeJob
	 */

	public static final String XML_AIS_METADATA_PATH = "xmlAISMetadataPath";
	/**
	 * Like INGEST_ROOT_PATH and SWB_ROOT_PATH below, the value ends in "RootPath".
	 */
	public static final String ORIG_ROOT_PATH = "origRootPath";
	public static final String TRIGGER_LOCK = "triggerLock";

	public static final String INGEST_ROOT_PATH = "ingestRootPath";
	public static final String SWB_ROOT_PATH = "swbRootPath";


	/**
	 * The value is "exportPath", with no "Root", so anything matching on the text must use this
	 * constant rather than infer the value from its name.
	 */
	public static final String EXPORT_ROOT_PATH = "exportPath";
	/**
	 * All four suffixes begin with a dot, so joining two gives a double suffix, e.g. "x" +
	 * PROTOCOL_FILE_EXTENSION + PROTOCOL_FILE_COMPLETE is "x.protocol.complete".
	 */
	public static final String PROTOCOL_FILE_EXTENSION = ".protocol";
	public static final String PROTOCOL_FILE_COMPLETE = ".complete";
	public static final String PROTOCOL_IN_PROGRESS = ".inprogress";
	public static final String INVALID_EXTENSION = ".invalid";

	public static final String REDUNDANT_MANIFESTATIONS = "redundantManifestations";
	public static final String TOP_LEVEL_REDUNDANT_MANIFESTATIONS = "topLevelRedundantManifestations";
	public static final String DELIVERABLE_UNIT_REFS = "deliverableUnitRefs";
	public static final String DELIVERABLE_UNIT_REF = "deliverableUnitRef";
	public static final String COLLECTION_REF = "collectionRef";
	public static final String SIP_LOCATION = "sipLocation";
	public static final String SIP_EXTENSION = "sipExtension";
	public static final String SIP_FILES = "sipFiles";

	public static final String WORKFLOW_DEFINITION_ID = "workflowDefinitionId";
	public static final String WORKFLOW_CONTEXT_ID = "workflowContextId";
	/**
	 * A key name only; its value does not name a time unit, unlike the NUMBER_OF_ keys below.
	 */
	public static final String DELAY = "delay";

	public static final String REF_LIST = "refList";
	public static final String REF_TYPE = "refType";
	/**
	 * Four separate keys, one per time unit from seconds to days.
	 */
	public static final String NUMBER_OF_SECONDS = "numberOfSeconds";
	public static final String NUMBER_OF_MINUTES = "numberOfMinutes";
	public static final String NUMBER_OF_HOURS = "numberOfHours";
	public static final String NUMBER_OF_DAYS = "numberOfDays";

	public static final String EVENT_TYPE = "eventType";
	public static final String EVENT_CREATOR = "eventCreator";
	public static final String EVENT_DESCRIPTION = "eventDescription";
	public static final String EVENT_START_DATE = "eventStartDate";
	public static final String EVENT_END_DATE = "eventEndDate";

	public static final String LOCAL_AIP_ID = "localAipId";
	/**
	 * A separate key from LOCAL_AIP_ID, so an earlier and a current identifier can be held under
	 * different entries.
	 */
	public static final String OLD_LOCAL_AIP_ID = "oldLocalAipId";
	public static final String GLOBAL_AIP_ID = "globalAipId";
	public static final String SUB_FONDS = "subFonds";
	public static final String COLLECTION_CODE = "collectionCode";
	public static final String USER_NAME = "userName";
	public static final String AIP_ROOT_PATH = "aipRootPath";

	/**
	 * These two values are in capitalised form rather than the camelCase of most keys here, and
	 * they must be used exactly as written.
	 */
	public static final String METADATASTORE_FILE_ALLOC = "FileRefSeed";
	public static final String METADATASTORE_DU_ALLOC = "DURefSeed";
	/**
	 * Full file names with extension, unlike the path keys around them.
	 */
	public static final String CHR_METADATA = "chr-xip.xml";
	public static final String DOSSIERS_XML = "dossiers.xml";
	public static final String DOSSIERS_ROOT_PATH = "dossiersRootPath";
	public static final String DOSSIERS_INCLUDE_SUBTREE = "includeSubTree";
	public static final String DIP_ROOT_PATH = "dipRootPath";

	public static final String DIP_EXPORT_ARGUMENTS = "dipExportArguments";
	public static final String DIP_EXPORT_ARGUMENT = "dipExportArgument";
	public static final String ARGUMENT_LIST = "argumentList";

	public static final String RUN_AIP_DATA_STORAGE = "storeAIPDataJob";
	/**
	 * RUN_DOS1 and RUN_DOS0 differ only in their last character, so mixing them up selects the
	 * other name.
	 */
	public static final String RUN_DOS1 = "DOS1";
	public static final String RUN_DOS0 = "DOS0";
	public static final String RUN_EXPORT_AIP = "exportAIPJob";
	public static final String STORAGE_PARAMETERS = "storageParameters";
	public static final String AIP_RELATIVE_STORE_PATH = "aipStorePath";
	public static final String XIP_METADATA_FILE_PATH = "xipMetadataFilePath";

	/**
	 * Upper-case directory names, like SIP_DIR and AIP_DIR.
	 */
	public static final String TAPE_PREPARE_DIR = "PREPARE";
	public static final String TAPE_ORDER_DIR = "ORDERS";
	public static final String TAPE_RESULT_DIR = "RESULTS";
	public static final String DISSEMINATION_WORK_BENCH_PATH = "disseminationWorkBenchPath";

	/**
	 * Key names for joined lists; no separator for the joining is defined among these constants.
	 */
	public static final String AIP_LIST_CONCAT = "concatenatedLocalAIPIDs";
	public static final String SUBFONDS_LIST_CONCAT = "concatenatedSubFonds";

	/*
	 * Preservation workflow
	 */

	public static final String REQUEST_ID = "requestID";
	public static final String TRANSFORM_ID = "transformID";
	public static final String SUBMISSION_ID = "submissionID";

	public static final String AIP_SELECTION_METHOD = "aipSelectionMethod";
	public static final String TRANSFORMATION_TYPE = "transformationType";
	public static final String RISK_THRESHOLD = "riskThreshold";
	public static final String SCHEMA_URI = "SchemaURI";
    public static final String ORIGINAL_FILE_LOCATION = "originalFileLocation";
    public static final String MIGRATED_FILE_LOCATION = "migratedFileLocation";

	public static final String REPORT_NAME = "reportName";
	public static final String REPORT_FORMAT = "reportFormat";

	public static final String USE_CONTEXT_EMAIL_ADDRESS = "useContextEmailAddress";
	public static final String EMAIL_TEMPLATE = "emailTemplate";

	public static final String OBJECT_PATH = "FileSystemPath";
	public static final String REINGEST = "reingest";
	public static final String BACK_TRANSFORM = "backTransform";
	public static final String VALIDATION_ERROR = "validationError";

	public static final String EXPORT_ARGS = "ExportArgs";

	public static final String AIP_STORE_FOLDER = "AIPs";

	/**
	 * Display text containing a space, unlike the identifier-style keys above.
	 */
	public static final String TOOL_CANCELLED = "Tool Cancelled";

	public static final String SYNCHRONIZE_TASK = "Synchronize Task";
	public static final String SCHEDULED_TRANSFORM = "Scheduled Transformation";

	/**
	 * The repeat codes are Integer objects, so compare them with equals; == works for 0 to 3 only
	 * because Integer.valueOf caches values from -128 to 127, and it would not for larger codes.
	 */
	public static final Integer TASK_NOT_REPEATED = 0;
	public static final Integer TASK_REPEATED_WEEKLY = 1;
	public static final Integer TASK_REPEATED_MONTHLY = 2;
	public static final Integer TASK_REPEATED_ANNUALLY = 3;

	/**
	 * DELETE_PARENT is a lower-case phrase with a space, and DUPLICATE is a single lower-case
	 * word.
	 */
	public static final String DELETE_PARENT = "delete parent";
	public static final String DUPLICATE = "duplicate";
	public static final String MIGRATED_METADATA_DIR = "migrated_metadata";
	public static final String SAVE_PUIDS = "SavePuids";
	public static final String TASK_RESULT = "TaskResult";
	public static final String RISK_SELECTION = "RiskSelection";
	public static final String PUID_SELECTION = "PuidSelection";
	public static final String REMOVED_PUIDS = "RemovedPuids";
	/**
	 * BACK, CONTINUE and TERMINATE are three distinct capitalised choice strings.
	 */
	public static final String BACK = "Back";
	public static final String CONTINUE = "Continue";
	public static final String TERMINATE = "Terminate";
	public static final String REMOVED_AIPS = "RemovedAips";
	public static final String TRANSFORM_FLOW_SESSION = "TransformFlowSession";
	public static final String FORMATS_AT_RISK_FILE_LOCATION = "FormatsAtRiskFileLocation";
	public static final String AIPS_LOCKED = "AipsLocked";
	public static final String UPLOAD_CSV = "UploadCsv";

	/*
	 * Appraisal workflow
	 */
	@Deprecated
	public static final String APPRAISAL_DECISION = "AppraisalDecision";
	/**
	 * Every appraisal constant is deprecated, so using any of them draws a compiler warning,
	 * though the values still work.
	 */
	@Deprecated
	public static final String APPRAISAL_RETAIN = "RETAIN";
	/**
	 * RETAIN, EXPORT, DELETE and POSTPONE are all upper-case, while APPRAISAL_APPROVE and
	 * APPRAISAL_REJECT are capitalised words, so the two groups differ in case.
	 */
	@Deprecated
	public static final String APPRAISAL_EXPORT = "EXPORT";
	@Deprecated
	public static final String APPRAISAL_DELETE = "DELETE";
	@Deprecated
	public static final String APPRAISAL_POSTPONE = "POSTPONE";
	@Deprecated
	public static final String APPRAISAL_APPROVE = "Approve";
	@Deprecated
	public static final String APPRAISAL_REJECT = "Reject";
	@Deprecated
	public static final String APPRAISAL_POSTPONE_DATE = "PostponeDate";
	@Deprecated
	public static final String APPRAISAL_USERNAME = "AppraisalUsername";
	@Deprecated
	public static final String APPRAISAL_USER_FULL_NAME = "AppraisalUserFullName";
	@Deprecated
	public static final String APPRAISAL_COMMENTS = "AppraisalComments";
	@Deprecated
	public static final String APPRAISAL_TENANT_ID = "AppraisalTenantId";

	/*
	 * Ingest workflow
	 */
	public static final String UPLOADED_SIP = "uploadedsip";
	/**
	 * Capitalised key names, unlike UPLOADED_SIP, whose value is all lower-case.
	 */
	public static final String PACKAGE_CONTENT_LOCATION = "PackageContentLocation";
	public static final String PACKAGE_METADATA_LOCATION = "PackageMetadataLocation";
	public static final String SELECTED_ADAPTERS = "SelectedAdapters";

	public static final String EMAIL_ADDRESS = "emailAddress";

    /* General Identification Wizard */
	public static final String IDENTIFIED = "IsIdentified";
	
	/**
	 * These two values share the "MasterFile" prefix and differ only in their suffix.
	 */
	public static final String MASTER_FILE_PUID = "MasterFilePUID";
	public static final String MASTER_FILE_REF = "MasterFileRef";
	public static final String INSTRUCTION = "Instruction";

	/*
	 * Bulk edit
	 */
	public static final String CSV_FILE = "csvFile";
	public static final String ENTITY_TYPE = "entityType";
	public static final String OLD_NODE_CONTENT = "oldNodeContent";
	public static final String NEW_NODE_CONTENT = "newNodeContent";

	/*
	 * XPathOption Selection transform
	 */
	public static final String XPATH_OPTIONS = "XPathOptions";

	/*
	 * XPath extract metaData
	 */
	public static final String METADATA_REF = "MetadataRef";

	/* 
	 * Version Id and Markers
	 */
	public static final String VERSION = "Version";
	/**
	 * CURRENT holds "Latest" and FIRST holds "Original", so the constant names and their stored
	 * values differ.
	 */
	public static final String CURRENT = "Latest";
	public static final String FIRST = "Original";

	/*
	 * XIP
	 */
	public static final String XIP_NAMESPACE = "http://www.valmera.com/XIP/v4";
	/**
	 * Short prefix kept apart from XIP_NAMESPACE; nothing here ties the two together, so changing
	 * one leaves the other as it is.
	 */
	public static final String XIP = "xip";

	/*
	 * Metadata registry field lookup
	 */
	public static final String ITERATOR_POINTER = "IteratorPointer";
	public static final String EXPIRY_DATE_FIELD = "ExpiryDateField";

    /*
     * S3 java constants
     */
	public static final String S3_ACCESS_KEY = "S3AccessKey";
	/**
	 * These hold the names under which access settings are looked up, not the credentials
	 * themselves.
	 */
	public static final String S3_SECRET_KEY = "S3SecretKey";
	public static final String S3_BUCKET_NAME = "S3BucketName";
	
	/* Amazon SDB Constants */
	public static final String AMAZON_SDB_DOMAIN_KEY = "key";
	/**
	 * All attribute names are lower-case except "deliverableUnitname", which has an upper-case U
	 * that must be kept exactly.
	 */
	public static final String AMAZON_SDB_ATT_NAME = "name";
	public static final String AMAZON_SDB_ATT_SIZE = "size";
	public static final String AMAZON_SDB_ATT_USER = "createdby";
	public static final String AMAZON_SDB_ATT_DATE = "createddate";
	public static final String AMAZON_SDB_ATT_NFILES = "numberfiles";
	public static final String AMAZON_SDB_ATT_COLLECTION = "collectionname";
	public static final String AMAZON_SDB_ATT_DUNAME = "deliverableUnitname";
	public static final String AMAZON_SDB_ATT_CAT = "cataloguereference";
	public static final String AMAZON_SDB_ATT_STATUS = "status";
	public static final String AMAZON_SDB_ATT_READY = "ready";
    public static final String AMAZON_SDB_ATT_SELECTED = "selected";
	public static final String AMAZON_SDB_ATT_BUCKET = "bucket";
	/**
	 * Placed after the attribute names but camelCase and without the AMAZON_SDB prefix.
	 */
	public static final String NO_SELECTION = "noSelection";
	


}
