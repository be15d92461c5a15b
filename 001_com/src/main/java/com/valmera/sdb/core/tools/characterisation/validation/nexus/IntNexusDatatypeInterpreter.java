/*
 * Reads the open NeXus dataset into a fixed 100-element int array and returns only its first
 * element as a decimal string, for properties typed "int".
 */
package com.valmera.sdb.core.tools.characterisation.validation.nexus;

import org.nexusformat.NexusException;
import org.nexusformat.NexusFile;

/**
 * A NeXus datatype interpreter for the int datatype.
 */
public class IntNexusDatatypeInterpreter implements NexusDatatypeInterpreter
{
	private static final int BUFFER_SIZE = 100;

	@Override
	public String fetchAndInterpretData(NexusFile nexusFile)
			throws NexusException
	{
		int[] buffer = new int[BUFFER_SIZE];
		nexusFile.getdata(buffer);
		return Integer.toString(buffer[0]);
	}
}
