package com.valmera.sdb.core.storage.instance.example;

import com.valmera.sdb.core.storage.domain.StorageAdapter;
import com.valmera.sdb.core.storage.domain.StorageVolume;
import com.valmera.sdb.core.storage.instance.Adapter;
import com.valmera.sdb.core.storage.instance.ManifestationHierarchy;
import com.valmera.sdb.core.storage.instance.StorageVolumeAware;
import com.valmera.sdb.core.storage.instance.XipFileHandler;
import com.valmera.sdb.core.storage.service.FileToAccess;
import com.valmera.sdb.core.utilities.CommonsLoggerErrorWriter;
import com.valmera.sdb.core.utilities.ErrorWriter;
import com.valmera.sdb.core.utilities.StaxXIPFileParser;
import com.valmera.sdb.core.utilities.XipManifestationHierarchyAnalyser;
import com.valmera.sdb.core.utilities.XipManifestationHierarchyException;
import com.valmera.sdb.core.xip.TypeFile;

import java.io.File;
import java.util.Collections;
import java.util.TreeMap;

import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Example host for the folder adapters: stores a XIP's files through folderFileAdapter and
 * folderPackageAdapter (beans of storage-example-context.xml), each on its own volume folder
 * &lt;volumes&gt;/&lt;bean name&gt;, and reads the first stored file back to
 * &lt;volumes&gt;/read/&lt;bean name&gt;/&lt;file name&gt;. Exits 0 when every write and read
 * succeeded, 1 otherwise, 2 on a wrong command line.
 * 
 * <pre>
 * FolderStorageExample &lt;xip file&gt; &lt;content folder&gt; &lt;volumes folder&gt;
 * </pre>
 */
public class FolderStorageExample {

    /**
     * The bean registry on the classpath: the host's beans and the two adapters.
     */
    public static final String CONTEXT = "storage-example-context.xml";

    public static final String ERROR_CODE = "STORAGE_EXAMPLE";

    /**
     * What a host does for each storage adapter record: gets the adapter bean named by the record,
     * gives it the record, the record's volumes (here one unsaved volume on the given folder) and
     * the bean factory its bases take their beans from.
     */
    public static Adapter adapter(BeanFactory beanFactory, String beanName, int id, File volumeFolder) {
        StorageAdapter storageAdapter = new StorageAdapter(beanName);
        storageAdapter.setId(id);
        storageAdapter.setName(beanName);
        StorageVolume volume = new StorageVolume();
        volume.setVolumeIdentifier(volumeFolder.getPath());
        storageAdapter.getStorageVolumes().add(volume);

        Adapter adapter = (Adapter) beanFactory.getBean(beanName);
        adapter.setStorageAdapter(storageAdapter);
        ((StorageVolumeAware) adapter).setVolumes(storageAdapter.getStorageVolumes());
        ((StorageVolumeAware) adapter).setBeanFactory(beanFactory);
        return adapter;
    }

    /**
     * The XIP's deliverable unit and manifestation hierarchy, as package adapters need it; null if
     * the XIP cannot be parsed.
     */
    public static ManifestationHierarchy hierarchy(File xipFile, ErrorWriter errorWriter)
            throws XipManifestationHierarchyException {
        XipManifestationHierarchyAnalyser analyser = new XipManifestationHierarchyAnalyser(xipFile, errorWriter,
                ERROR_CODE);
        if (!analyser.analyseXipAndCreateDuAndManifestationMaps()) {
            return null;
        }
        return new ManifestationHierarchy(analyser.getTopLevelDeliverableUnitRefMap(),
                analyser.getTopLevelManifestationRefMap());
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: FolderStorageExample <xip file> <content folder> <volumes folder>");
            System.exit(2);
        }
        File xipFile = new File(args[0]);
        File contentFolder = new File(args[1]);
        File volumesFolder = new File(args[2]);
        ErrorWriter errorWriter = new CommonsLoggerErrorWriter(LogFactory.getLog(FolderStorageExample.class));

        ManifestationHierarchy hierarchy = hierarchy(xipFile, errorWriter);
        XipFileHandler files = new XipFileHandler();
        boolean success = hierarchy != null
                && StaxXIPFileParser.parse(xipFile, files, errorWriter, ERROR_CODE, "XIP parse error");
        // the file to read back: the first stored (extant, not a directory) one by file ref
        TypeFile first = null;
        for (TypeFile file : new TreeMap<String, TypeFile>(files.getFiles()).values()) {
            if (file.isExtant() && !file.isDirectory()) {
                first = file;
                break;
            }
        }

        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
        try {
            int id = 0;
            for (String beanName : new String[] {"folderFileAdapter", "folderPackageAdapter"}) {
                if (!success) {
                    break;
                }
                Adapter adapter = adapter(context, beanName, ++id, new File(volumesFolder, beanName));
                success = adapter.write(xipFile, hierarchy, contentFolder, null, errorWriter, ERROR_CODE);
                System.out.println(beanName + ": write " + (success ? "succeeded" : "failed"));
                if (success && first != null) {
                    File destination = new File(new File(new File(volumesFolder, "read"), beanName),
                            first.getFileName());
                    success = adapter.read(Collections.singletonList(new FileToAccess(first.getFileRef(), destination)),
                            errorWriter, ERROR_CODE);
                    System.out.println(beanName + ": read " + first.getFileRef() + " to " + destination + " "
                            + (success ? "succeeded" : "failed"));
                }
            }
        } finally {
            context.close();
        }
        System.exit(success ? 0 : 1);
    }
}
