/*
 * Spring bean that, once its properties are set, writes JHOVE's configuration into the system temp
 * directory and initialises the JhoveBase with it; later calls delegate to that JhoveBase, and
 * file processing goes through a synchronized method. The schema is copied from the classpath only
 * if it is absent. The config is rebuilt from a classpath template when it is missing or when a
 * "jhove.buffer.size" setting exists, with the temp directory, Java home and buffer size filled
 * in. jhoveBase and systemSettingsDao must be set before afterPropertiesSet. Failures there are
 * logged rather than rethrown, so the bean is still created.
 */
package com.valmera.sdb.core.tools.characterisation.validation.jhove;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.persistence.SystemSettingsDao;

import edu.harvard.hul.ois.jhove.JhoveBase;
import edu.harvard.hul.ois.jhove.JhoveException;
import edu.harvard.hul.ois.jhove.Module;
import edu.harvard.hul.ois.jhove.RepInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StringUtils;

/**
 * Convenience class for the initialisation (and synchronized use)
 * of JHOVE
 */
public final class InitialisingJhove implements InitializingBean {

    private JhoveBase jhoveBase;
    private Log log = LogFactory.getLog(getClass());
    private SystemSettingsDao systemSettingsDao;

    public void setJhoveBase(final JhoveBase jhoveBase) {
        this.jhoveBase = jhoveBase;
    }

    public void setSystemSettingsDao(SystemSettingsDao systemSettingsDao) {
        this.systemSettingsDao = systemSettingsDao;
    }

    public void afterPropertiesSet() {
        try {
            String tmpDir = System.getProperty("java.io.tmpdir");

            File configFile = new File(tmpDir, "jhoveConfig.xml");
            File schemaFile = new File(tmpDir, "jhoveConfig.xsd");
            
            File tmpFile = new File(tmpDir);

            // Both files are written to this directory, so it must exist and be writable;
            // otherwise a JhoveException is raised and logged below.
            if (!tmpFile.isDirectory() || (!tmpFile.canWrite())) {
                throw (new JhoveException("Cannot find a temp directory: "
                        + tmpDir));
            }

            // An existing schema file is never replaced, even if the classpath copy differs.
            if (!schemaFile.exists()) { // extract the schema if not already present
                ClassPathResource jhoveSchemaResource = new ClassPathResource(
                        "com\\valmera\\sdb\\core\\tools\\characterisation\\validation\\jhove\\jhoveConfig.xsd");
                FileUtils.copyURLToFile(jhoveSchemaResource.getURL(), schemaFile);
            }

            // Null when no such setting is stored.
            SystemSettings jhoveBuffer = systemSettingsDao.getSettingValue("jhove.buffer.size");

            // Regenerate the config when missing or when a buffer size setting exists
            if (!configFile.exists() || jhoveBuffer != null) {
                ClassPathResource jhoveConfResource = new ClassPathResource(
                        "com\\valmera\\sdb\\core\\tools\\characterisation\\validation\\jhove\\jhoveConfig.xml");
                InputStream configStream = jhoveConfResource.getInputStream();
                String configFileTemplate;
                try {
                    configFileTemplate = IOUtils.toString(configStream);
                } finally {
                    // Closed in finally so the classpath stream is released even if reading fails.
                    configStream.close();
                }

                // String.replace substitutes every occurrence of the placeholder.
                configFileTemplate = configFileTemplate.replace(
                        "TEMP_DIR_LOCATION", tmpDir);
                configFileTemplate = configFileTemplate.replace("JAVA_HOME",
                        System.getProperty("java.home"));

                if (jhoveBuffer != null) {

                    // A stored value such as "262144" is inserted as it stands, without checking;
                    // a setting with a null key or a blank value falls back to 131072, the same
                    // default used when no setting exists.
                    if (jhoveBuffer.getKey() != null
                            && StringUtils.hasText(jhoveBuffer.getValue())) {
                        configFileTemplate = configFileTemplate.replace(
                                "JHOVE_BUFFER_SIZE", jhoveBuffer.getValue());
                    } else {
                        configFileTemplate = configFileTemplate.replace(
                                "JHOVE_BUFFER_SIZE", "131072");
                    }
                } else {

                    configFileTemplate = configFileTemplate.replace(
                            "JHOVE_BUFFER_SIZE", "131072");
                }
                // Overwrites any config file already in the temp directory.
                FileUtils.writeStringToFile(configFile, configFileTemplate);
            }

            jhoveBase.init(configFile.getAbsolutePath(), null);
            
        } catch (JhoveException jhoveEx) {
            log.error("Error initialising Jhove: " + jhoveEx.getMessage());
        } catch (IOException ioEx) {
            log.error("Error extracting Jhove config file: "
                    + ioEx.getMessage());
        }
    }

    /**
     * Convenience method for the synchronized processing of a file (Note: if no
     * appropriate check is made, this will attempt to test the file against ALL
     * modules known to JHOVE
     * 
     * @param module
     * @param file
     * @param repInfo
     * @throws Exception
     */
    public synchronized boolean processFile(final Module module,
            final File file, final RepInfo repInfo) throws Exception {
        // Synchronized on this instance, so callers sharing this bean process one file at a time;
        // JHOVE's boolean result is returned unchanged.
        return jhoveBase.processFile(null, module, true, file, repInfo);
    }

    /**
     * Convenience method to retrieve a module by its ID
     * 
     * @param moduleName
     */
    public Module getModule(final String moduleName) {
        return jhoveBase.getModule(moduleName);
    }

    /**
     * Convenience method which returns the JHOVE home directory.
     */
    public String getJhoveHome() {
        return jhoveBase.getJhoveHome();
    }
}
