/*
 * Filters and resets manifestations at XIP/DeliverableUnits/Manifestation. processNode strips any
 * manifestation file that the manifestation's own component manifestations refer to. It then marks
 * the manifestation non-original, with ManifestationRelRef -1 and status NEW. It keeps the
 * manifestation only if its type ref equals the type given to the constructor. A mismatch is
 * logged as an error, yet the modified object is still returned.
 */
package com.valmera.sdb.core.tools.migration.handlers;

import com.valmera.sdb.core.utilities.StaxXIPHandler;
import com.valmera.sdb.core.xip.TypeComponentManifestation;
import com.valmera.sdb.core.xip.TypeManifestation;
import com.valmera.sdb.core.xip.TypeManifestationFile;
import com.valmera.sdb.core.xip.TypeStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ManifestationHandler implements StaxXIPHandler<TypeManifestation> {

	private List<TypeManifestation> manifestations = new ArrayList<TypeManifestation>();
	/**
	 * The only type ref accepted; it must be non-null, since processNode unboxes it.
	 */
	private Long sourceManifestationType;

	protected Log log = LogFactory.getLog(this.getClass());

	public ManifestationHandler(Long sourceManifestationType) {
		this.sourceManifestationType = sourceManifestationType;
	}

	/**
	 * @return the manifestations
	 */
	public List<TypeManifestation> getManifestations() {
		return this.manifestations;
	}

	@Override
	public String getNodePath() {
		return "XIP/DeliverableUnits/Manifestation";
	}

	@Override
	public Class<TypeManifestation> getBaseClass() {
		return TypeManifestation.class;
	}

	@Override
	public TypeManifestation processNode(TypeManifestation obj)
			throws Exception {
		// The set is built before removal, so the loop in the helper never runs over a list being
		// changed. Example: with master ref "a", file ref "b" and manifestation files a, b, c,
		// only c remains.
		obj.getManifestationFile().removeAll(this.getComponentManifestationFiles(obj));
		// These resets run before the type check, so rejected manifestations are changed too.
		obj.setOriginality(false);
		obj.setManifestationRelRef(-1L);
		obj.setStatus(TypeStatus.NEW);
		if (obj.getTypeRef() == sourceManifestationType.longValue())
			this.manifestations.add(obj);
		else
			log.error("Manifestation types do not match for manifestation ref: "
					+ obj.getManifestationRef());

		return obj;
	}

	private Set<TypeManifestationFile> getComponentManifestationFiles(TypeManifestation obj) {
		Set<TypeManifestationFile> componentManifestationFiles = new HashSet<TypeManifestationFile>();
		Set<String> componentManifestationFileRefs = new HashSet<String>();
		for (TypeComponentManifestation componentManifestation : obj.getComponentManifestation()) {
			componentManifestationFileRefs.addAll(componentManifestation.getMasterFileRef());
			componentManifestationFileRefs.addAll(componentManifestation.getFileRef());
			// Clearing measurements here is a side effect: calling this helper also mutates obj's
			// component manifestations.
			componentManifestation.getMeasurement().clear();
		}
		for (TypeManifestationFile manifestationFile : obj.getManifestationFile()) {
			// Matching is by FileRef string, whether the ref came from a master file ref or a
			// plain file ref.
			if (componentManifestationFileRefs.contains(manifestationFile.getFileRef()))
				componentManifestationFiles.add(manifestationFile);
		}
		return componentManifestationFiles;
	}

}
