package com.valmera.sdb.core.utilities.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * A class to copy streams either from an input stream to an output stream, using apache
 * IOUtils to do it
 **/
public class ApacheFileCopyStream implements FileCopyStream {
  // Public Methods
  /**
   * Copies the input stream to the output stream
   * 
   * @param input
   *          the input stream
   * @param output
   *          the output stream
   **/
  public void copy(final InputStream input, final OutputStream output) throws IOException {
    // copyLarge counts bytes in a long, so streams over 2 GB are copied in full. The byte count it
    // returns is ignored. Neither stream is closed or flushed here; the caller owns both.
    IOUtils.copyLarge(input, output);
  }
}
