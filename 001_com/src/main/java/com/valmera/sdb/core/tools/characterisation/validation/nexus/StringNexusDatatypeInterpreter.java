/*
 * Reads the open NeXus dataset as bytes into a 2048-byte buffer and returns the text before the
 * first zero byte, or the whole buffer if it has none.
 */
package com.valmera.sdb.core.tools.characterisation.validation.nexus;

import org.nexusformat.NexusException;
import org.nexusformat.NexusFile;

public class StringNexusDatatypeInterpreter implements
		NexusDatatypeInterpreter
{
	private static final int BUFFER_SIZE = 2048;

	@Override
	public String fetchAndInterpretData(NexusFile nexusFile)
			throws NexusException
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		nexusFile.getdata(buffer);
		int nullPos = 0;
		while (nullPos < BUFFER_SIZE && buffer[nullPos] != 0)
		{
			nullPos++;
		}
		// The bytes are decoded with the platform default charset.
		return new String(buffer, 0, nullPos);
	}
}
