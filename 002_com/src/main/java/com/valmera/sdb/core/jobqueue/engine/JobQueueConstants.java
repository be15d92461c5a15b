package com.valmera.sdb.core.jobqueue.engine;

/**
 * Constants for use with command line tools in SDB.
 * 
 */
public final class JobQueueConstants {
	// Output arguments
	public static final String OUTPUT = "XMLOutputFile";

	// Input arguments
	public static final String INPUT = "XMLInputFile";
	/**
	 * Parameter key names. Lookups match the exact string, so changing a value changes which
	 * parameter is read.
	 */
	public static final String COMPRESSION_TYPE = "CompressionType";

	public static final String FORMATS_AT_RISK = "FormatAtRiskXMLInputFile";

	public static final String FILE_LOCATION_PATH = "FileLocationPath";
	public static final String INCLUDE_METADATA = "IncludeMetadata";
	public static final String INCLUDE_CONTENT = "IncludeContent";
	public static final String DOWNLOAD_LIMIT = "DownloadLimit";
	public static final String TRANSFORM_INPUT_SCHEMA = "TransformInputSchema";
	public static final String TRANSFORM_OUTPUT_SCHEMA = "TransformOutputSchema";
	public static final String REQUEST_PRIORITY = "RequestPriority";
	public static final String FORMAT_RISK_THRESHOLD = "FormatRiskThreshold";

	public static final String INGESTED_FILESET_REF = "IngestedFileSetRef";
	public static final String OUTPUT_LOCATION_PATH = "OutputLocationPath";

	public static final String COMPONENT_MANIFESTATION_REF = "ComponentManifestationRef";

	// relationships
	public static final String DELIVERABLE_UNIT_REF = "DeliverableUnitRef";
	public static final String MANIFESTATION_REL_REF = "ManifestationRelRef";
	public static final String MANIFESTATION_REL_REFS = "ManifestationRelRefs";
	public static final String MANIFESTATION_REF = "ManifestationRef";
	public static final String MANIFESTATION_REFS = "ManifestationRefs";
	public static final String REDUNDANT_MANIFESTATIONS = "RedundantManifestations";
	public static final String TOP_LEVEL_REDUNDANT_MANIFESTATIONS = "TopLevelRedundantManifestations";

	// re-ingest args
	public static final String MANIFESTATION_METADATA_FILE = "ManifestationMetadataFile";
	public static final String SINGLE_MANIFESTATION_ONLY = "SingleManifestationOnly";

	public static final String EXPORT_FILE_LIST = "ExportFileList";

	public static final String INCLUDE_DESCENDANTS = "IncludeDescendants";

	// Process tokens
	public static final String PATHWAY_ROLE_NAME = "MigrationPathwayRole";
	public static final String ENTITY_NAME = "EntityName";
	public static final String INSTANCE_REF = "InstanceRef";
	public static final String METADATA_FILE = "MetadataFile";
	public static final String INPUT_METADATA_FILE = "InputMetadataFile";
	public static final String OUTPUT_METADATA_FILE = "OutputMetadataFile";
	public static final String PARENT_REQUEST_ID = "ParentRequestID";

	// Tokens for antivirus and search components
	public static final String VIRUS_CHECK_IMPLEMENTATION = "VirusCheckImplementation";
	public static final String SEARCH_IMPLEMENTATION = "SearchImplementation";
	public static final String LOCAL_AIP_ID = "LocalAipID";
	// User properties
	public static final String USER_EMAIL_ADDR = "UserEmailAddress";

	/**
	 * The key strings end in Id, even though the constant names say TYPE.
	 */
	public static final String SOURCE_MANIFESTATION_TYPE = "sourceManifestationId";
	public static final String TARGET_MANIFESTATION_TYPE = "targetManifestationId";

	// Used for identifying and retrying an indexing job
	public static final String INDEXING_JOB_ERROR_CODE = "SDB_INDX_01";
	public static final String APPROVED_FORMATS = "ApprovedFormats";

	/**
	 * Tokens used for sending parameters to SDB-core DCT as part of a DCT
	 * request. The value is an XML file with entry elements, each of which has
	 * an encrypted value (key/value pair):
	 * 
	 * <pre>
	 * <entry>
	 *   <key>KEY_PLACEHOLDER</key>
	 *   <value class="encrypted"
	 *     salt="SALT_PLACEHOLDER"
	 *     tenantId="example-tenant"
	 *     >ENCRYPTED_VALUE_PLACEHOLDER
	 *     </value>
	 * </entry>
	 * </pre>
	 */
	public static final String ENCRYPTED_PROPERTIES = "EncryptedProperties";

