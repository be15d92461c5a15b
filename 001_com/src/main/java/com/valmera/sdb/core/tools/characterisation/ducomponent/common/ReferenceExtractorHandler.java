/*
 * Collects, in document order, the string value of every node at a caller-chosen path of a
 * streamed XIP. processNode returns each value unchanged, and getRefs exposes the accumulated
 * list.
 */
package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.StaxXIPHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extracts a set of references from the input XIP (TypeComponentManifestation
 * references for example)
 * 
 */
public class ReferenceExtractorHandler implements StaxXIPHandler<String> {

    private String nodePath;
    private List<String> refs;
    protected Log log = LogFactory.getLog(getClass());

    /**
     * A new handler starts with an empty list; reusing it across parses accumulates the values
     * from each parse.
     */
    public ReferenceExtractorHandler(String nodePath) {
        this.nodePath = nodePath;
        this.refs = new ArrayList<String>();
    }

    /*
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getBaseClass()
     */
    public Class<String> getBaseClass() {
        return String.class;
    }

    /*
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getNodePath()
     */
    public String getNodePath() {
        return nodePath;
    }

    @Override
    public String processNode(String element) throws Exception {
        // Duplicates are kept. getRefs returns this same list, so values added after the call also
        // appear in it.
        refs.add(element);
        return element;
    }

    public List<String> getRefs() {
        return refs;
    }
}
