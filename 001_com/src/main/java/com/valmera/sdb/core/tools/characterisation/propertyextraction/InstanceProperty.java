package com.valmera.sdb.core.tools.characterisation.propertyextraction;

import java.util.List;

/**
 * One registry property as one tool sees it: the property's reference and name, and that tool's
 * own data for it (positions 0 = name, 1 = location, 2 = type). Kept per tool by
 * {@link ToolProperties}.
 */
public class InstanceProperty {
	private String propertyRef;
	private String propertyName;
	private List<Object> toolData;

	public String getPropertyRef() {
		return propertyRef;
	}

	public void setPropertyRef(final String propertyRef) {
		this.propertyRef = propertyRef;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(final String propertyName) {
		this.propertyName = propertyName;
	}

	public List<Object> getToolData() {
		return toolData;
	}

	public void setToolData(final List<Object> toolData) {
		this.toolData = toolData;
	}
}
