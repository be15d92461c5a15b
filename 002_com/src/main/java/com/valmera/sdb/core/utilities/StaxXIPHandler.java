package com.valmera.sdb.core.utilities;

/**
 * An interface for processing nodes within an XIP via an XMLStreamReader implementation
 */
public interface StaxXIPHandler<T> {
    /**
     * Method to narrow the total number of nodes passed to the process method. The path is a
     * slash separated list of element local names, for example:
     * 
     * AIP/descriptiveMetadata
     * 
     * @return The path of the nodes type to process
     */
    String getNodePath();

    /**
     * Process method will be called when the getNodePath target is found.
     * 
     * @param obj
     * @return returns null if the node should be elided, the same element for no change or a
     *         different value to alter the node
     * @throws ParseEndException
     *             Exception thrown as an indication that the parsing should terminate
     * @throws Exception
     *             If an error occurs during processing
     */
    T processNode(T obj) throws ParseEndException, Exception;

    /**
     * Return the class to be used for unmarshalling
     * 
     * @return the JAXB base class
     */
    Class<T> getBaseClass();
}
