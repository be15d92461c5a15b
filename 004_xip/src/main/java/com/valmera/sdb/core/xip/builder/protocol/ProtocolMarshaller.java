package com.valmera.sdb.core.xip.builder.protocol;

import com.valmera.sdb.core.xip.protocol.Protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Marshaller to convert {@link Protocol} objects into an XML file on disk
 * 
 */
public class ProtocolMarshaller {

    protected static final Log log = LogFactory.getLog(ProtocolMarshaller.class);
    
    /**
     * ThreadLocal JAXBContext bound to the protocol package.
     */
    private static ThreadLocal<JAXBContext> jc = new ThreadLocal<JAXBContext>() {
        // Each thread builds its own JAXBContext on its first get. If creation fails, the error is
        // logged and null becomes that thread's value, so later marshal or load calls on that
        // thread throw NullPointerException.
        protected JAXBContext initialValue() {
            try {
                return JAXBContext.newInstance(PROTOCOL_PACKAGE);
            } catch (JAXBException e) {
            	log.error("Cannot initialise JAXBContext for binding SIP xml files: ", e);
                return null;
            }
        }
    };
    
    /**
     * Read only inside initialValue at first use, so declaring it after the ThreadLocal is fine.
     */
    public static final String PROTOCOL_PACKAGE = "com.valmera.sdb.core.xip.protocol";

    /**
     * Marshal the given {@link Protocol} to the disk location
     * 
     * @param writeLocation
     *            The disk location
     * @param protocol
     *            The Protocol object to marshal
     */
    public static void marshallProtocolObjectToDisk(File writeLocation, Protocol protocol) throws Exception {

        // Ensure target directory exists
        File parentDir = writeLocation.getParentFile();
        if (parentDir != null) {
            parentDir.mkdirs();
        }

        // Set up marshaller
        FileOutputStream fos = new FileOutputStream(writeLocation);
        // The stream is opened before the try so the finally never closes null. The target file is
        // created or truncated even if marshalling then fails.
        try {
	        Marshaller marshaller = jc.get().createMarshaller();
	        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.valueOf(true));
	        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
	
	        // Marshal the metadata file
	        marshaller.marshal(protocol, fos);
        } finally {
        	fos.close();
        }
    }

    /**
     * Loads and deserializes the protocol file into Java objects
     * 
     * @param diskLocation
     *            The protocol file to read
     * @return The unmarshalled {@link Protocol}
     */
    public static Protocol loadProtocolFromDisk(File diskLocation) throws Exception {
    	
        FileInputStream fis = new FileInputStream(diskLocation);
        // The stream is closed whether unmarshal returns or throws.
        try {
        	return (Protocol) jc.get().createUnmarshaller().unmarshal(fis);
    	} finally {
    		fis.close();
    	}
    }
}
