package com.valmera.sdb.core.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Generate an MD5 checksum for a file.
 * 
 * Error codes are prefixed by"MD5CS".
 * 
 */
public class ChecksumMD5 extends Object {
  private File myFile = null; // The file whose checksum has been/is being computed

  private String myErrorCode = null; // Set if an error occurs when checksumming,
  // cleared otherwise

  private String myErrorText = null; // Set if an error occurs when checksumming,
  // cleared otherwise

  private Object[] myErrorTextArgs = null;

  /**
   * Compute an MD5 checksum for the given file.
   * 
   * @return String: The computed checksum.
   * @param pFile
   *          File: The file whose checksum is to be computed.
   */
  public String computeChecksum(File pFile) {
    // Clear the class attributes
    myFile = pFile;
    // Clears the error left by the previous call, so the error getters always describe the latest
    // file only.
    setError(null, null, null);
    String crc = null;

    FileInputStream inputStream = null;
    try {
      // Open the file for reading.
      inputStream = new FileInputStream(pFile);
      // crc stays null unless this succeeds; on failure the error code says why.
      crc = Fixity.fixity(inputStream, "MD5");
    }
    catch (IOException e) {
      // Report details of the exception.
      setError("MD5CS01", "IO error when calculating checksum: ",
              new Object[] { e.toString() });
    }
    catch (NoSuchAlgorithmException e) {
      // Report details of the exception.
      setError("MD5CS02",
              "No such algorithm error when calculating checksum: ",
              new Object[] { e.toString() });
    }
    finally {
      // A failure to close the stream overwrites any earlier error with MD5CS03. The checksum may
      // already have been computed and is still returned.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      }
      catch (IOException e) {
        // Report details of the exception.
        setError("MD5CS03", "IO error closing file: ",
                new Object[] { e.toString() });
      }
    }
    return crc;
  }

  /**
   * Set the error text and arguments for the class.
   * 
   * @param pCode
   * @param pText
   * @param pArgs
   */
  private void setError(String pCode, String pText, Object[] pArgs) {
    myErrorCode = pCode;
    myErrorText = pText;
    myErrorTextArgs = pArgs;
  }

  /**
   * Method to return the error code from the object. It is null unless an error
   * occurred.
   * 
   * @return String The error code.
   */
  public String getErrorCode() {
    return myErrorCode;
  }

  /**
   * Method to return the error message text from the object. It is null unless
   * an error occurred.
   * 
   * @return String The error message text.
   */
  public String getErrorText() {
    return myErrorText;
  }

  /**
   * Method to return the error message text arguments from the object. It is
   * null unless an error occurred.
   * 
   * @return Object[] array of Objects (or null).
   */
  public Object[] getErrorTextArgs() {
    // Returns a copy so that callers cannot change the stored arguments.
    return (myErrorTextArgs == null ? null : (Object[]) myErrorTextArgs.clone());
  }

  /**
   * Method to return the File whose checksum this object has computed.
   * 
   * @return File: the file whose checksum is held by this object.
   */
  public File getFile() {
    return myFile;
  }
}
