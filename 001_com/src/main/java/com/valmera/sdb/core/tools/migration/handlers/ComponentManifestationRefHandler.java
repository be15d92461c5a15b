/*
 * Handles component manifestations at XIP/DeliverableUnits/Manifestation/ComponentManifestation in
 * three steps per node. It writes the node to a cache under the work area directory, records which
 * component it belongs to, and adds its file refs to a set. getComponentRefs and getFileRefs
 * return the internal map and set themselves, so callers see later additions.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.utilities.XIPComponentManifestationCache;
import com.valmera.sdb.core.xip.TypeComponentManifestation;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * XIPHandler for processing TypeComponentManifestations. The data retrieved will
 * include:
 * <ul>
 * 	<li>File references</li>
 * 	<li>Cached ComponentManifestations</li>
 * </ul>
 */
public class ComponentManifestationRefHandler implements
		StaxXIPHandler<TypeComponentManifestation> {

	/**
	 * Maps each ComponentManifestationRef to its ComponentRef; a second node with the same ref
	 * replaces the earlier entry.
	 */
	Map<String, String> componentsManifestations = new HashMap<String, String>();
	private String workarea;
	private Set<String> fileRefs;

	public ComponentManifestationRefHandler(String workarea) {
		this.workarea = workarea;
		// A HashSet drops repeated refs and keeps no arrival order.
		this.fileRefs = new HashSet<>();
	}


	@Override
	public String getNodePath() {
		return "XIP/DeliverableUnits/Manifestation/ComponentManifestation";
	}

	/**
	 * @return the files used in the compman
	 */
	public Set<String> getFileRefs() {
		return fileRefs;
	}

	@Override
	public TypeComponentManifestation processNode(
			TypeComponentManifestation manifestation) throws Exception {
		// Caching comes first, so if it throws, neither the map nor the set records this node.
		XIPComponentManifestationCache.cacheComponentManifestation(new File(
				this.workarea), manifestation);
		this.componentsManifestations.put(
				manifestation.getComponentManifestationRef(),
				manifestation.getComponentRef());
		this.fileRefs.addAll(manifestation.getFileRef());
		return manifestation;
	}

	@Override
	public Class<TypeComponentManifestation> getBaseClass() {
		return TypeComponentManifestation.class;
	}

	/**
	 * @return the componentsManifestations
	 */
	public Map<String, String> getComponentRefs() {
		return this.componentsManifestations;
	}

}
