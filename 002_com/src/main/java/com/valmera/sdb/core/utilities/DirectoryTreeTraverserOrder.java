package com.valmera.sdb.core.utilities;

/**
 * Order for arranging how parents/children are traversed.
 */
public enum DirectoryTreeTraverserOrder {
	/**
	 * ALPHABETIC mixes files and directories; the other two process one kind first.
	 */
	ALPHABETIC,DIRECTORY_FIRST,FILE_FIRST;
}
