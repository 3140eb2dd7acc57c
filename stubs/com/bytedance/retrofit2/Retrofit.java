/*
 * Stand-in for the forked Retrofit HTTP client (outside code, not on Maven Central). create() makes
 * a proxy over an interface whose methods carry @GET or @POST with a path under the base URL. The
 * arguments are read by type: a Map is the query (GET) or the form body (POST), a String a path
 * appended to the URL, a List of Header the request headers; other arguments are not sent. A
 * method returns a Call of its body type, or what the CallAdapter makes of such a Call.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Retrofit {
    /** Serves the return types other than Call. */
    public interface CallAdapter {
        Type responseType(Type returnType);

        Object adapt(Call<?> call);
    }

    private final String baseUrl;
    private final CallAdapter adapter;

    public Retrofit(String baseUrl, CallAdapter adapter) {
        this.baseUrl = baseUrl.replaceAll("/+$", "");
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            GET get = method.getAnnotation(GET.class);
            StringBuilder url = new StringBuilder(baseUrl).append(get != null ? get.value() : method.getAnnotation(POST.class).value());
            StringBuilder form = new StringBuilder();
            List<Header> headers = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof String) {
                    url.append(arg);
                } else if (arg instanceof Map) {
                    for (Map.Entry<?, ?> field : ((Map<?, ?>) arg).entrySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(encode(field.getKey())).append('=').append(encode(field.getValue()));
                    }
                } else if (arg instanceof List) {
                    headers.addAll((List<Header>) arg);
                }
            }
            if (get != null && form.length() > 0) {
                url.append('?').append(form);
            }
            Type returnType = method.getGenericReturnType();
            boolean isCall = ((ParameterizedType) returnType).getRawType() == Call.class;
            Type bodyType = isCall ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : adapter.responseType(returnType);
            HttpCall<?> call = new HttpCall<>(url.toString(), get != null ? null : form.toString(), headers, bodyType);
            return isCall ? call : adapter.adapt(call);
        });
    }

    private static String encode(Object value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }
}
