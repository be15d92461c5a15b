/*
 * Contract for creating a collection for a user from a database reference, an accession sequence
 * and a collection reference, returning the created Collection or throwing
 * CreateCollectionException.
 */
package com.valmera.sdb.core.orchestration.create;

import com.valmera.sdb.core.metadatastore.api.domain.Collection;
import com.valmera.sdb.core.orchestration.exception.CreateCollectionException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;

public interface CreateCollection {

	Collection create(String databaseRef, String accessionSequence, String collectionRef, SDBUserDetails userDetails) throws CreateCollectionException;
	
	/**
	 * Same inputs as the shorter overload, plus a collection path.
	 */
	Collection create(String databaseRef, String accessionSequence, String collectionRef, String collectionPath, SDBUserDetails userDetails) throws CreateCollectionException;
	
}
