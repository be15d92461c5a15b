package com.valmera.sdb.core.search;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Hands out Delete beans by name from the Spring container that injected itself through
 * setBeanFactory.
 */
public class DeleteFactory implements BeanFactoryAware {

    private BeanFactory beanFactory;
    /**
     * The bean name is this prefix plus the identifier, so "Collection" resolves to
     * "deleteCollection".
     */
    private static final String BEAN_PREFIX = "delete";

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * Finds the 'delete' bean matching the name passed in and returns it.
     * i.e. if 'Collection' is matched in, then 'deleteCollection' is the bean that is returned.
     *
     * @param beanIdentifier identifies which delete class we want to use
     * @return delete class specialised for entity being deleted (i.e. a collection)
     */
    public Delete getInstance(String beanIdentifier) {
        // Usable only after setBeanFactory has run. An unknown name makes the bean factory throw,
        // and a bean that is not a Delete throws ClassCastException.
        return (Delete) beanFactory.getBean(BEAN_PREFIX + beanIdentifier);
    }

    /**
     * static version of public Delete getInstance(String beanIdentifier) so easy to use with spring EL
     *
     * @param indexFactory spring bean configured with properties for the context
     * @param beanIdentifier identifies which bean we want to use
     */
    public static Delete getIndexInstance( DeleteFactory indexFactory, String beanIdentifier ) {
        return indexFactory.getInstance(beanIdentifier);
    }
}
