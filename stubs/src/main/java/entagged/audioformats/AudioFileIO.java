/* Stand-in for entagged.audioformats (Entagged audio formats library, not served by any registry): only the
 * members this project calls. Reading is handed on to jaudiotagger. */
package entagged.audioformats;

import entagged.audioformats.exceptions.CannotReadException;

import java.io.File;

/**
 * Reads audio files; the reader is chosen by the file's extension (for example .mp3, .ogg, .wma).
 */
public class AudioFileIO {

	/**
	 * @throws CannotReadException for any failure to read the file, including unknown extensions
	 */
	public static AudioFile read(File file) throws CannotReadException {
		try {
			return new AudioFile(org.jaudiotagger.audio.AudioFileIO.read(file).getAudioHeader());
		} catch (Exception e) {
			CannotReadException exception = new CannotReadException("Cannot read " + file + ": " + e.getMessage());
			exception.initCause(e);
			throw exception;
		}
	}
}
