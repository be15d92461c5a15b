/*
 * Indexes transformation units at XIP/Transformations/TransformationUnit by their
 * TransformationUnitRef. getTransformationUnits returns the internal map.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeTransformationUnit;

import java.util.HashMap;
import java.util.Map;

public class TransformationUnitHandler implements StaxXIPHandler<TypeTransformationUnit> {

	/**
	 * Despite its name, this map is keyed by TransformationUnitRef; a repeated ref keeps only the
	 * last unit.
	 */
	private Map<String, TypeTransformationUnit> transformationfileRefs = new HashMap<String, TypeTransformationUnit>();

	/**
	 * The constructor does nothing but declares Exception, so each caller must catch or declare
	 * it.
	 */
	public TransformationUnitHandler() throws Exception {

	}

	public Class<TypeTransformationUnit> getBaseClass() {
		return TypeTransformationUnit.class;
	}

	public TypeTransformationUnit processNode(
			TypeTransformationUnit obj) throws Exception {
		this.transformationfileRefs.put(obj.getTransformationUnitRef(), obj);
		return obj;
	}

	public Map<String, TypeTransformationUnit> getTransformationUnits() {
		return this.transformationfileRefs;
	}

	@Override
	public String getNodePath() {
		return "XIP/Transformations/TransformationUnit";
	}

}
