/*
 * Builds a WAVE tone, two AVI clips made by the ffmpeg command, an OLE2 document carrying summary
 * properties and a PNG, then lists them in a minimal XIP input. It runs the CHR3 job through the
 * job runner and reads the output XIP back to check format identifiers, extracted file properties
 * and the tracks reported as embedded bitstreams. runChr3 is the path every test takes, and file,
 * track, property, has and names search the output and build readable failure messages. The second
 * test shows that a document that yields nothing does not stop another document in the same run
 * from getting its properties.
 */
package com.valmera.sdb.core.tools.characterisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.jobqueue.engine.JobRunnerTestSupport;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeEmbeddedBitstream;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFileProperty;
import com.valmera.sdb.core.xip.TypeFormatInfo;
import com.valmera.sdb.core.xip.XIP;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Test;

/**
 * CHR3 through the job runner: property extraction of audio (entagged), video (MediaInfo), OLE2
 * summary information (POI) and images (ImageIO).
 */
public class PropertyExtractionJobTest extends JobRunnerTestSupport {

	@Test
	public void chr3PutsPropertiesOfWaveVideoDocAndPngInTheOutput() throws Exception {
		// A fresh folder per test; runChr3 passes it as FileLocationPath so the bare FileName
		// entries resolve inside it.
		File files = work.newFolder("files");
		writeWave(new File(files, "tone.wav"));
		// The two AVIs share the same video and differ only in their audio codec; the AAC one is
		// used below to check which properties a non-video track may carry.
		writeVideo(new File(files, "clip.avi"), "pcm_s16le");
		writeVideo(new File(files, "aac.avi"), "aac");
		writeDoc(new File(files, "letter.doc"));
		// A 3 by 2 RGB image whose pixels are left at zero.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(files, "dot.png"));

		// The names get FileRefs 1 to 5 in the order given here.
		XIP xip = runChr3(files, "tone.wav", "clip.avi", "aac.avi", "letter.doc", "dot.png");

		TypeFile wave = file(xip, "tone.wav");
		// The first FormatInfo is taken as the identification; an empty list throws
		// IndexOutOfBoundsException instead of a readable assertion failure.
		assertEquals("fmt/6", wave.getFormatInfo().get(0).getFormatPUID());
		// JHOVE's WAVE module reports some of the same properties beside the audio extractor's.
		assertTrue(names(wave), has(wave, "Sampling rate", "8000") && has(wave, "Audio channels", "1"));
		assertTrue(names(wave), has(wave, "Duration") && has(wave, "Audio encoding"));

		TypeFile video = file(xip, "clip.avi");
		assertEquals("fmt/5", video.getFormatInfo().get(0).getFormatPUID());
		assertEquals("AVI", property(video, "Container format"));
		assertFalse(video.getPropertyExtractionEvent().isEmpty());
		// Tracks are looked up by the codec name the extractor gives as their FileName.
		TypeEmbeddedBitstream videoTrack = track(video, "MPEG-4 Visual");
		assertEquals("fmt/199", videoTrack.getFormatInfo().get(0).getFormatPUID());
		// Only the first property of the video track is checked; 32 is the width in the ffmpeg
		// size=32x24 argument.
		assertEquals("32 pixels", videoTrack.getFileProperty().get(0).getValue());
		// One video and one audio track, so nothing else from the container may be added as a
		// bitstream.
		assertEquals(2, video.getEmbeddedBitstream().size());
		// MediaInfo gives an AAC track a frame rate too, but the frame rate is a video property.
		for (TypeFileProperty property : track(file(xip, "aac.avi"), "AAC LC").getFileProperty()) {
			assertFalse("Frame rate".equals(property.getFilePropertyName()));
		}

		TypeFile doc = file(xip, "letter.doc");
		assertEquals("fmt/40", doc.getFormatInfo().get(0).getFormatPUID());
		// Title, Author and Word count are the values writeDoc puts in the summary stream, with
		// the count read back as text.
		assertEquals("Quarterly letter", property(doc, "Title"));
		assertEquals("A. Writer", property(doc, "Author"));
		assertEquals("42", property(doc, "Word count"));

		TypeFile png = file(xip, "dot.png");
		assertEquals("fmt/11", png.getFormatInfo().get(0).getFormatPUID());
		assertTrue(names(png), has(png, "Colour space") && has(png, "Compression"));
	}

	@Test
	public void aDamagedDocGetsNoPropertiesAndTheOtherDocStillDoes() throws Exception {
		File files = work.newFolder("files");
		ByteArrayOutputStream damaged = new ByteArrayOutputStream();
		// Eight fixed bytes followed by the stream name in UTF-16LE; the test expects this to be
		// identified as fmt/40 and yet yield no properties.
		damaged.write(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A,
				(byte) 0xE1 });
		damaged.write("WordDocument".getBytes("UTF-16LE"));
		FileUtils.writeByteArrayToFile(new File(files, "broken.doc"), damaged.toByteArray());
		writeDoc(new File(files, "letter.doc"));

		XIP xip = runChr3(files, "broken.doc", "letter.doc");

