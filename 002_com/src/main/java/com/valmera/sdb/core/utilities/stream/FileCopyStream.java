package com.valmera.sdb.core.utilities.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An interface for classes that could be used as a strategy for copying streams
 **/
public interface FileCopyStream {
  
  /**
   * Copies the input stream to the output stream
   * 
   * @param input
   *          the input stream
   * @param output
   *          the output stream
   **/
  public void copy(final InputStream input, final OutputStream output) throws IOException;
  
}
