package com.valmera.sdb.core.storage.instance;

import com.valmera.sdb.core.storage.domain.StorageVolume;

import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;

/**
 * Adapters given their volumes and a bean factory; VolumeAdapterBase takes its DAOs from the
 * factory.
 */
public interface StorageVolumeAware {
	
	/*
	 * Passes volume data to the adapter.
	 */
	public void setVolumes(List<StorageVolume> volumes);

	/* 
	 * Supplies the bean factory from which the adapter obtains the beans it uses
	 */
	void setBeanFactory(BeanFactory beanFactory) throws BeansException;

}
