/*
 * Contract for turning the NeXus dataset the caller has already opened into a string value.
 */
package com.valmera.sdb.core.tools.characterisation.validation.nexus;

import org.nexusformat.NexusException;
import org.nexusformat.NexusFile;

public interface NexusDatatypeInterpreter
{
	public String fetchAndInterpretData(NexusFile nexusFile)
			throws NexusException;
}
