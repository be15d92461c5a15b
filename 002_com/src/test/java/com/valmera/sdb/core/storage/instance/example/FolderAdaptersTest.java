/*
 * Runs two folder-backed storage adapters from end to end. Each test lays out source files under a
 * temporary content folder and describes them in a generated XIP. The adapter writes that XIP's
 * files into a volume folder. The test then checks the bytes on disk, the location the DAO
 * recorded, and a read back into a separate folder. Every test gets its own Spring context, DAO
 * bean and error writer, built in setUp and released in tearDown. Within a test, content must be
 * laid out before write is called, because write takes the source bytes from contentFolder.
 */
package com.valmera.sdb.core.storage.instance.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmera.sdb.core.storage.domain.FileLocation;
import com.valmera.sdb.core.storage.domain.FileLocationOnAdapter;
import com.valmera.sdb.core.storage.instance.Adapter;
import com.valmera.sdb.core.storage.persistence.dao.FileLocationDao;
import com.valmera.sdb.core.storage.service.FileToAccess;
import com.valmera.sdb.core.utilities.CommonsLoggerErrorWriter;
import com.valmera.sdb.core.utilities.ErrorWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Writes a tiny XIP through the example's folder adapters, wired as FolderStorageExample wires
 * them, and reads files back.
 */
public class FolderAdaptersTest {

    /**
     * Gives each test a fresh root that is deleted afterwards; the content, volume, read-back
     * files and xip.xml all live under it.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Built in setUp and closed in tearDown; both the adapters and the DAO come from it.
     */
    private ClassPathXmlApplicationContext context;
    /**
     * Used to look up what an adapter recorded for a file reference; a null result means nothing
     * was recorded.
     */
    private FileLocationDao fileLocationDao;
    /**
     * JUnit makes a new test instance per test, so the error count starts at zero in each one;
     * write and read share this writer, so the final getErrorCount check covers both.
     */
    private ErrorWriter errorWriter = new CommonsLoggerErrorWriter(LogFactory.getLog(FolderAdaptersTest.class));
    private File contentFolder;
    /**
     * Unlike contentFolder, this is only a path and is not created in setUp.
     */
    private File volumeFolder;

    @Before
    public void setUp() throws IOException {
        context = new ClassPathXmlApplicationContext(FolderStorageExample.CONTEXT);
        // The DAO bean comes from the same context the adapters are taken from, so lookups see
        // what those adapters stored.
        fileLocationDao = (FileLocationDao) context.getBean("fileLocationDao");
        contentFolder = temporaryFolder.newFolder("content");
        volumeFolder = new File(temporaryFolder.getRoot(), "volume");
    }

    @After
    public void tearDown() {
        // JUnit runs this before the TemporaryFolder rule deletes its files.
        context.close();
    }

    @Test
    public void fileAdapterStoresXipFilesAndReadsOneBack() throws Exception {
        content("docs/a.txt", "alpha");
        content("docs/more/b.txt", "beta");
        // Each array is {file ref, working path, file name, extant}, so f2 lives in docs/more with
        // name b.txt.
        File xip = xip(new String[] {"f1", "docs", "a.txt", "true"}, new String[] {"f2", "docs/more", "b.txt", "true"});
        // The bean name picks the file adapter; the number and the volume folder are passed
        // through to FolderStorageExample.adapter unchanged.
        Adapter adapter = FolderStorageExample.adapter(context, "folderFileAdapter", 1, volumeFolder);

        // This adapter is given no hierarchy (null) and no value for the fourth argument; "E1" is
        // the error id used for anything it reports.
        assertTrue(adapter.write(xip, null, contentFolder, null, errorWriter, "E1"));

        // The file adapter stores each file under a folder named by its file ref (f1/a.txt), not
        // under its working path docs.
        assertEquals("alpha", text(new File(volumeFolder, "f1/a.txt")));
        assertEquals("beta", text(new File(volumeFolder, "f2/b.txt")));
        FileLocationOnAdapter location = fileLocationDao.getFileLocationOnAdapter(adapter.getStorageAdapter(), "f2");
        // The recorded path is relative to the volume folder and matches the on-disk layout
        // f2/b.txt.
        assertEquals("f2/b.txt", location.getFileLocation().getFilePath());
        assertEquals(FileLocation.STATUS_FILE_STORED, location.getFileLocation().getStatus());
        // The file set id comes from the file's IngestedFileSetRef in the XIP.
        assertEquals("fs1", location.getStoredFileSetLocation().getFileSetId());

        // The read folder does not exist yet, so the read must create it for the next assertion to
        // pass.
        File readBack = new File(temporaryFolder.getRoot(), "read/b.txt");
        assertTrue(adapter.read(Collections.singletonList(new FileToAccess("f2", readBack)), errorWriter, "E1"));
        assertEquals("beta", text(readBack));
        assertEquals(0, errorWriter.getErrorCount());
    }

