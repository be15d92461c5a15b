package com.valmera.sdb.core.xip;

/**
 * Each constant carries a one-letter code, which getName returns.
 */
public enum ClosureType {
	OPEN_ON_TRANSFER	("A"),	// OPEN ON TRANSFER
	RETAINED_UNTIL		("D"),	// RETAINED UNTIL x DATE
	CLOSED_FOR			("F"),	// CLOSED FOR
	OPEN_IMMEDIATELY	("I"),	// OPEN IMMEDIATELY
	NORMAL_CLOSURE		("N"),	// NORMAL CLOSURE
	RETAINED_BY_DEPARTMENT					("R"),	// RETAINED BY THE DEPARTMENT
	RETAINED_BY_DEPARTMENT_UNDER_SECTION_3_4("S"),	// RETAINED BY THE DEPARTMENT UNDER SECTION 3(4)
	TEMPORARILY_RETAINED_BY_DEPARTMENT		("T"),	// TEMPORARILY RETAINED BY THE DEPARTMENT
	CLOSED_UNTIL		("U");	// CLOSED UNTIL x DATE
	
	private String type;

	ClosureType(String type){
		this.type = type;
	}
	
	/**
	 * Returns the one-letter code, e.g. "A" for OPEN_ON_TRANSFER, not the Java constant name.
	 */
	public String getName(){
		return type;
	}
}
