/* Stand-in for the share SDK's IShare (outside code): a channel that shares content. */
package com.bytedance.ug.sdk.share.impl.share.api;

public interface IShare {
}
