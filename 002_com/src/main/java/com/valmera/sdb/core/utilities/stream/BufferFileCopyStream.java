package com.valmera.sdb.core.utilities.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class to copy streams either from an input stream to an output stream, using
 * buffers to move the data
 **/
public class BufferFileCopyStream implements FileCopyStream {
  // Fields
  private int bufferSize;

  // Constructors
  /**
   * Default constructor
   **/
  public BufferFileCopyStream() {
    // The default buffer is 8 * 1024 = 8192 bytes.
    this(8 * 1024);
  }

  /**
   * Allows the buffer size to be set
   * 
   * @param bufferSize
   *          the buffer size
   **/
  public BufferFileCopyStream(int bufferSize) {
    this.bufferSize = bufferSize;
  }

  // Public Methods
  public void copy(final InputStream input, final OutputStream output) throws IOException {
    // A new buffer is made on each call, so one instance can serve several copies. A negative size
    // throws NegativeArraySizeException. A size of 0 makes read return 0, so nothing is copied.
    // Neither stream is closed or flushed here.
    byte[] buffer = new byte[bufferSize];
    int numberRead;
    while ((numberRead = input.read(buffer)) > 0) {
      output.write(buffer, 0, numberRead);
    }
  }
  
}
