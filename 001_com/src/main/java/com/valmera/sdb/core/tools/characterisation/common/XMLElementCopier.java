/*
 * Copier whose handler is an XMLElementCopyHandler for the node path and class fixed at
 * construction, so each copy call gets a new handler for the same path and type.
 */
package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPPrinter;

public class XMLElementCopier<T> extends XMLCopierImpl<T> {

	private String nodePath;
	private Class<T> baseClass;

	public XMLElementCopier(String nodePath, Class<T> baseClass) {

		this.nodePath = nodePath;
		this.baseClass =baseClass;
		
	}
	
	
	@Override
	public StaxXIPHandler<T> createHandler(XIPPrinter<T> writer) {

		return new XMLElementCopyHandler<T>(writer,this.nodePath,this.baseClass);
		
	}

	
}
