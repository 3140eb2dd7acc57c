/* Stand-in for the forked HTTP client's download API (outside code): GET base URL + path, with the query and headers given. */
package com.bytedance.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;
import java.util.Map;

public interface INetworkApi {
    @GET
    Call<TypedInput> downloadFile(boolean addCommonParams, int maxLength, String path, Map<String, String> query, List<Header> headers, Object extraInfo);
}
