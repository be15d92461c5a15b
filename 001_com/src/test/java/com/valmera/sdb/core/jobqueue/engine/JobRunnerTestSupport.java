package com.valmera.sdb.core.jobqueue.engine;

import static org.junit.Assert.assertEquals;

import com.valmera.sdb.core.utilities.ErrorWriterImpl;
import com.valmera.sdb.core.utilities.StaxXIPMarshaller;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFormatInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The job runner's bean registry, loaded once per test class, and a temporary folder per test; CHR3 on files.
 */
public abstract class JobRunnerTestSupport {

	protected static ClassPathXmlApplicationContext context;

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	/** What the errors writer logged in the last run. */
	protected String loggedErrors;

	@BeforeClass
	public static void loadContext() throws Exception {
		context = new ClassPathXmlApplicationContext(JobRunner.CONTEXT);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	/**
	 * Runs the command in the work area; returns what was printed and what the errors writer logged.
	 */
	protected String run(String command, String workArea, Map<String, String> parameters, boolean expected) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringWriter errors = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), errors);
		Logger.getLogger(ErrorWriterImpl.class).addAppender(appender);
		try {
			boolean success = context.getBean("jobRunner", JobRunner.class).run(command, workArea, parameters,
					new PrintStream(out, true));
			assertEquals(out.toString() + errors, expected, success);
		} finally {
			Logger.getLogger(ErrorWriterImpl.class).removeAppender(appender);
		}
		loggedErrors = errors.toString();
		return out.toString() + errors;
	}

	/**
	 * Writes a XIP listing the given files of the folder "content" (WorkingPath "content" below
	 * FileLocationPath), runs CHR3 on it and returns the files of its output.
	 */
	protected List<TypeFile> characterise(String... fileNames) throws Exception {
		StringBuilder files = new StringBuilder();
		for (int i = 0; i < fileNames.length; i++) {
			files.append("<File status=\"new\"><FileRef>f" + i + "</FileRef><FileName>" + fileNames[i]
					+ "</FileName><Extant>true</Extant><Directory>false</Directory>"
					+ "<WorkingPath>content</WorkingPath></File>");
		}
		File in = work.newFile("in.xml");
		File out = new File(work.getRoot(), "out.xml");
		FileUtils.writeStringToFile(in, "<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><Collections/>"
				+ "<Aggregations/><DeliverableUnits/><Files>" + files + "</Files></XIP>", "UTF-8");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("XMLInputFile", in.getPath());
		parameters.put("XMLOutputFile", out.getPath());
		parameters.put("FileLocationPath", work.getRoot().getPath());

		run("CHR3", work.newFolder("work").getPath(), parameters, true);
		return StaxXIPMarshaller.loadFromXML(out).getFiles().getFile();
	}

	protected static List<String> puids(TypeFile file) {
		List<String> puids = new ArrayList<String>();
		for (TypeFormatInfo formatInfo : file.getFormatInfo()) {
			puids.add(formatInfo.getFormatPUID());
		}
		return puids;
	}

	protected static TypeFile byName(List<TypeFile> files, String fileName) {
		for (TypeFile file : files) {
			if (file.getFileName().equals(fileName)) {
				return file;
			}
		}
		throw new AssertionError(fileName + " is not in the output");
	}

	/** A one-page PDF, a.pdf, and a 4 by 3 PNG, b.png, in the folder. */
	protected static void writePdfAndPng(File folder) throws Exception {
		PDDocument pdf = new PDDocument();
		pdf.addPage(new PDPage());
		pdf.save(new File(folder, "a.pdf"));
		pdf.close();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "b.png"));
	}
}
