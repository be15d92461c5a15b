package com.valmera.sdb.core.tools.preservationplanning.data;

/**
 * The implementation and encapsulation class for the PP3 results from an
 * underlying PP3 job
 *
 */
public class PP3ResultObjectImpl implements PP3ResultObject {

    /**
     * If the job has completed without errors
     */
    private Boolean completedWithoutErrors = false;

    /**
     * Any error messages or '' retrieved from the underlying PP3 job
     */
    private String errorMessage = "";

    /**
     * Construct a new PP3ResultObjectImpl with PP3 job details
     *
     * @param completedWithoutErrors true if the job has started and completed
     *                               without errors
     * @param errorMessage           any error messages
     */
    public PP3ResultObjectImpl(Boolean completedWithoutErrors,
                               String errorMessage) {

        // The constructor overwrites the field defaults, so a null argument is returned as null
        // rather than false or an empty string.
        this.completedWithoutErrors = completedWithoutErrors;
        this.errorMessage = errorMessage;
    }

    /**
     * Return if the job completed without errors
     *
     * @see com.valmera.sdb.core.tools.preservationplanning.data.PP3ResultObject#getCompletedWithoutErrors()
     */
    @Override
    public Boolean getCompletedWithoutErrors() {
        // Returns the Boolean as stored; unboxing a null value to boolean throws
        // NullPointerException.
        return completedWithoutErrors;
    }

    /**
     * Return the error messages
     *
     * @see com.valmera.sdb.core.tools.preservationplanning.data.PP3ResultObject#getErrorMessage()
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
