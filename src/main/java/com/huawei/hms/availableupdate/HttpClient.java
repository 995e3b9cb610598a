package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/** Fetches a URL's bytes from a start offset into a stream and gives the HTTP status. */
public interface HttpClient {
    int download(String url, OutputStream outputStream, int start, int end, Context context) throws IOException, DownloadException;

    void cancel();

    void close();
}
