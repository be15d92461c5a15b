/*
 * Template for copying an XML file: a subclass supplies the handler, and copy wraps it in a
 * StaxXIPHelper and parses the named file through it. The input stream is closed in the finally
 * block even when parsing throws.
 */
package com.valmera.sdb.core.tools.characterisation.common;

import com.valmera.sdb.core.utilities.CloseUtils;
import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.StaxXIPHelper;
import com.valmera.sdb.core.utilities.XIPPrinter;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;

public abstract class XMLCopierImpl<T> implements XMLCopier<T> {

	public abstract StaxXIPHandler<T> createHandler(XIPPrinter<T> writer);
	
	@Override
	public void copy(String inputFileName, XIPPrinter<T> writer) throws XMLStreamException, IOException, JAXBException {
		// A fresh handler is built for each copy call, so no handler state carries over between
		// files.
		StaxXIPHandler<T> handler = createHandler(writer);
		StaxXIPHelper<T> parser = new StaxXIPHelper<T>(handler);
		
		FileInputStream inputStream= null;
		
		try{
			// If opening fails, inputStream is still null when the finally block runs.
			inputStream = new FileInputStream(inputFileName);
			parser.parse(inputStream);
		}finally{
			CloseUtils.close(inputStream);
		}
	}
	
		
}
