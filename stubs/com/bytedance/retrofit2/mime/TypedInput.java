/* Stand-in for the forked Retrofit HTTP client's raw body (outside code): a reply's stream, unread. */
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    InputStream in() throws IOException;
}
