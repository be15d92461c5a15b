package com.valmera.sdb.core.search;

import com.valmera.sdb.core.search.entities.CompleteSearchResult;
import com.valmera.sdb.core.search.entities.XIPSearch;
import com.valmera.sdb.core.search.exception.IndexReadException;
import com.valmera.sdb.core.security.domain.SDBUserDetails;

import java.util.Map;
import java.util.Set;

/**
 * Runs one paged query. isStoredFieldsMap groups field names under true or false by whether they
 * are stored, so an implementation can tell which values come straight from the index.
 */
public interface Search {
    /**
     * Gets the complete search result for the given criteria
     *
     * @param xipSearch - will hold search criteria from search UI.
     * @param start - first result to return
     * @param rows - number of results to return
     * @param userDetails - current user identity
     * @param isStoredFieldsMap - fields grouped by whether they are stored
     * @return CompleteSearchResult<XIPSearch> - Complete search result
     * @throws IndexReadException
     */
    CompleteSearchResult<XIPSearch> search( XIPSearch xipSearch, int start, int rows, SDBUserDetails userDetails, Map<Boolean,  Set<String>> isStoredFieldsMap) throws IndexReadException;
}
