/*
 * Matches URLs against allow lists, either by path prefix or by host. getHost2 extracts the host
 * of a network URL, and normalize lets a host argument be given as a bare host or as a full URL;
 * the host checks pass both sides through these before comparing. Each list variant returns true
 * on the first matching entry. It returns false, with an error logged, when the list is null or
 * empty.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UrlUtils {
    // Returns the host of a network URL, the input itself for any other value, or null when empty.
    public static String normalize(String input) {
      // Null and empty input both return null here.
      if (TextUtils.isEmpty(input)) {
        LogHelper.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return null;
      }
      if (!URLUtil.isNetworkUrl(input))
        return input;
      return getHost2(input);
    }

    @TargetApi(9)
    public static String getHost2(String inputUrl) {
      if (TextUtils.isEmpty(inputUrl)) {
        LogHelper.warn(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // Unlike normalize, empty input is handed back unchanged, so null stays null and an empty
        // string stays empty.
        return inputUrl;
      }
      try {
        // Non-network input, such as a scheme other than http or https, yields an empty host,
        // which every caller here treats as no match.
        if (!URLUtil.isNetworkUrl(inputUrl)) {
          LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
          return "";
        }
        // A regex replacement runs over the whole URL before java.net.URL parses it, and only the
        // parsed host is returned.
        String cleanedUrl = inputUrl.replaceAll(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return new URL(cleanedUrl).getHost();
      } catch (MalformedURLException malformedURLException) {
        LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + malformedURLException.getMessage());
        return "";
      }
    }

    public static boolean matchesAnyUrl(String input, String[] allowList) {
      if (allowList == null || allowList.length == 0) {
        LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
      }
      for (String str : allowList) {
        if (UrlUtils.matchesUrlPattern(input, str))
          return true;
      }
      return false;
    }

    public static boolean matchesUrlPattern(String url, String pattern) {
      if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pattern))
        return false;
      if (url.contains(StringDecoder.decode("").intern()) || url.contains(StringDecoder.decode("").intern())) {
        Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
      }
      // The checks run from exact equality to prefix forms. Each of the first two prefix checks
      // requires the pattern to be followed by one of two fixed strings, not by just any text.
      if (pattern.equals(url))
        return true;
      if (url.startsWith(pattern + StringDecoder.decode("").intern()))
        return true;
      if (url.startsWith(pattern + StringDecoder.decode("").intern()))
        return true;
      if (pattern.endsWith(StringDecoder.decode("").intern())) {
        // The URL must lie exactly one path segment below the pattern.
        Uri patternUri = Uri.parse(pattern);
        Uri urlUri = Uri.parse(url);
        List<String> patternSegments = patternUri.getPathSegments();
        List<String> urlSegments = urlUri.getPathSegments();
        // Example: a pattern with 2 path segments accepts a URL with 3 segments that starts with
        // it, but not one with 2 or 4.
        return ((urlSegments.size() - patternSegments.size() == 1) && url.startsWith(pattern));
      }
      return false;
    }

    public static boolean matchesAnyHost(String url, String[] hosts) {
      if (hosts == null || hosts.length == 0) {
        LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
      }
      for (String str : hosts) {
        if (UrlUtils.matchesHost(url, str))
          return true;
      }
      return false;
    }

    public static boolean matchesHost(String url, String host) {
      String urlHost = getHost2(url);
      if (TextUtils.isEmpty(urlHost) || TextUtils.isEmpty(host)) {
        LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
      }
      // Normalizing lets the host argument be either a bare host or a full URL; a full URL is
      // reduced to its host first.
      String normalizedHost = normalize(host);
      if (TextUtils.isEmpty(normalizedHost)) {
        Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
      }
      if (normalizedHost.equals(urlHost))
        return true;
      // Past equality, urlHost may only be a longer name that ends in the given host. The leftover
      // prefix must then end with a fixed separator and match a fixed pattern.
      if (!urlHost.endsWith(normalizedHost))
        return false;
      try {
        // The endsWith check above guarantees the length difference is not negative, e.g. 15 - 11
        // leaves a 4-character prefix.
        String prefix = urlHost.substring(0, urlHost.length() - normalizedHost.length());
        if (!prefix.endsWith(StringDecoder.decode("").intern()))
          return false;
        return prefix.matches(StringDecoder.decode("").intern());
      } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
        LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + indexOutOfBoundsException.getMessage());
        return false;
      } catch (Exception exception) {
        LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + exception.getMessage());
        return false;
      }
    }

    public static boolean isSameHost(String firstUrl, String baseUrl) {
      if (TextUtils.isEmpty(firstUrl) || TextUtils.isEmpty(baseUrl)) {
        Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
      }
      String firstHost = getHost2(firstUrl);
      // firstUrl must be a network URL to have a host, while baseUrl goes through normalize, so a
      // bare host can compare equal to the URL's host.
      return TextUtils.equals(firstHost, normalize(baseUrl));
    }

    public static boolean isAnySameHost(String sourceUrl, String[] candidateUrls) {
      if (candidateUrls == null || candidateUrls.length == 0) {
        LogHelper.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return false;
      }
      for (String str : candidateUrls) {
        if (UrlUtils.isSameHost(sourceUrl, str))
          return true;
      }
      return false;
    }
}
