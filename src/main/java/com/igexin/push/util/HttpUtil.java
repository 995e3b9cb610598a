/*
 * Sends HTTP requests and returns the raw response body as bytes. The public entry point and the
 * private form, query and multipart helpers all build a connection through openConnection, write
 * any payload, and hand the connection to readResponse, which reads either the error stream or the
 * normal input stream. Each sending method closes its output stream and disconnects in a finally
 * block, so one connection serves exactly one request. Checked exceptions from most helpers are
 * rethrown unchecked through sneakyThrow, while readBytes turns read failures into a null result.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpUtil {
   public static final String EMPTY_A = "";
   public static final String EMPTY_B = "";
   private static final String EMPTY_C = "";
   private static final String GET_METHOD = "GET";
   private static final String EMPTY_E = "";
   /**
    * Same 30000 ms value that openConnection applies as a default, before callers overwrite it
    * with their own timeouts.
    */
   private static final int TIMEOUT_MILLIS = 30000;

   /**
    * Uses fixed 10000 ms connect and read timeouts, which replace the 30000 ms defaults set in
    * openConnection.
    */
   public static byte[] postData(String urlString, byte[] data) {
      return sendRequest(urlString, StringDecoder._se_v1("").intern(), data, 10000, 10000);
   }

   private static byte[] postMultipart(String urlString, Map<String, String> params, Map<String, ImageFile> files, int connectTimeout, int readTimeout) throws IOException {
      // A null or empty files map falls back to an encoded form body, so the multipart writer only
      // ever runs with at least one file.
      return files != null && !files.isEmpty()
         ? writeMultipartBody(
            urlString, params, files, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout
         )
         : postEncodedForm(
            urlString, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout
         );
   }

   private static byte[] getWithParams(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) {
      return executeRequest(urlString, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
   }

   /**
    * The query string is built into the URL by createConnection, and reading the response is what
    * actually performs the request.
    */
   private static byte[] executeRequest(String urlString, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
      HttpURLConnection conn = createConnection(urlString, params, connectTimeout, readTimeout, charset);
      try {
         return readResponse(conn);
      } finally {
         if (conn != null) {
            conn.disconnect();
         }
      }
   }

   /**
    * Behaves like executeRequest with a charset chosen here; the finally block disconnects even
    * when readResponse throws.
    */
   private static byte[] getBytes2(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) {
      String charset = StringDecoder._se_v1("").intern();
      HttpURLConnection conn = createConnection(urlString, params, connectTimeout, readTimeout, charset);
      byte[] response;
      try {
         response = readResponse(conn);
      } finally {
         if (conn != null) {
            conn.disconnect();
         }
      }

      return response;
   }

   private static byte[] postForm(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
      return postEncodedForm(
         urlString, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout
      );
   }

   /**
    * The content type is the prefix with the charset text appended, and String.valueOf turns a
    * null charset into the text "null" rather than failing.
    */
   private static byte[] postEncodedForm(String urlString, Map<String, String> params, String charset, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
      String contentType = StringDecoder._se_v1("").intern();
      String charsetText = String.valueOf(charset);
      contentType = contentType.concat(charsetText);
      String queryString = buildQueryString(params, charset);
      byte[] payload = new byte[0];
      // buildQueryString returns null for a null or empty map; the request is then still sent,
      // with a zero-length body.
      if (queryString != null) {
         payload = queryString.getBytes(charset);
      }

      return sendRequest(urlString, contentType, payload, connectTimeout, readTimeout);
   }

   /**
    * Only values are URL-encoded, and keys are appended as they are. Entries whose key or value is
    * null or empty are skipped, so a map in which every entry is skipped yields an empty string,
    * not null.
    */
   private static String buildQueryString(Map<String, String> params, String charset) {
      try {
         if (params != null && !params.isEmpty()) {
            if (TextUtils.isEmpty(charset)) {
               charset = StringDecoder._se_v1("").intern();
            }

            StringBuilder builder = new StringBuilder();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            boolean hasEntry = false;

            for (Map.Entry<String, String> entry : entries) {
               String key = entry.getKey();
               String value = entry.getValue();
               if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                  // The separator goes before each kept entry except the first, so three kept
                  // entries produce exactly two separators.
                  if (hasEntry) {
                     builder.append(StringDecoder._se_v1("").intern());
                  } else {
                     hasEntry = true;
                  }

                  builder.append(key);
                  builder.append(StringDecoder._se_v1("").intern());
                  builder.append(URLEncoder.encode(value, charset));
               }
            }

            return builder.toString();
         } else {
            return null;
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Writing the payload comes before readResponse because reading the response is what completes
    * the exchange. A failure anywhere, including in the URL constructor, is rethrown unchecked
    * after cleanup.
    */
   private static byte[] sendRequest(String urlString, String contentType, byte[] payload, int connectTimeout, int readTimeout) {
      try {
         HttpURLConnection conn = null;
         OutputStream output = null;

         byte[] response;
         try {
            URL url = new URL(urlString);
            conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            output = conn.getOutputStream();
            output.write(payload);
            response = readResponse(conn);
         } finally {
            // The output stream is closed before disconnect, so both run even when writing or
            // reading fails.
            if (output != null) {
               output.close();
            }

            if (conn != null) {
               conn.disconnect();
            }
         }

         return response;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * A non-null error stream takes priority: its text is decoded with the charset found in the
    * response content type, then turned back into bytes with the platform default charset.
    */
   private static byte[] readResponse(HttpURLConnection conn) {
      try {
         return conn.getErrorStream() != null ? readErrorBody(conn).getBytes() : readBytes(conn.getInputStream());
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Any exception during the read yields null instead of a partial array, so callers must allow
    * for a null body.
    */
   private static byte[] readBytes(InputStream inputStream) {
      BufferedInputStream in = null;

      byte[] data;
      try {
         byte[] buffer = new byte[1024];
         in = new BufferedInputStream(inputStream);
         ByteArrayOutputStream output = new ByteArrayOutputStream(1024);

         // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
         for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            output.write(buffer, 0, read);
         }

         data = output.toByteArray();
      } catch (Exception e) {
         return null;
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException ignored) {
            }
         }
      }

      return data;
   }

   /**
    * An empty error body is not returned; it becomes an IOException that carries the response code
    * and message.
    */
   private static String readErrorBody(HttpURLConnection conn) throws IOException {
      String contentType = extractHeaderValue(conn.getContentType());
      String errorBody = readStream(conn.getErrorStream(), contentType);
      if (TextUtils.isEmpty(errorBody)) {
         throw new IOException(
            conn.getResponseCode()
               + StringDecoder._se_v1("").intern()
               + conn.getResponseMessage()
         );
      } else {
         return errorBody;
      }
   }

   /**
    * The loop stops on the first read that returns zero or less. The finally block closes the
    * original stream, which is not null here, because a null stream would already have made the
    * InputStreamReader constructor throw.
    */
   private static String readStream(InputStream inputStream, String charset) throws IOException {
      StringWriter writer = new StringWriter();

      String result;
      try {
         char[] buffer = new char[256];
         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));

         int n;
         while ((n = reader.read(buffer)) > 0) {
            writer.write(buffer, 0, n);
         }

         result = writer.toString();
      } finally {
         if (inputStream != null) {
            inputStream.close();
         }
      }

      return result;
   }

   /**
    * Scans the header segments in order and looks only at the first whose trimmed form starts with
    * the prefix. If that segment has no non-empty value after the separator, the scan stops there,
    * and a fallback value is returned in place of any later matching segment.
    */
   private static String extractHeaderValue(String headerValue) {
      if (!TextUtils.isEmpty(headerValue)) {
         String[] segments = headerValue.split(StringDecoder._se_v1("").intern());
         int count = segments.length;

         for (int index = 0; index < count; index++) {
            String segment = segments[index];
            String trimmed = segment.trim();
            if (trimmed.startsWith(StringDecoder._se_v1("").intern())) {
               // The limit of 2 keeps any further separators inside the value part instead of
               // splitting it again.
               String[] parts = trimmed.split(StringDecoder._se_v1("").intern(), 2);
               if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
                  return parts[1].trim();
               }
               break;
            }
         }
      }

      return StringDecoder._se_v1("").intern();
   }

   /**
    * params must not be null, since its entry set is read without a check; postMultipart
    * guarantees only that files is non-empty. Each part begins with the same boundary bytes, and a
    * final boundary line closes the body.
    */
   private static byte[] writeMultipartBody(String urlString, Map<String, String> params, Map<String, ImageFile> files, String charset, int connectTimeout, int readTimeout) throws IOException {
      HttpURLConnection conn = null;
      OutputStream output = null;

      byte[] response;
      try {
         String prefix = StringDecoder._se_v1("").intern();
         // The boundary is the current time in milliseconds, so two bodies built in the same
         // millisecond share the same boundary.
         String boundary = "" + System.currentTimeMillis();
         String contentType = StringDecoder._se_v1("").intern()
            + charset
            + StringDecoder._se_v1("").intern()
            + boundary;
         URL url = new URL(urlString);
         conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
         conn.setConnectTimeout(connectTimeout);
         conn.setReadTimeout(readTimeout);
         output = conn.getOutputStream();
         byte[] boundaryBytes = (prefix + boundary + StringDecoder._se_v1("").intern()).getBytes(
            charset
         );
         Iterator<Map.Entry<String, String>> paramIterator = params.entrySet().iterator();

         while (paramIterator.hasNext()) {
            Map.Entry<String, String> entry = paramIterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            byte[] fieldHeader = (
                  StringDecoder._se_v1("").intern()
                     + key
                     + StringDecoder._se_v1("").intern()
                     + value
               )
               .getBytes(charset);
            output.write(boundaryBytes);
            output.write(fieldHeader);
         }

         String bmp = StringDecoder._se_v1("").intern();
         String png = StringDecoder._se_v1("").intern();
         String gif = StringDecoder._se_v1("").intern();
         String jpg = StringDecoder._se_v1("").intern();
         Iterator<Map.Entry<String, ImageFile>> fileIterator = files.entrySet().iterator();

         while (fileIterator.hasNext()) {
            Map.Entry<String, ImageFile> entry = fileIterator.next();
            ImageFile file = entry.getValue();
            entry.getKey();
            // A missing file name is filled in from the backing file, but only when that file
            // exists on disk.
            if (file.fileName == null && file.file != null && file.file.exists()) {
               file.fileName = file.file.getName();
            }

            String fileName = file.fileName;
            String contentTypeValue = null;
            // Type detection runs only when no type is set. Its result is stored back on the
            // ImageFile, so a second upload of the same object skips detection.
            if (file.type == null) {
               byte[] data = file.readBytes();
               // Detect the image type from its leading magic bytes
               if (data != null && data.length >= 10) {
                  if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                     contentTypeValue = gif;
                  } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                     contentTypeValue = png;
                  } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                     contentTypeValue = jpg;
                  } else if (data[0] == 66 && data[1] == 77) {
                     contentTypeValue = bmp;
                  } else {
                     contentTypeValue = null;
                  }
               }

               String storedContentType = StringDecoder._se_v1("").intern();
               if (jpg.equals(contentTypeValue)) {
                  storedContentType = StringDecoder._se_v1("").intern();
               } else if (gif.equals(contentTypeValue)) {
                  storedContentType = StringDecoder._se_v1("").intern();
               } else if (png.equals(contentTypeValue)) {
                  storedContentType = StringDecoder._se_v1("").intern();
               } else if (bmp.equals(contentTypeValue)) {
                  storedContentType = StringDecoder._se_v1("").intern();
               }

               file.type = storedContentType;
            }

            String fileHeader = StringDecoder._se_v1("").intern()
               + StringDecoder._se_v1("").intern()
               + StringDecoder._se_v1("").intern()
               + (TextUtils.isEmpty(fileName) ? StringDecoder._se_v1("").intern() : fileName)
               + StringDecoder._se_v1("").intern()
               + file.type
               + StringDecoder._se_v1("").intern();
            byte[] fileHeaderBytes = fileHeader.getBytes(charset);
            output.write(boundaryBytes);
            output.write(fileHeaderBytes);
            // The file is read a second time here, apart from the read used for detection. If this
            // read returns null, the part header has already been written but the part has no
            // data, and the loop goes on to the next file.
            byte[] imageData = file.readBytes();
            if (imageData == null) {
               continue;
            }

            output.write(imageData);
         }

         output.write(
            (prefix + boundary + StringDecoder._se_v1("").intern()).getBytes(charset)
         );
         response = readResponse(conn);
      } finally {
         if (output != null) {
            output.close();
         }

         if (conn != null) {
            conn.disconnect();
         }
      }

      return response;
   }

   /**
    * Builds the target URL with its query string, then replaces the 30000 ms defaults from
    * openConnection with the caller's timeouts.
    */
   private static HttpURLConnection createConnection(String urlString, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
      String contentType = StringDecoder._se_v1("").intern();
      String charsetText = String.valueOf(charset);
      contentType = contentType.concat(charsetText);
      URL url = buildRequestUrl(urlString, params, charset);
      HttpURLConnection conn = openConnection(url, StringDecoder._se_v1("").intern(), contentType);
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);
      return conn;
   }

   private static URL buildRequestUrl(String urlString, Map<String, String> params, String charset) {
      String queryString = buildQueryString(params, charset);
      return appendQuery(urlString, queryString);
   }

   /**
    * An empty query leaves the URL unchanged. Otherwise the start marker is used when the base URL
    * has no query and the separator when it does, and neither is added a second time if urlString
    * already ends with it.
    */
   private static URL appendQuery(String urlString, String queryString) {
      try {
         URL baseUrl = new URL(urlString);
         if (TextUtils.isEmpty(queryString)) {
            return baseUrl;
         } else {
            String newUrl;
            if (TextUtils.isEmpty(baseUrl.getQuery())) {
               String queryStart = StringDecoder._se_v1("").intern();
               newUrl = urlString.endsWith(queryStart)
                  ? urlString + queryString
                  : urlString + queryStart + queryString;
            } else {
               String querySeparator = StringDecoder._se_v1("").intern();
               newUrl = urlString.endsWith(querySeparator)
                  ? urlString + queryString
                  : urlString + querySeparator + queryString;
            }

            return new URL(newUrl);
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Output is enabled for every request, including those that never write a body. The connect and
    * read timeouts set here are only defaults that every caller in this class overwrites.
    */
   private static HttpURLConnection openConnection(URL url, String method, String contentType) {
      try {
         HttpURLConnection conn = (HttpURLConnection)url.openConnection();
         conn.setRequestMethod(method);
         conn.setDoInput(true);
         conn.setDoOutput(true);
         conn.setConnectTimeout(30000);
         conn.setReadTimeout(30000);
         conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         conn.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);
         // URL.getPort returns -1 when the URL names no explicit port, so in that case the header
         // value ends with -1 rather than the scheme's default port.
         String host = url.getHost()
            + StringDecoder._se_v1("").intern()
            + url.getPort();
         conn.setRequestProperty(StringDecoder._se_v1("").intern(), host);
         return conn;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Joins the operation and entityId after a fixed prefix and encodes the result with the given
    * charset, which throws if the charset name is unsupported.
    */
   private static byte[] buildPayload(String operation, String entityId, String charset) throws UnsupportedEncodingException {
      String payload = StringDecoder._se_v1("").intern()
         + operation
         + StringDecoder._se_v1("").intern()
         + entityId;
      return payload.getBytes(charset);
   }

   private static byte[] buildHeaderBytes(String appId, String version, String charset) throws UnsupportedEncodingException {
      String operation = appId;
      // A null or empty appId is replaced by a fallback operation value; version is inserted as
      // given, so a null version appears as the text "null".
      if (TextUtils.isEmpty(appId)) {
         operation = StringDecoder._se_v1("").intern();
      }

      String header = StringDecoder._se_v1("").intern()
         + StringDecoder._se_v1("").intern()
         + StringDecoder._se_v1("").intern()
         + operation
         + StringDecoder._se_v1("").intern()
         + version
         + StringDecoder._se_v1("").intern();
      return header.getBytes(charset);
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
