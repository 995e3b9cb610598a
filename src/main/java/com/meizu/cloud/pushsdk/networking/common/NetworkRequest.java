/*
 * Sends one request over HttpURLConnection and returns the body text or an ErrorInfo; I/O failures
 * come back as an error rather than being thrown. GET puts the encoded form in the query. POST
 * writes it as the body, or, once any file is added, sends parameters and files as multipart. The
 * stream and connection are closed before the outcome is chosen: a 2xx status gives the text, any
 * other status gives an error with the status and body text, and an I/O failure gives an error
 * naming the exception's class.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.networking.error.ErrorInfo;
import com.meizu.cloud.pushsdk.networking.http.HttpResponse;
import com.meizu.cloud.pushsdk.networking.http.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** One HTTP request: form parameters in the query (GET) or body (POST), files as a multipart body. */
public class NetworkRequest {
    /**
     * Used both in the Content-Type header and between parts, so the two must come from this one
     * constant.
     */
    private static final String BOUNDARY = "push-sdk-boundary";
    private final String method;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, File> files;

    public NetworkRequest(String method, String url, Map<String, String> params, Map<String, File> files) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.files = files;
    }

    public ResponseType getResponseType() {
        return ResponseType.STRING;
    }

    /** Fills in the error body from the failed response's text, when it has one. */
    public ErrorInfo parseError(ErrorInfo error) {
        // When called from execute, the body is already the response text, possibly empty, so it
        // stays as it is; only a null body takes the message, such as "HTTP 500".
        if (error.getErrorBody() == null) {
            error.setErrorBody(error.getMessage());
        }
        return error;
    }

    /**
     * Joins pairs with '&' in map iteration order, with each key and value percent-encoded as
     * UTF-8; a null value becomes "null". Example: {a: "x y"} gives "a=x+y".
     */
    private String form() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    /**
     * Writes parameters first, then files, each part opened by "--" and the boundary, and the
     * final line closes the body with a trailing "--". Values go out unencoded, and each file is
     * read whole into memory.
     */
    private void writeMultipart(OutputStream out) throws IOException {
        for (Map.Entry<String, String> param : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(file.getValue().toPath()));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    public HttpResponse<String> execute() {
        try {
            boolean get = "GET".equals(method);
            HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + form() : url).openConnection();
            conn.setRequestMethod(method);
            if (!get) {
                conn.setDoOutput(true);
                if (files.isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.getOutputStream().write(form().getBytes(StandardCharsets.UTF_8));
                } else {
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    writeMultipart(conn.getOutputStream());
                }
            }
            int code;
            InputStream body = null;
            Response response;
            String text;
            try {
                code = conn.getResponseCode();
                // Statuses of 400 and above have their body on the error stream, since
                // getInputStream throws for them.
                body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                response = new Response(code, body);
                text = body == null ? "" : new String(response.body().source().readByteArray(), StandardCharsets.UTF_8);
            } finally {
                // Runs even when reading fails, so the stream is closed and the connection
                // released before the IOException reaches the outer catch.
                if (body != null) {
                    body.close();
                }
                conn.disconnect();
            }
            // Only 200 to 299 count as success; any other status, including a 3xx that was not
            // followed, becomes an error.
            if (code / 100 == 2) {
                return new HttpResponse<>(text, null);
            }
            ErrorInfo error = new ErrorInfo(response);
            error.setErrorBody(text);
            return new HttpResponse<>(null, parseError(error));
        } catch (IOException e) {
            ErrorInfo error = new ErrorInfo(e);
            error.setErrorDetail(e.getClass().getSimpleName());
            return new HttpResponse<>(null, error);
        }
    }
}
