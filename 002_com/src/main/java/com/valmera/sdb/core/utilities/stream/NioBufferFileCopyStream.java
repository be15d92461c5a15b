package com.valmera.sdb.core.utilities.stream;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A class to copy streams either from an input stream to an output stream
 **/
public class NioBufferFileCopyStream implements FileCopyStream {
  // Fields
  private int bufferSize;

  // Constructors
  /**
   * Default constructor
   **/
  public NioBufferFileCopyStream() {
    // The default buffer is 8 * 1024 = 8192 bytes.
    this(8 * 1024);
  }

  /**
   * Allows the buffer size to be set
   * 
   * @param bufferSize
   *          the buffer size
   **/
  public NioBufferFileCopyStream(int bufferSize) {
    this.bufferSize = bufferSize;
  }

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
    // The buffer is allocated on each call, so no copy state is kept between calls. A negative
    // bufferSize throws IllegalArgumentException.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bufferSize);
    // Create channels and wrap io streams in channels for
    // fast nio copy
    ReadableByteChannel inputChannel = null;
    try {
      // When a channel made by Channels.newChannel is closed, it also closes the stream it wraps.
      inputChannel = Channels.newChannel(input);
      WritableByteChannel outputChannel = null;
      try {
        outputChannel = Channels.newChannel(output);

        // Fill and drain the direct byte buffer from the
        // input file channel to
        // the output file channel
        while (inputChannel.read(byteBuffer) != -1) {
          // A write may take only part of the buffer. Compact moves the unwritten bytes to the
          // front so the next read appends after them. For example, with 8192 bytes read and 5000
          // written, 3192 bytes stay and the next read adds at most 5000.
          byteBuffer.flip();
          outputChannel.write(byteBuffer);
          byteBuffer.compact();
        }

        // Flip the buffer as we are about to drain it
        byteBuffer.flip();
        // Drain the buffer to the output channel
        while (byteBuffer.hasRemaining()) {
          // This writes the bytes left over from partial writes before end of stream. It repeats
          // until none remain, because one write may not empty the buffer.
          outputChannel.write(byteBuffer);
        }
      } finally {
        CloseUtils.close(outputChannel);
      }
    } finally {
      CloseUtils.close(inputChannel);
    }
  }
}
