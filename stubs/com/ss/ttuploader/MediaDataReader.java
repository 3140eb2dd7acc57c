/* Stand-in for the uploader SDK's media reader (outside code): where the uploader reads a file's bytes. */
package com.ss.ttuploader;

import java.io.IOException;
import java.io.InputStream;

public interface MediaDataReader {
    InputStream open() throws IOException;
}
