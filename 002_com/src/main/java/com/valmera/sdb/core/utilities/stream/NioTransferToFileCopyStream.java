package com.valmera.sdb.core.utilities.stream;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A class to copy streams either from an input stream to an output stream
 **/
public class NioTransferToFileCopyStream implements FileCopyStream {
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
    // Create channels and wrap io streams in channels
    // for fast nio copy
    WritableByteChannel outputChannel = null;
    try {
      outputChannel = Channels.newChannel(output);
      // An input that is not a FileInputStream throws ClassCastException here. The output channel
      // opened above is still closed by the outer finally.
      FileInputStream fis = (FileInputStream) input;
      FileChannel inputChannel = null;
      try {
        // This is added for efficiency reasons, it only
        // works on file streams
        inputChannel = fis.getChannel();

        // Transfer the data in chunks in a while loop to
        // handle files larger than the max chunk size.
        final int chunkSize = 67076096;
        long file_size = ((FileInputStream) input).getChannel().size();
        // transferTo reads from absolute positions in the input file and returns the number of
        // bytes moved, which advances the position. An empty file skips the loop, so nothing is
        // written. The size is read once before the loop.
        for (long position = 0; position < file_size; position += inputChannel.transferTo(position, chunkSize, outputChannel)) {
          ;
        }
      } finally {
        CloseUtils.close(inputChannel);
      }
    } finally {
      // Closing this wrapper channel also closes the output stream it wraps.
      CloseUtils.close(outputChannel);
    }
  }
}
