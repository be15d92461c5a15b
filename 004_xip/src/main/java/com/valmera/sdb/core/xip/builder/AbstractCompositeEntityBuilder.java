package com.valmera.sdb.core.xip.builder;

import com.valmera.sdb.core.xip.builder.components.BuilderContext;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapper;
import com.valmera.sdb.core.xip.builder.mapper.EntityMapperLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite entity builder that delegates the XIP entity mapping to the mappers supplied by its locators.
 *
 * This implementation provides the basic infrastructure to create classes that can do this, and helps to
 * create a composite builder pattern.
 */
public abstract class AbstractCompositeEntityBuilder<T, C extends BuilderContext>
		implements CompositeEntityBuilder<T, C> {
	private final List<EntityMapperLocator<? extends EntityMapper<T>, C>> locators = new ArrayList<EntityMapperLocator<? extends EntityMapper<T>, C>>();

	/**
	 * Locators run in the order they were added. Each mapper receives the entity the previous one
	 * returned, and with no locators the input is returned unchanged.
	 */
	public T applyMap(T entity, C context) {
		for (EntityMapperLocator<? extends EntityMapper<T>, C> locator : locators) {
			// The mapper is looked up afresh on every call.
			entity = locator.getInstance(context).map(entity);
		}
		return entity;
	}

	@Override
	public <E extends EntityMapperLocator<? extends EntityMapper<T>, C>> void addLocator(E locator) {
		locators.add(locator);
	}
}
