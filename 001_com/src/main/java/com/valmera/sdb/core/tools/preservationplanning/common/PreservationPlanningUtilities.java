package com.valmera.sdb.core.tools.preservationplanning.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * General utilities class for PP1, PP2, and PP3
 */
public class PreservationPlanningUtilities
        implements
        BeanFactoryAware {

    /**
     * Logging facility
     */
    protected static Log log = LogFactory
            .getLog(PreservationPlanningUtilities.class);
    /**
     * Bean factory
     */
    private BeanFactory beanFactory;

    /**
     * {@inheritDoc}
     */
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // Set by the Spring container when this bean is created; beanExists relies on it.
        this.beanFactory = beanFactory;

    }

    /**
     * Method to check if the submitted bean exists in the factory.
     *
     * @param beanName String - the name of the bean to lookup
     * @return boolean - true if bean found, else false
     */
    public boolean beanExists(String beanName) {
        // Throws NullPointerException if called before the container has supplied the bean
        // factory, for example on an instance created outside Spring.
        return beanFactory.containsBean(beanName);
    }

}
