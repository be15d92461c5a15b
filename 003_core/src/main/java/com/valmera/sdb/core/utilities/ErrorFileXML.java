package com.valmera.sdb.core.utilities;

import com.valmera.sdb.core.utilities.error.Errors;
import com.valmera.sdb.core.utilities.error.ObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads and writes error files through the JAXB bindings in ERROR_PACKAGE.
 */
public class ErrorFileXML {
	
	protected final static Log log = LogFactory.getLog(ErrorFileXML.class);
    
    /**
     * The base package of the error XML bindings.
     */
    public final static String ERROR_PACKAGE = "com.valmera.sdb.core.utilities.error";
    
    /**
     * Use a thread local variable to ensure each thread has its own JAXBContext
     * as they are not thread safe.
     */
    private static ThreadLocal<JAXBContext> jc = new ThreadLocal<JAXBContext>() {
        // Called once per thread on the first get. If creation fails, null is stored for that
        // thread and later get calls on it return null without retrying.
        protected synchronized JAXBContext initialValue() {
            try {
                log.debug("Creating a new XIP error JAXBContext context");
                return JAXBContext.newInstance(ERROR_PACKAGE);
            } catch (JAXBException e) {
                log.error("Cannot initialise JAXBContext for binding XIP error files", e);
                return null;
            }
        }
    };
    
    
    /**
     * Create a new Errors object
     * 
     * @return a new, empty Errors object
     */
    public static Errors createErrorsObject() {
        ObjectFactory of = new ObjectFactory();
        Errors anError = of.createErrors();
        return anError;
    }
    
    
    /**
     * Create a new Errors object from the specified input stream.
     * 
     * @param theIs
     *            the InputStream from which to read the XML representation on
     *            an Error
     * @return the Errors object represented in the XML, or null if the XML
     *         is empty
     * @throws Exception
     *             an Exception is thrown if the XML cannot be read
     */
    public static Errors createErrorsObject(InputStream theIs)
            throws Exception {
        Errors anErrors = null;
        // Depending on how the root type is bound, the unmarshaller returns either Errors itself
        // or a JAXBElement wrapping it. Both are handled below.
        Object anObject = jc.get().createUnmarshaller().unmarshal(theIs);
        if (anObject instanceof Errors) {
            anErrors = (Errors) anObject;
        } else {
            // Any result that is not Errors is treated as a JAXBElement wrapping Errors.
            JAXBElement<Errors> eError = (JAXBElement<Errors>) anObject;
            // A null unmarshal result makes this method return null.
            if (eError != null) {
                anErrors = eError.getValue();
            }
        }
        return anErrors;
    }
    
    /**
     * Create a new Errors object from the specified input file.
     * 
     * @param theFile
     *            to read the XML representation on an Error from
     * @return the Errors object represented in the XML, or an empty Errors
     *         object if the file cannot be read
     */
    public static Errors createErrorsObject(File theFile) {
        Errors anErrors = null;
        FileInputStream errFis = null;
        try {
            errFis = new FileInputStream(theFile);
            anErrors = createErrorsObject(errFis);
        } catch (Exception theException) {
            log.error(String.format("Error creating Errors object from file: %s",
                    theException.toString()));
            // Any failure, including a missing file or invalid XML, yields an empty Errors instead
            // of null or an exception. A caller therefore sees the same result for an empty file
            // and a failed read.
            anErrors = createErrorsObject();
        } finally {
        	CloseUtils.close(errFis);
        }
        return anErrors;
    }
    
    /**
     * Convert an Errors to a byte array.
     * 
     * @param theErrors
     *            the Errors on which to base the byte array
     * @return a byte array representation of the Errors, or null if an error
     *         occurred
     */
    public static byte[] getErrorsAsArray(Errors theErrors) {
        byte[] aBuf = null;
        ByteArrayOutputStream baos = null;
        Marshaller m;
        
        try {
            baos = new ByteArrayOutputStream();
            m = jc.get().createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            // The bytes are UTF-8 whatever the platform default charset is.
            m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            m.marshal(theErrors, baos);
            // Only JAXBException is caught and turned into a null result. Other exceptions
            // propagate to the caller.
            aBuf = baos.toByteArray();
        } catch (JAXBException theException) {
            log.error(String.format("Error converting Errors object to byte array: %s",
                    theException.toString()));
        } finally {
        	CloseUtils.close(baos);
        }
        return aBuf;
    }
    
    /**
     * Write an Errors object to the specified file.
     * 
     * @param theErrors
     *            The Errors object to write
     * @param theFile
     *            The file to write the Errors object to
     * @return True if the operation was successful, false otherwise
     */
    public static Boolean saveErrorFile(Errors theErrors, File theFile) {
        Boolean retVal = Boolean.FALSE;
        FileOutputStream out = null;
        try {
            // this is to force it to recreate the file
            if (theFile.exists()) {
                // Opening the stream with append false truncates an existing file anyway. The
                // result of delete is not checked.
                theFile.delete();
            }
            // Boolean.FALSE unboxes to false, so the file is overwritten, not appended to.
            out = new FileOutputStream(theFile, Boolean.FALSE);
            Marshaller m = jc.get().createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            m.marshal(theErrors, out);
            // TRUE is set only after marshal completes. Any exception leaves FALSE, and the file
            // may hold partial output.
            retVal = Boolean.TRUE;
        } catch (Exception e) {
            log.error(String.format("Error saving error file: %s", e.toString()));
        } finally {
        	CloseUtils.close(out);
        }

        return retVal;
    }
    
}