		TypeFile broken = file(xip, "broken.doc");
		assertEquals("fmt/40", broken.getFormatInfo().get(0).getFormatPUID());
		// The failure shows up as an empty property list rather than as a failed job, because
		// runChr3 runs the job expecting success.
		assertTrue(names(broken), broken.getFileProperty().isEmpty());
		// The well-formed document listed after the damaged one still gets its properties.
		assertEquals("Quarterly letter", property(file(xip, "letter.doc"), "Title"));
	}

	private XIP runChr3(File files, String... names) throws Exception {
		StringBuilder xml = new StringBuilder("<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><Files>");
		// FileRefs count up from 1 in argument order; names go into the XML unescaped, so they
		// must not contain XML special characters.
		int ref = 0;
		for (String name : names) {
			xml.append("<File status=\"new\"><FileRef>").append(++ref).append("</FileRef><FileName>").append(name)
					.append("</FileName><Extant>true</Extant><Directory>false</Directory></File>");
		}
		xml.append("</Files></XIP>");
		File in = work.newFile("in.xml");
		FileUtils.writeStringToFile(in, xml.toString(), "UTF-8");
		// Only the path is built here; the job writes the file.
		File out = new File(work.getRoot(), "out.xml");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", out.getPath());
		parameters.put("FileLocationPath", files.getPath());
		// A new "area" folder is handed to the job as its working area for this run.
		run("CHR3", work.newFolder("area").getPath(), parameters, true);
		return StaxXIPMarshaller.loadFromXML(out);
	}

	private static void writeWave(File file) throws Exception {
		// 8000 frames of 16-bit mono take 8000 × 2 = 16000 bytes, all zero, which gives one second
		// of silence at 8000 Hz.
		byte[] samples = new byte[8000 * 2];
		// Signed little-endian PCM, 8000 frames per second, one channel.
		AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
		// The frame length of 8000 must match the byte array divided by the 2-byte frame size, or
		// the stream is cut short or padded.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, 8000),
				AudioFileFormat.Type.WAVE, file);
	}

	private static void writeVideo(File file, String audioCodec) throws Exception {
		// ffmpeg must be on the PATH; the lavfi inputs give a one-second 32x24 test picture at 5
		// fps and a one-second sine at 8000 Hz, and -shortest ends the file with the shorter of
		// the two.
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
				"testsrc=size=32x24:rate=5:duration=1", "-f", "lavfi", "-i", "sine=duration=1:sample_rate=8000",
				"-c:v", "mpeg4", "-c:a", audioCodec, "-shortest", file.getPath()).inheritIO().start();
		// inheritIO lets ffmpeg's error output appear in the test log, and a non-zero exit code
		// fails the test here rather than later in CHR3.
		assertEquals("ffmpeg exit", 0, ffmpeg.waitFor());
	}

	/** An OLE2 file with a WordDocument stream and a summary information stream. */
	private static void writeDoc(File file) throws Exception {
		POIFSFileSystem fs = new POIFSFileSystem();
		// The stream holds 512 zero bytes; only its name and the summary stream matter to the
		// assertions.
		fs.createDocument(new ByteArrayInputStream(new byte[512]), "WordDocument");
		SummaryInformation summary = PropertySetFactory.newSummaryInformation();
		summary.setTitle("Quarterly letter");
		summary.setAuthor("A. Writer");
		summary.setWordCount(42);
		// The summary is written under the default stream name, where a reader of OLE2 summary
		// information looks for it.
		summary.write(fs.getRoot(), SummaryInformation.DEFAULT_STREAM_NAME);
		OutputStream out = new FileOutputStream(file);
		try {
			fs.writeFilesystem(out);
		} finally {
			out.close();
		}
	}

	private static TypeFile file(XIP xip, String name) {
		// Returns the first entry with an exactly matching name and throws AssertionError
		// otherwise, so a missing file reads as a test failure.
		for (TypeFile file : xip.getFiles().getFile()) {
			if (name.equals(file.getFileName())) {
				return file;
			}
		}
		throw new AssertionError("no file " + name);
	}

	private static TypeEmbeddedBitstream track(TypeFile file, String name) {
		for (TypeEmbeddedBitstream track : file.getEmbeddedBitstream()) {
			if (name.equals(track.getFileName())) {
				return track;
			}
		}
		throw new AssertionError("no track " + name);
	}

	private static String property(TypeFile file, String name) {
		// The first property with the exact name wins; the error message lists everything the file
		// did get.
		for (TypeFileProperty property : file.getFileProperty()) {
			if (name.equals(property.getFilePropertyName())) {
				return property.getValue();
			}
		}
		throw new AssertionError("no property " + name + " in " + names(file));
	}

	private static boolean has(TypeFile file, String name) {
		// A null value makes the two-argument check match any value under that name.
		return has(file, name, null);
	}

	private static boolean has(TypeFile file, String name, String value) {
		for (TypeFileProperty property : file.getFileProperty()) {
			if (name.equals(property.getFilePropertyName())
					&& (value == null || value.equals(property.getValue()))) {
				return true;
			}
		}
		return false;
	}

	private static String names(TypeFile file) {
		// Builds "name: prop=value prop=value [puid]" for use as an assertion message.
		StringBuilder names = new StringBuilder(file.getFileName() + ":");
		for (TypeFileProperty property : file.getFileProperty()) {
			names.append(' ').append(property.getFilePropertyName()).append('=').append(property.getValue());
		}
		for (TypeFormatInfo format : file.getFormatInfo()) {
			names.append(" [").append(format.getFormatPUID()).append(']');
		}
		return names.toString();
	}
}
