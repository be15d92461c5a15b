/*
 * Builds a real XIP from a small folder tree with XIPCreatorImpl and checks XIPValidator against
 * it both ways. The unchanged output must validate and stream back through StaxXIPHelper with one
 * callback per File entity. A copy with an extra element injected must be rejected.
 */
package com.valmera.sdb.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.utilities.staxxiphandler.StaxXIPFileHandlerBase;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.builder.XIPCreatorImpl;
import com.valmera.sdb.core.xip.builder.XIPFileDocumentBuilderImpl;
import com.valmera.sdb.core.xip.builder.walker.WalkerUpdateResourceAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A XIP built by XIPCreatorImpl validates against XIP.xsd and reads back through StaxXIPHelper;
 * a XIP with a wrong element is reported invalid.
 */
public class XIPValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File buildXip() throws Exception {
		File source = tmp.newFolder("source");
		Files.write(new File(source, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
		File sub = new File(source, "sub");
		sub.mkdir();
		Files.write(new File(sub, "b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
		// The tree holds a.txt at the top and b.txt in sub, so the XIP describes three File
		// entities, the folder counting as one.
		XIPCreatorImpl creator = new XIPCreatorImpl(source, 1L, new XIPFileDocumentBuilderImpl());
		creator.build(new WalkerUpdateResourceAdapter());
		File xip = new File(tmp.getRoot(), "metadata.xml");
		creator.outputXIP(xip);
		return xip;
	}

	@Test
	public void builtXipIsValidAndReadsBack() throws Exception {
		File xip = buildXip();
		assertTrue(XIPValidator.isValid(xip.getAbsolutePath()));

		final List<String> names = new ArrayList<String>();
		// Collects "workingPath fileName" for each File the helper streams; sorting afterwards
		// makes the check independent of document order.
		StaxXIPHelper<TypeFile> helper = new StaxXIPHelper<TypeFile>(new StaxXIPFileHandlerBase() {
			public TypeFile processNode(TypeFile file) {
				names.add(file.getWorkingPath() + " " + file.getFileName());
				return file;
			}
		});
		helper.parse(new FileInputStream(xip));
		Collections.sort(names);
		assertFalse(helper.isFailed());
		// The root's working path is "/", while b.txt carries its folder name "sub".
		assertEquals(Arrays.asList("/ a.txt", "/ sub", "sub b.txt"), names);
	}

	@Test
	public void wrongElementIsInvalid() throws Exception {
		String text = new String(Files.readAllBytes(buildXip().toPath()), StandardCharsets.UTF_8);
		// Group 1 captures an optional namespace prefix, so the injected empty Wrong element uses
		// the same prefix as FileName; only the first FileName is touched.
		String wrong = text.replaceFirst("<((\\w+:)?)FileName>", "<$1Wrong/><$1FileName>");
		// Guards that the pattern matched, otherwise the invalid check would run on the valid
		// text.
		assertFalse(wrong.equals(text));
		assertFalse(XIPValidator.isValid(new ByteArrayInputStream(wrong.getBytes(StandardCharsets.UTF_8))));
	}
}
