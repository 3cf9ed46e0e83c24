/*
 * Adapts an OkHttp Response to the Baidu netdisk SDK's HttpResponse type, forwarding status code,
 * headers, length and body reads to the wrapped response.
 */
package cn.ralrivel.dmp.musicservices.baidunetdisk.sdk;

import com.baidu.netdisk.network.response.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class OkHttpResponse extends HttpResponse {
    private final Response mResponse;

    public OkHttpResponse(Response response) {
        // Passes utf-8 as the charset argument of the base class.
        super("utf-8");
        mResponse = response;
    }

    public String getContent() throws IOException {
        // An OkHttp body can be read only once; after string() consumes it, the stream getters
        // cannot read it again.
        return mResponse.body().string();
    }

    public long getContentLength() {
        return mResponse.body().contentLength();
    }

    public String getHeader(String key) {
        return mResponse.header(key);
    }

    public int getResponseCode() throws IOException {
        return mResponse.code();
    }

    public Response getResponse() {
        return mResponse;
    }

    public InputStream getInputStream() throws IOException {
        return mResponse.body().byteStream();
    }

    public InputStream getErrorStream() throws IOException {
        // Returns the same body stream as getInputStream, so error and normal content come from
        // one body.
        return mResponse.body().byteStream();
    }

    @Override
    public void close() {
        super.close();
        // Closing the OkHttp response releases its body after the base class cleanup.
        mResponse.close();
    }
}
