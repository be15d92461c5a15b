package com.valmera.sdb.core.utilities.staxxiphandler;

/**
 * Extend this for each object that you want to replace in a XIP using MultiNodeStaxXIPHelper. MultiNodeStaxXIPHelper
 * will call this to process each node.
 * 
 * @param <T> The xip node that is to be processed.
 */
public interface MultiNodeStaxHandler<T> {
	/**
	 * Implementation that will return the new object that needs to be put into the XIP.
	 * 
	 * @param xipObject The object from the XIP to be updated.
	 */
	public T processNode(T xipObject) throws Exception;
}
