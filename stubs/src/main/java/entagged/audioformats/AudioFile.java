/* Stand-in for entagged.audioformats (Entagged audio formats library, not served by any registry): only the
 * members this project calls. The header values come from jaudiotagger. */
package entagged.audioformats;

import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.generic.GenericAudioHeader;

/**
 * The header values of an audio file. The getters are found by name through reflection from the technical
 * registry's tool properties, so each is declared here.
 */
public class AudioFile {

	private final AudioHeader header;

	AudioFile(final AudioHeader header) {
		this.header = header;
	}

	/** Bit rate in kbit/s (the average for variable bit rate). */
	public int getBitrate() {
		return (int) header.getBitRateAsNumber();
	}

	/** Number of channels. */
	public int getChannelNumber() {
		if (header instanceof GenericAudioHeader) {
			return ((GenericAudioHeader) header).getChannelNumber();
		}
		// MP3 headers give the channel mode: Mono, Stereo, Joint Stereo or Dual.
		String channels = header.getChannels();
		try {
			return Integer.parseInt(channels.trim());
		} catch (NumberFormatException e) {
			return "Mono".equalsIgnoreCase(channels.trim()) ? 1 : 2;
		}
	}

	/** Sampling rate in Hz. */
	public int getSamplingRate() {
		return header.getSampleRateAsNumber();
	}

	/** Encoding, for example "MPEG-1 Layer 3", "Vorbis" or the WMA codec name. */
	public String getEncodingType() {
		return header.getEncodingType();
	}

	/** Length in whole seconds. */
	public int getLength() {
		return header.getTrackLength();
	}

	/** Whether the bit rate is variable. */
	public boolean isVbr() {
		return header.isVariableBitRate();
	}
}