	// DCT Tokens
	public static final String DAYS_BETWEEN_CHECKS = "DaysBetweenChecks";
	public static final String MAX_FILES_TO_CHECK = "MaxFilesToCheck";

	public static final String STORAGE_ADAPTER_ID = "StorageAdapterId";

	public static final String WORFLOW_GROUP = "WorkflowGroup";
	public static final String SELECTED_ADAPTERS = "SelectedAdapters";
	public static final String ARE_FILES_AT_RISK = "AreFilesAtRisk";
	public static final String PATHWAYS_EXIST = "PathwaysExist";
	public static final String MIGRATED_METADATA_FILE = "MigratedMetadataFile";
	public static final String MIGRATED_FILE_SIP_ROOT = "MigratedFileSipRoot";

	/**
	 * The key strings differ from the constant names and are matched as written.
	 */
	public static final String PRE_MIGRATION_XIP_FILE = "MIGInputFile";
	public static final String POST_MIGRATION_XIP_FILE = "MIGOutputFile";

	public static final String FILE_CACHE_DIRECTORY = "FileCacheDirectory";
	public static final String COMPONENT_CACHE_DIRECTORY = "ComponentCacheDirectory";

	/**
	 * These are base file names, not parameter keys.
	 */
	public static final String PRESERVATIONPLAN_BASE_FILE_NAME = "preservation-plan";
	public static final String PRESERVATIONPLAN_BASE_PATHWAYS_FILE_NAME = "preservation-plan-pathways";
	public static final String CHARACTERISATION_BASE_FILE_NAME = "characterised";

	public static final String PRODUCTION_USE = "ProductionUse";
	public static final String PATHWAYS_CHOICE = "PathwaysChoice";
	public static final String DATA_MIGRATE_AIPS = "Data-MigrateAips";
	public static final String DATA_MIGRATION_PATHWAYS = "Data-MigrationPathways";
	public static final String TRANSFER_AGREEMENT_ID = "TransferAgreementId";

	public static final String TEST_TRANSFORM_PATH = "TestTransformPath";

	public static final String SIGNATURE_WS_URL = "SignatureWebServiceUrl";
	public static final String SIG_CHECK_PROFILE = "SignatureVerificationProfile";
	public static final String SIG_CREATE_PROFILE = "SignatureCreationProfile";
	public static final String SIGNED = "Signed";
	public static final String COLLECTION_REF = "CollectionRef";
	public static final String ALGORITHM_REF = "AlgorithmRef";

	// used for specifying a date during which action should not start
	public static final String POSTPONE_DATE = "PostponeDate";

	// used for returning multiple DUs for a single Accession (e.g. for
	// import/update operation against multiple recordsets)
	public static final String DELIVERABLE_UNIT_REFS = "DeliverableUnitRefs";
	public static final String MULTILPE_DELIVERABLE_UNITS = "MultipleDeliverableUnits";
	public static final String MULTILPE_MANIFESTATIONS = "MultipleManifestations";

	public static final String ACCUMULATION_REF = "AccumulationRef";

	public static final String SECURITY_TAG = "SecurityTag";
	public static final String DIGITAL_SURROGATE = "DigitalSurrogate";

	// Used for validation when a DeliverableUnit already as an associated
	// Accession
	public static final String ACCESSION_REF = "AccessionRef";

	// flag to allow drag-drop of multiple fully-packaged AIPs
	public static final String MULTIPLE_PACKAGES = "MultiplePackages";

	// for thumbnail generation
	public static final String THUMBNAIL_WIDTH = "Width";
	/**
	 * Lower-case, unlike the width key. Keys are compared case-sensitively, so the case must stay
	 * as it is.
	 */
	public static final String THUMBNAIL_HEIGHT = "height";

	// for privilege check on DELETE
	public static final String ACTION_ON_CONFLICT = "ActionOnConflict";

	// for STD Reporting reports
	public static final String NAMESPACE_URI = "NameSpaceUri";
	public static final String ROOT_ELEMENT = "RootElement";
	public static final String XPATH_REPLACE = "XPathReplace";
	/**
	 * The field names are the key strings themselves.
	 */
	public static final String DUCoverageFrom = "DUCoverageFrom";
	public static final String DUCoverageTo = "DUCoverageTo";

	/**
	 * Private constructor to prevent instantiation and subclassing of this
	 * class.
	 */
	private JobQueueConstants() {
		// Throwing as well as being private also blocks instantiation by reflection or from inside
		// this class.
		throw new UnsupportedOperationException();
	}
}
