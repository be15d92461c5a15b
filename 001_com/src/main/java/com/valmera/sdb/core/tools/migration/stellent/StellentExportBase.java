/*
 * Base class for the Stellent export wrappers. It locates the exporter executable from a system
 * setting, runs it as a child process with the arguments a subclass has placed in execParams, and
 * finds image files written beside an output. Subclasses call setLibDir, fill execParams, then
 * call run; toString prints the same arguments, one per line, when a run fails. The static keys
 * and ErrorCodes give the wrappers shared option names and error identifiers.
 */
package com.valmera.sdb.core.tools.migration.stellent;

import com.valmera.sdb.core.domain.SystemSettings;
import com.valmera.sdb.core.persistence.SystemSettingsDao;
import com.valmera.sdb.core.tools.migration.MigrateBase;
import com.valmera.sdb.core.utilities.OperatingSystemUtils;
import com.valmera.sdb.core.xip.TypeFile;
import com.valmera.sdb.core.xip.TypeFiles;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class StellentExportBase extends MigrateBase {
  /**
   * Created with getClass, so messages are logged under the concrete subclass.
   */
  protected Log log = LogFactory.getLog(getClass());
  /**
   * Option key that the HTML and image wrappers skip when turning options into exporter arguments.
   */
  protected static final String EXEKEY = "exepath";
  public static final String INPUTPATH = "inputpath";
  public static final String OUTPUTPATH = "outputpath";
  protected static final String OUTPUTIDKEY = "outputid";
  protected static final String COMMAND_NAME = "exporter.exe";
  protected static final String COMMAND_NAME_UNIX = "exporter";
  /**
   * Per-instance argument list written by a subclass's export and read by run and toString.
   * Element 0 is the executable path.
   */
  protected String[] execParams = null;
  protected SystemSettingsDao systemSettingsDao;

  public void setSystemSettingsDao(SystemSettingsDao systemSettingsDao) {
    this.systemSettingsDao = systemSettingsDao;
  }

  /**
   * Reads the folder from the named setting and appends exporter or exporter.exe depending on
   * isUnix. The path is returned only if that file exists; a missing setting, a null value or a
   * missing file each log an error and return null.
   */
  protected String setLibDir(String property) {
    SystemSettings settings = this.systemSettingsDao.getSettingValue(property);
    File exe;
    if ((settings == null) || (settings.getValue() == null)) {
      this.log.error("Stellent not configured");
      return null;
    }
    if (OperatingSystemUtils.isUnix()) {
      exe = new File(settings.getValue(), "exporter");
    } else {
      exe = new File(settings.getValue(), "exporter.exe");
    }
    if (exe.exists()) {
      return exe.getPath();
    }
    this.log.error("Stellent not installed in " + exe.getPath());
    return null;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (String param : this.execParams) {
      sb.append(param).append("\n");
    }
    return sb.toString();
  }

  /**
   * Returns 0 when the process exits with status 0 and Integer.MAX_VALUE for any other status,
   * which is why callers test ret > 0. Because the method is synchronized, calls on one instance
   * run one after another.
   */
  protected synchronized int run() throws IOException, InterruptedException {
    int exitValue = Integer.MAX_VALUE;
    // The exporter's output is discarded, so it cannot fill a pipe and block the exporter.
    Process process = new ProcessBuilder(this.execParams).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    int w = process.waitFor();
    // After waitFor, exitValue equals w, so this branch yields 0.
    if (w == 0) {
      // The child's streams are closed after exit in both branches to release their handles.
      InputStream in = process.getInputStream();
      in.close();
      OutputStream out = process.getOutputStream();
      out.close();
      InputStream err = process.getErrorStream();
      err.close();
      exitValue = process.exitValue();
    } else {
      this.log.error("Stellent failed: " + toString());
      process.getInputStream().close();
      process.getOutputStream().close();
      process.getErrorStream().close();
    }

    process = null;
    return exitValue;
  }

  /**
   * Passed as strings to ErrorWriter.error. The wrappers use 1 for no executable, 2 for a wrong
   * input count, 3 for a missing input and 4 for an output folder that cannot be created. They use
   * 5 for a failed process, 6 for an exception and 7 for an unknown image type.
   */
  protected static enum ErrorCodes {
    SDB_STLLM_1, SDB_STLLM_2, SDB_STLLM_3, SDB_STLLM_4, SDB_STLLM_5,
    SDB_STLLM_6, SDB_STLLM_7, SDB_STLLM_8;
  }

  /**
   * Only the text before the first dot is compared. For example, output "report.html" with suffix
   * "png" gives the base "report": "report_img1.png" is accepted, "logo.png" fails the prefix
   * test, and "notes" has no dot and is rejected. The entries carry file names only.
   */
  protected TypeFiles getAdditionalImageFiles(File outputFile,
      final String suffix) throws Exception {
    TypeFiles files = new TypeFiles();
    final String[] xmlFileparts = outputFile.getName().split("\\.");
    // Accepts files with the given suffix whose base name starts with the output file's base name
    class ImageFileNameFilter implements FilenameFilter {
      public boolean accept(File dir, String name) {
        String[] parts = name.split("\\.");
        if (parts.length > 1) {
          if (parts[(parts.length - 1)].equalsIgnoreCase(suffix)) {
            if (parts[0].startsWith(xmlFileparts[0])) {
              return true;
            }
          }
          return false;
        }
        return false;
      }
    }
    File[] additionalFiles = outputFile.getParentFile().listFiles(
        new ImageFileNameFilter());
    for (File f : additionalFiles) {
      TypeFile file = new TypeFile();
      file.setFileName(f.getName());
      files.getFile().add(file);
    }
    return files;
  }
}
