package com.valmera.sdb.core.xip.builder.mapper;

/**
 * Interface to implement to provide an entity mapper.
 */
public interface EntityMapper<E> {

    /**
     * Return a modified instance of the provided {@link E}.
     * 
     * @param entity
     *        The entity to be modified.
     * @return A modified instance of the provided {@link E}.
     */
    E map(E entity);
}
