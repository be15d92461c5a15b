package com.valmera.sdb.core.tools.migration;

/**
 * Holds error codes for specific migrator errors.</br> 
 * <b>SDB_MIGM_00</b> - Migrate errors.</br> 
 * <b>SDB_UMIG_00</b> - UnMigrate errors.</br> 
 * <b>SDB_MIGX_00</b> - Internal migration errors.</br>
 * <b>SDB_MANM_00</b> - Metadata edits.</br>
 * <b>SDB_EXTR_00</b> - Extract files.</br>
 * <b>SDB_IMHC_00</b> - Migration/Unmigration health checks.</br>
 * 
 */
public enum ErrorCodes {

	/**
	 * Codes are grouped by the prefixes listed above, and each group is numbered from 01.
	 */
	SDB_MIGM_01,
	SDB_MIGM_02,
	SDB_MIGM_03,
	SDB_MIGM_04,
	SDB_MIGM_05,
	SDB_MIGM_06,
	SDB_MIGM_07,
	SDB_MIGM_08,
	SDB_MIGM_09,
	SDB_MIGM_10,
	SDB_MIGM_11,
	SDB_MIGM_12,
	SDB_MIGM_13,
	SDB_MIGM_14,
	SDB_MIGM_15,
	
	SDB_UMIG_01,
	SDB_UMIG_02,
	
	SDB_MIGX_01,
	SDB_MIGX_02,
	SDB_MIGX_03,
	SDB_MIGX_04,
	SDB_MIGX_05,
	SDB_MIGX_06,
	
	SDB_MANM_01,
	
	SDB_EXTR_01,
	
	SDB_IMHC_01
	
}
