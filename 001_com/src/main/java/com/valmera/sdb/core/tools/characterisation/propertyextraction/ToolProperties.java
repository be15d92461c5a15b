/*
 * On first use, builds and caches a map from tool ID to the properties the technical registry
 * assigns to that tool. Each pairing of a registry property with one of its tools becomes one
 * InstanceProperty carrying the property ID, name and that tool's content. The registry is asked
 * for the data once per instance.
 */
package com.valmera.sdb.core.tools.characterisation.propertyextraction;

import com.valmera.sdb.core.tools.technicalregistry.TechnicalRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import uk.gov.bravezo.pronom.chr.ToolPropertiesList;
import uk.gov.bravezo.pronom.chr.TypeProperty;
import uk.gov.bravezo.pronom.chr.TypeTool;

public class ToolProperties {
	protected Log log = LogFactory.getLog(getClass());

	private TechnicalRegistry technicalRegistry;

	private Map<Integer, List<InstanceProperty>> propertyStore;

	public void setTechnicalRegistry(final TechnicalRegistry technicalRegistry) {
		this.technicalRegistry = technicalRegistry;
	}

	public int getNumberOfConfiguredTools() throws Exception {
		assertPropertyStore();
		// After assertPropertyStore the map is never null, so this returns its size, or 0 when the
		// registry returned no properties.
		return propertyStore == null ? 0 : propertyStore.size();
	}

	public List<InstanceProperty> getToolProperties(final int toolID) throws Exception {
		assertPropertyStore();
		final List<InstanceProperty> toolProperties = propertyStore.get(toolID);
		// An unknown tool gets a new empty list that is not stored, while a known tool gets the
		// cached list itself.
		return toolProperties == null ? new ArrayList<InstanceProperty>() : toolProperties;
	}

	private void assertPropertyStore() throws Exception {
		if (propertyStore == null) {
			final Map<Integer, List<InstanceProperty>> propertyStore = new HashMap<Integer, List<InstanceProperty>>();

			final ToolPropertiesList typeProperties = technicalRegistry.getToolProperties();

			if (typeProperties != null) {
				for (final TypeProperty typeProperty : typeProperties.getProperty()) {
					final String propertyID = typeProperty.getId();
					final String propertyName = typeProperty.getPropertyname();

					for (final TypeTool tool : typeProperty.getTools().getTool()) {
						final int toolID = tool.getId().intValue();

						// For example, property P listing tools 1 and 2 and property Q listing
						// tool 1 give tool 1 the list [P, Q] and tool 2 the list [P].
						if (!propertyStore.containsKey(toolID)) {
							propertyStore.put(toolID, new ArrayList<InstanceProperty>());
						}

						final InstanceProperty instanceProperty = new InstanceProperty();
						instanceProperty.setPropertyRef(propertyID);
						instanceProperty.setPropertyName(propertyName);
						instanceProperty.setToolData(tool.getContent());

						propertyStore.get(toolID).add(instanceProperty);
					}
				}
			}

			// The map is set only after the loop ends, so if the registry call throws, the field
			// stays null and the next call retries.
			this.propertyStore = propertyStore;
		}
	}
}
