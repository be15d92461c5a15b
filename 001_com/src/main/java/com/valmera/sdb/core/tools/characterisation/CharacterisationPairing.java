package com.valmera.sdb.core.tools.characterisation;

/**
 * Provides a pairing of a characterisation process to the corresponding
 * {@link CharacterisationHandler}
 * 
 */
public interface CharacterisationPairing {

	/**
	 * Returns a {@link CharacterisationHandler} corresponding to this
	 * characterisation process
	 * 
	 * @return {@link Class} representing the {@link CharacterisationHandler}
	 *         corresponding to this process
	 */
	Class<? extends CharacterisationHandler> getHandler();
}
