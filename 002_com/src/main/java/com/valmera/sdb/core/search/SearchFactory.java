package com.valmera.sdb.core.search;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Unlike IndexFactory and DeleteFactory, this adds no prefix: the identifier is the full bean
 * name.
 */
public class SearchFactory implements BeanFactoryAware {
    private BeanFactory beanFactory;

    /**
     * {@inheritDoc}
     */
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    /**
     * Finds the search bean with the name passed in and returns it.
     *
     * @param beanIdentifier identifies which search class we want to use
     *
     * @return search class specialised for entity (i.e. a XIPSearch)
     */
    public Search getInstance(String beanIdentifier) {
        // Usable only after setBeanFactory has run. An unknown name makes the bean factory throw.
        return (Search) beanFactory.getBean(beanIdentifier);
    }

    /**
     * static version of public Search getInstance(String beanIdentifier) so easy to use with spring EL
     *
     * @param searchFactory spring bean configured with properties for the context
     * @param beanIdentifier identifies which bean we want to use
     */
    public static Search getSearchInstance(SearchFactory searchFactory, String beanIdentifier) {
        return searchFactory.getInstance(beanIdentifier);
    }
}
