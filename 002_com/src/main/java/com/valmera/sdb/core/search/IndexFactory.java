package com.valmera.sdb.core.search;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Hands out Index beans by name from the Spring container that injected itself through
 * setBeanFactory.
 */
public class IndexFactory implements BeanFactoryAware {

    private BeanFactory beanFactory;
    /**
     * The bean name is this prefix plus the identifier, so "Collection" resolves to
     * "indexCollection".
     */
    private static final String BEAN_PREFIX = "index";

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * Finds the 'index' bean matching the name passed in and returns it.
     * i.e. if 'Collection' is matched in, then 'indexCollection' is the bean that is returned.
     *
     * @param beanIdentifier identifies which index class we want to use
     * @return index class specialised for entity being indexed (i.e. a collection)
     */
    public Index getInstance(String beanIdentifier) {
        // Usable only after setBeanFactory has run. An unknown name makes the bean factory throw,
        // and a bean that is not an Index throws ClassCastException.
        return (Index) beanFactory.getBean(BEAN_PREFIX + beanIdentifier);
    }

    /**
     * static version of public Index getInstance(String beanIdentifier) so easy to use with spring EL
     *
     * @param indexFactory spring bean configured with properties for the context
     * @param beanIdentifier identifies which bean we want to use
     */
    public static Index getIndexInstance( IndexFactory indexFactory, String beanIdentifier ) {
        return indexFactory.getInstance(beanIdentifier);
    }
}
