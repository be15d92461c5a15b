package com.valmera.sdb.core.tools.characterisation.ducomponent.common;

import com.valmera.sdb.core.utilities.StaxXIPHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * The entity extractor handler extracts the nodes defined and stores them. This
 * means there is no need to interact with the DOM and results can be reviewed
 * separately to the actual XIP parse.
 * 
 * @param <T>
 *            the node type to search for
 * 
 */
public class EntityExtractorHandler<T> implements StaxXIPHandler<T> {

    /**
     * A set, so nodes that are equal under equals are kept only once, and their document order is
     * lost.
     */
    private Set<T> entities = new HashSet<T>();
    private final Class<T> clazz;
    private final String nodePath;

    /**
     * @param baseClass
     *            the class of the nodes to extract
     * @param nodePath
     *            the path of the nodes to extract
     */
    public EntityExtractorHandler(Class<T> baseClass, String nodePath) {
        this.clazz = baseClass;
        this.nodePath = nodePath;
    }

    /* (non-Javadoc)
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getBaseClass()
     */
    public Class<T> getBaseClass() {
        return clazz;
    }

    /* (non-Javadoc)
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#getNodePath()
     */
    public String getNodePath() {
        return nodePath;
    }

    /* (non-Javadoc)
     * @see com.valmera.sdb.core.utilities.StaxXIPHandler#processNode(java.lang.Object)
     */
    public T processNode(T xipNode) throws Exception {
        // Returns the node unchanged, so collecting nodes has no effect on the parse.
        entities.add(xipNode);
        return xipNode;
    }

    /**
     * Gets the entities found to be present in the XIP.
     * 
     * @return the entities
     */
    public Set<T> getEntities() {
        // Returns the live set, not a copy. It keeps growing if the handler is reused.
        return entities;
    }

}
