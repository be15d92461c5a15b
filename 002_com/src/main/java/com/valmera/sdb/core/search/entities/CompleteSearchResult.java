/*
 * Holds one page of search results together with the total hit count, the time taken and any
 * facets added after construction.
 */
package com.valmera.sdb.core.search.entities;

import java.util.ArrayList;
import java.util.List;

public class CompleteSearchResult<T extends XIPSearch> {

    private int totalResults = 0;
    /**
     * May be null when passed to the full constructor; getSearchResults replaces null with an
     * empty list on first read.
     */
    private List<T> searchResults;
    /**
     * Starts empty under both constructors; addFacet appends and getFacets hands back this same
     * list, so a caller's changes show up here.
     */
    private List<Facet> facets = new ArrayList<Facet>();
    private long elapsedTime;

    public CompleteSearchResult(int totalResults,
                                List<T> searchResults,
                                long elapsedTime) {
        this.totalResults = totalResults;
        this.searchResults = searchResults;
        this.elapsedTime = elapsedTime;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public List<T> getSearchResults() {
        if (searchResults == null) {
            searchResults = new ArrayList<T>();
        }
        return searchResults;
    }

    public CompleteSearchResult() {
        searchResults = new ArrayList<T>();
    }

    public void addFacet(Facet facet) {
        facets.add(facet);
    }

    public List<Facet> getFacets() {
        return facets;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
