package com.valmera.sdb.core.xip.builder.components;

/**
 * Provides a wrapper for any context levels.
 */
public interface BuilderContext {}
