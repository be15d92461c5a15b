package com.valmera.sdb.core.xip.builder.mapper;

public class EntityNotMappedException extends RuntimeException {

    /**
     * Instantiates a new entity not mapped exception.
     */
    public EntityNotMappedException(String message,
      Class<? extends EntityMapper> mapperClass, Throwable e) {
        // The message ends with " for " and the mapper's simple name; a null mapperClass throws
        // NullPointerException.
        super(message + " for " + mapperClass.getSimpleName(), e);
    }

    /**
     * Instantiates a new entity not mapped exception.
     */
    public EntityNotMappedException(String message,
      Class<? extends EntityMapper> mapperClass) {
        super(message + " for " + mapperClass.getSimpleName());
    }
}
