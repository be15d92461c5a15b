package com.valmera.sdb.core.tools.characterisation;

import com.valmera.sdb.core.jobqueue.engine.ProcessInputs;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import uk.gov.bravezo.pronom.chr.Tool;

/**
 * Records the tool chosen for each PUID in each of the three characterisation steps. During
 * property extraction it also keeps the validation step's choices.
 */
public class CharacterisationInfo {

	private Map<String, Tool> validationTools;

	private Map<String, Tool> characterisationTools;

	private Map<String, Properties> parameters;

	private ProcessInputs processInputs;

	/**
	 * Stays 0 until a start method is called. In that state no is...Step method returns true, and
	 * the error string is the "Unknown" one.
	 */
	private int currentStep;

	private static final int VALIDATION_STEP = 1;

	private static final int PROPERTY_EXTRACTION_STEP = 2;

	private static final int OBJECT_EXTRACTION_STEP = 3;

	/**
	 * Get the current step in the chain of characterisation processes
	 * 
	 * @return true if the current step is the validation step, false otherwise
	 */
	public boolean isValidationStep() {
		return (currentStep == VALIDATION_STEP);
	}

	/**
	 * Get the current step in the chain of characterisation processes
	 * 
	 * @return true if the current step is the property extraction step, false
	 *         otherwise
	 */
	public boolean isPropertyExtractionStep() {
		return (currentStep == PROPERTY_EXTRACTION_STEP);
	}

	/**
	 * Get the current step in the chain of characterisation processes
	 * 
	 * @return true if the current step is the object extraction step, false
	 *         otherwise
	 */
	public boolean isObjectExtractionStep() {
		return (currentStep == OBJECT_EXTRACTION_STEP);
	}

	/**
	 * Called when the process first starts
	 */
	public void startValidationStep() {
		currentStep = VALIDATION_STEP;
		// Each start method discards the previous step's tools and parameters.
		characterisationTools = new HashMap<String, Tool>();
		parameters = new HashMap<String, Properties>();
	}

	public void startPropertyExtractionStep() {
		// Keep the file type-to-validation tool map because we might need to
		// use it to avoid using the same tool in the property extraction stage
		validationTools = characterisationTools;
		currentStep = PROPERTY_EXTRACTION_STEP;
		characterisationTools = new HashMap<String, Tool>();
		parameters = new HashMap<String, Properties>();
	}

	/**
	 * validationTools is left as it was, but it is consulted only during property extraction.
	 */
	public void startObjectExtractionStep() {
		currentStep = OBJECT_EXTRACTION_STEP;
		characterisationTools = new HashMap<String, Tool>();
		parameters = new HashMap<String, Properties>();
	}

	public Map<String, Properties> getParameters() {
		return parameters;
	}

	public void setParameters(final Map<String, Properties> parameters) {
		this.parameters = parameters;
	}

	/**
	 * @param puid
	 * @param tool
	 * @return <code>false</code> if the same tool was already used for this
	 *         file type in the validation step, <code>true</code> otherwise
	 */
	public boolean addTool(final String puid, final Tool tool) {
		boolean toolNotYetUsed = true;

		// Covers addTool being called before any start method.
		if (characterisationTools == null) {
			characterisationTools = new HashMap<String, Tool>();
		}

		// If the tools list for this step already contains a tool for this
		// file type there is no need to add the tool again. Skip immediately
		// without adding a new tool to the collection
		if (!characterisationTools.containsKey(puid)) {
			if (isPropertyExtractionStep()) {
				// We need to check that the same tool is not being used in
				// both the validation and property extraction stages
				final Tool validationTool = validationTools.get(puid);
				// Tools are compared by tool ID, not by object identity.
				if ((validationTool != null) && (validationTool.getToolID() == tool.getToolID())) {
					toolNotYetUsed = false;
				}
				else {
					characterisationTools.put(puid, tool);
				}
			}
			else {
				characterisationTools.put(puid, tool);
			}
		}

		// Also returns true when a tool was already registered for this PUID and the new one was
		// not stored.
		return toolNotYetUsed;
	}

	public ProcessInputs getProcessInputs() {
		return processInputs;
	}

	public void setProcessInputs(final ProcessInputs processInputs) {
		this.processInputs = processInputs;
	}

	public String getCurrentErrorString() {
		switch (currentStep) {
		case VALIDATION_STEP:
			return "Validation process failure";
		case PROPERTY_EXTRACTION_STEP:
			return "Instance property extraction process failure";
		case OBJECT_EXTRACTION_STEP:
			return "Object extraction process failure";
		default:
			return "Unknown characterisation step process failure";
		}
	}

	public Tool getToolByID(final Integer ID) {
		// The current step is searched first. During property extraction the validation tools are
		// searched next, and null is returned if neither matches. ID must not be null.
		for (final String puid : characterisationTools.keySet()) {
			final Tool tool = characterisationTools.get(puid);
			if (tool.getToolID() == ID.intValue()) {
				return tool;
			}
		}
		if (isPropertyExtractionStep()) {
			for (final String puid : validationTools.keySet()) {
				final Tool tool = validationTools.get(puid);
				if (tool.getToolID() == ID.intValue()) {
					return tool;
				}
			}
		}
		return null;
	}

	/**
	 * Get tool for a given puid
	 * 
	 * @param puid
	 * @return the tool registered for the puid in the current step, or null
	 */
	public Tool getValidationToolByPuid(final String puid) {
		Tool tool = null;
		// Only the current step's map is searched; validationTools is never consulted here.
		if (characterisationTools.containsKey(puid)) {
			tool = characterisationTools.get(puid);
		}
		return tool;
	}
}
