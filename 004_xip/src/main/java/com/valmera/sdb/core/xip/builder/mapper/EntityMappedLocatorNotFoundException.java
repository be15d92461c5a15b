package com.valmera.sdb.core.xip.builder.mapper;

public class EntityMappedLocatorNotFoundException extends RuntimeException {

    /**
     * Instantiates a new entity mapper locator not found exception.
     */
    public EntityMappedLocatorNotFoundException(
      String message, Class<? extends EntityMapperLocator> mapperClass, Throwable e) {
        // The message ends with " for " and the class's simple name; a null mapperClass throws
        // NullPointerException here.
        super(message + " for " + mapperClass.getSimpleName(), e);
    }

    /**
     * Instantiates a new entity mapper locator not found exception.
     */
    public EntityMappedLocatorNotFoundException(String message, Class<? extends EntityMapperLocator> mapperClass) {

        // Same message format as above, but with no cause attached.
        super(message + " for " + mapperClass.getSimpleName());
    }
}