    @Test
    public void packageAdapterStoresXipFilesAndReadsOneBack() throws Exception {
        content("docs/a.txt", "alpha");
        content("docs/more/b.txt", "beta");
        File xip = xip(new String[] {"f1", "docs", "a.txt", "true"}, new String[] {"f2", "docs/more", "b.txt", "true"});
        // The package adapter is given its own id; its layout is checked below.
        Adapter adapter = FolderStorageExample.adapter(context, "folderPackageAdapter", 2, volumeFolder);

        // Unlike the file adapter, this one needs the XIP's deliverable-unit hierarchy, which is
        // built from the same XIP file.
        assertTrue(adapter.write(xip, FolderStorageExample.hierarchy(xip, errorWriter), contentFolder, null,
                errorWriter, "E1"));

        // one folder per top-level deliverable unit, files at their manifestation paths
        assertEquals("alpha", text(new File(volumeFolder, "du1/docs/a.txt")));
        assertEquals("beta", text(new File(volumeFolder, "du1/docs/more/b.txt")));
        FileLocationOnAdapter location = fileLocationDao.getFileLocationOnAdapter(adapter.getStorageAdapter(), "f2");
        // new File(...).getPath() turns the slashes into the platform separator, so the comparison
        // holds on Windows too; the file adapter's "f2/b.txt" above is compared literally.
        assertEquals(new File("docs/more/b.txt").getPath(), location.getFileLocation().getFilePath());
        assertEquals(FileLocation.STATUS_FILE_STORED, location.getFileLocation().getStatus());
        // Here the file set is the deliverable unit du1, both as id and as folder, rather than the
        // XIP's fs1.
        assertEquals("du1", location.getStoredFileSetLocation().getFileSetId());
        assertEquals("du1", location.getStoredFileSetLocation().getPath());

        File readBack = new File(temporaryFolder.getRoot(), "read/b.txt");
        assertTrue(adapter.read(Collections.singletonList(new FileToAccess("f2", readBack)), errorWriter, "E1"));
        assertEquals("beta", text(readBack));
        assertEquals(0, errorWriter.getErrorCount());
    }

    /**
     * The second file's content is missing: each adapter reports failure, deletes the file it had
     * already written and records no location.
     */
    @Test
    public void writeWithMissingContentRemovesWhatItWroteAndRecordsNothing() throws Exception {
        content("docs/a.txt", "alpha");
        // gone.txt is never written into contentFolder, so the second file cannot be copied after
        // a.txt already has been.
        File xip = xip(new String[] {"f1", "docs", "a.txt", "true"}, new String[] {"f2", "docs", "gone.txt", "true"});

        // Each adapter gets its own subfolder, f here and p below, so the second write cannot see
        // files left by the first.
        Adapter fileAdapter = FolderStorageExample.adapter(context, "folderFileAdapter", 1, new File(volumeFolder, "f"));
        assertFalse(fileAdapter.write(xip, null, contentFolder, null, errorWriter, "E1"));
        // a.txt exists in the content folder and would have been copied, so its absence shows the
        // written copy was removed.
        assertFalse(new File(volumeFolder, "f/f1/a.txt").exists());
        assertNull(fileLocationDao.getFileLocationOnAdapter(fileAdapter.getStorageAdapter(), "f1"));

        // The same XIP is written again; a different id and subfolder keep it apart from the file
        // adapter's attempt.
        Adapter packageAdapter = FolderStorageExample.adapter(context, "folderPackageAdapter", 2,
                new File(volumeFolder, "p"));
        assertFalse(packageAdapter.write(xip, FolderStorageExample.hierarchy(xip, errorWriter), contentFolder, null,
                errorWriter, "E1"));
        assertFalse(new File(volumeFolder, "p/du1/docs/a.txt").exists());
        assertNull(fileLocationDao.getFileLocationOnAdapter(packageAdapter.getStorageAdapter(), "f1"));
    }

