/*
 * Groups the value counts for one search field: the field's SearchConstant plus name/count pairs,
 * kept in the order added.
 */
package com.valmera.sdb.core.search.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Facet implements Serializable {

    private SearchConstant facetTerm;
    private List<FacetInfo> facetInfo = new ArrayList<FacetInfo>();

    public Facet(SearchConstant facetTerm) {
        this.facetTerm = facetTerm;
    }

    public SearchConstant getFacetTerm() {
        return facetTerm;
    }

    public List<FacetInfo> getFacetInfo() {
        return facetInfo;
    }

    /**
     * Appends without merging, so a repeated name gives two entries.
     */
    public void addFacetInfo(String name, long count) {
        facetInfo.add(new FacetInfo(name, count));
    }

    /**
     * Immutable name/count pair; its constructor is package-private, so code outside this package
     * gets instances only through addFacetInfo.
     */
    public static class FacetInfo implements Serializable {
        private final String name;
        private final long count;
        FacetInfo(String name, long count) {
            this.name = name;
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public long getCount() {
            return count;
        }
    }
}
