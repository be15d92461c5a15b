package com.valmera.sdb.core.tools.preservationplanning.data;

/**
 * Provides an interface to the a PP3 PlanPreservation
 * job and holds the cached results
 *
 */
public interface PP3ResultObject {

    /**
     * Return if the job completed without errors
     *
     * @return true if the job completed without errors
     */
    public abstract Boolean getCompletedWithoutErrors();

    /**
     * Return the error message concatenated
     *
     * @return error messages concatenated
     */
    public abstract String getErrorMessage();
}
