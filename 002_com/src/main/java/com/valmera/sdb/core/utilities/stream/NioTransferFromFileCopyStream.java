package com.valmera.sdb.core.utilities.stream;

import com.valmera.sdb.core.utilities.CloseUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/**
 * A class to copy streams either from an input stream to an output stream
 **/
public class NioTransferFromFileCopyStream implements FileCopyStream {
  // Public Methods
  public void copy(final InputStream input, final OutputStream output) throws IOException {
    // Only a FileInputStream to FileOutputStream pair is handled. Any other pair throws an
    // unchecked RuntimeException, not an IOException.
    if (input instanceof FileInputStream && output instanceof FileOutputStream) {
      FileChannel outputChannel = null;
      try {
        outputChannel = ((FileOutputStream) output).getChannel();

        // Create channels and wrap io streams in channels
        // for fast nio copy
        ReadableByteChannel inputChannel = null;
        try {
          inputChannel = Channels.newChannel(input);

          // Transfer the data in chunks in a while loop
          // to handle files larger than the max chunk size.
          final int chunkSize = 67076096;
          // The size is read once and the loop stops there. transferFrom writes at absolute
          // positions in the output file starting at 0. For example, 150,000,000 bytes take at
          // least three calls: 67,076,096 + 67,076,096 + 15,847,808.
          final long file_size = ((FileInputStream) input).getChannel().size();
          long position = 0;
          while (position < file_size) {
            final long count = outputChannel.transferFrom(((FileInputStream) input).getChannel(), position, chunkSize);
            position += count;
          }
        } finally {
          // This runs even when the transfer throws, and it runs before the channels are closed.
          output.flush();
          // Closing this wrapper channel also closes the input stream it wraps.
          CloseUtils.close(inputChannel);
        }
      } finally {
        CloseUtils.close(outputChannel);
      }
    } else {
      throw new RuntimeException("Can't transferFrom since the outputChannel is not FileChannel.");
    }
  }
}
