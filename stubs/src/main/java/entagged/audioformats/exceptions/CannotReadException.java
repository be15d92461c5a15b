/* Stand-in for entagged.audioformats (Entagged audio formats library, not served by any registry): only the
 * members this project calls. */
package entagged.audioformats.exceptions;

/**
 * Raised when an audio file cannot be read.
 */
public class CannotReadException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotReadException(String message) {
		super(message);
	}
}
