package com.valmera.sdb.core.utilities.bookmarking;

/**
 * An handler which is called during the parsing of the XIP for a certain
 * extension type or entity. It provides the xml node path on which the
 * entities occur in a path format, for example /admindata/listFileformat,
 * the Class of the type that will be unmarshalled and the identifier of
 * each entity.
 *
 * @param <T>
 */
public interface XIPBookmarkHandler<T> {

	/**
	 * Returns the xml node path in a path format on which 
	 * the about class occurs
	 * For example /admindata/listFileformat
	 *
	 * @return xml node path
	 */
	public String getNodePath();
	
	/**
	 * @return The base class
	 */
	public Class<T> getBaseClass();

	/**
	 * Returns an identifier, in the form of a String, for the specified
	 * entity.
	 *
	 * @param entity The entity to identify.
	 * @return The identifier for the given entity
	 */
	public String getIdentifier(T entity);

}