    /**
     * A file the XIP marks not extant is recorded with status 'E' and no content; reading it is
     * refused.
     */
    @Test
    public void nonExtantFileIsRecordedButNotRead() throws Exception {
        // No content is created at all; with extant false, write succeeds without any source
        // bytes.
        File xip = xip(new String[] {"f1", "docs", "a.txt", "false"});
        Adapter adapter = FolderStorageExample.adapter(context, "folderFileAdapter", 1, volumeFolder);

        assertTrue(adapter.write(xip, null, contentFolder, null, errorWriter, "E1"));
        FileLocationOnAdapter location = fileLocationDao.getFileLocationOnAdapter(adapter.getStorageAdapter(), "f1");
        // A location is still recorded, carrying the not-extant status instead of the stored one.
        assertEquals(FileLocation.STATUS_NOT_EXTANT, location.getFileLocation().getStatus());

        File readBack = new File(temporaryFolder.getRoot(), "read/a.txt");
        // The read returns false and creates nothing at readBack.
        assertFalse(adapter.read(Collections.singletonList(new FileToAccess("f1", readBack)), errorWriter, "E1"));
        assertFalse(readBack.exists());
    }

    private void content(String path, String text) throws IOException {
        File file = new File(contentFolder, path);
        // Creates the missing parent folders, e.g. docs/more for "docs/more/b.txt"; Files.write
        // then creates or overwrites the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes as UTF-8, matching how content writes the bytes.
     */
    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A XIP with new deliverable unit du1 whose manifestation holds the given new files, each
     * {file ref, working path, file name, extant}, all in ingested file set fs1; the
     * manifestation path of a file is its working path.
     */
    private File xip(String[]... files) throws IOException {
        // Both builders are filled in the same loop, so the manifestation files and the File nodes
        // list the refs in the same order.
        StringBuilder manifestationFiles = new StringBuilder();
        StringBuilder fileNodes = new StringBuilder();
        for (String[] f : files) {
            // The path is wrapped in slashes; for {"f2","docs/more","b.txt","true"} this gives
            // <Path>/docs/more/</Path>, while WorkingPath stays docs/more.
            manifestationFiles.append("<ManifestationFile><FileRef>").append(f[0]).append("</FileRef><Path>/")
                    .append(f[1]).append("/</Path></ManifestationFile>");
            fileNodes.append("<File status=\"new\"><FileRef>").append(f[0])
                    .append("</FileRef><IngestedFileSetRef>fs1</IngestedFileSetRef><FileName>").append(f[2])
                    .append("</FileName><Extant>").append(f[3]).append("</Extant><Directory>false</Directory>")
                    .append("<WorkingPath>").append(f[1]).append("</WorkingPath></File>");
        }
        // One new deliverable unit du1 with one manifestation m1; every file goes into that
        // manifestation and into the Files section.
        String xml = "<XIP xmlns=\"http://www.valmera.com/XIP/v4\"><DeliverableUnits>"
                + "<DeliverableUnit status=\"new\"><DeliverableUnitRef>du1</DeliverableUnitRef>"
                + "<DigitalSurrogate>false</DigitalSurrogate><TypeRef>1</TypeRef></DeliverableUnit>"
                + "<Manifestation status=\"new\"><DeliverableUnitRef>du1</DeliverableUnitRef>"
                + "<ManifestationRef>m1</ManifestationRef><ManifestationRelRef>1</ManifestationRelRef>"
                + "<Originality>true</Originality><Active>true</Active><TypeRef>1</TypeRef>"
                + manifestationFiles + "</Manifestation></DeliverableUnits><Files>" + fileNodes + "</Files></XIP>";
        // The name is fixed, so a second call in the same test would overwrite the first XIP.
        File xip = new File(temporaryFolder.getRoot(), "xip.xml");
        Files.write(xip.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return xip;
    }
}
