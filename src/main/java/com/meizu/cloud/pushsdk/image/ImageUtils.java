/*
 * Decodes HTTP response bodies into Bitmaps sized for an ImageView, fills ErrorInfo objects for
 * failed requests and streams a response body into a file. loadBitmap reads the whole body into
 * memory first. It then either decodes it as is or does a bounds-only pass, works out target
 * dimensions with resolveDimension, decodes with a power-of-two sample size and scales down
 * whatever is still too large. Each failure case is wrapped in HttpRequest.failed with an
 * ErrorInfo marked by markFailed.
 */
package com.meizu.cloud.pushsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.networking.common.NetworkRequest;
import com.meizu.cloud.pushsdk.networking.error.ErrorInfo;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.networking.io.Sources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class ImageUtils {

    /**
     * Returns the largest power of two that does not exceed the smaller of the two shrink ratios.
     * Example: actual 1000x800 and desired 200x300 give ratios 5 and about 2.67. The loop steps
     * from 1 to 2, then stops because 4 exceeds 2.67, so the result is 2.
     */
    public static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double widthRatio = (double) actualWidth / (double) desiredWidth;
        double heightRatio = (double) actualHeight / (double) desiredHeight;
        double ratio = Math.min(widthRatio, heightRatio);
        float sampleSize = 1.0F;

        while ((double) (sampleSize * 2.0F) <= ratio) {
            sampleSize *= 2.0F;
        }

        return (int) sampleSize;
    }

    /**
     * Computes one target side; callers swap the arguments to get the other side. Example with max
     * 200x200 and actual 1000x500: width gives ratio 0.5, and CENTER_CROP returns 400 because 100
     * is under 200, while other modes return 200. Height gives ratio 2, and CENTER_CROP returns
     * 200 while other modes return 100. So crop covers the box and the other modes fit inside it.
     */
    private static int resolveDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary, ImageView.ScaleType scaleType) {
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            return maxPrimary == 0 ? actualPrimary : maxPrimary;
        } else if (maxPrimary == 0) {
            // Only the other side is bounded, so this side keeps the aspect ratio: max 0x100 on a
            // 1000x500 image gives a width of 1000*(100/500)=200.
            return (int) ((double) actualPrimary * ((double) maxSecondary / (double) actualSecondary));
        } else if (maxSecondary == 0) {
            return maxPrimary;
        } else {
            double ratio = (double) actualSecondary / (double) actualPrimary;
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                return (double) maxPrimary * ratio < (double) maxSecondary ? (int) ((double) maxSecondary / ratio) : maxPrimary;
            } else {
                return (double) maxPrimary * ratio > (double) maxSecondary ? (int) ((double) maxSecondary / ratio) : maxPrimary;
            }
        }
    }

    public static HttpRequest<Bitmap> loadBitmap(Response response, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
        // If reading the body fails, bytes stays empty, decoding returns null and the method
        // reports failure rather than throwing.
        byte[] bytes = new byte[0];
        try {
            bytes = Sources.buffer(response.body().source()).readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //读取图片size
        BitmapFactory.Options option = new BitmapFactory.Options();
        if (maxWidth == 0 && maxHeight == 0) {
            option.inPreferredConfig = decodeConfig;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
            if (null == bitmap)
                return HttpRequest.failed(markFailed(new ErrorInfo(response)));
            return HttpRequest.success(bitmap);
        } else {
            //根据View需求进行压缩
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
            final int actualWidth = option.outWidth;
            final int actualHeight = option.outHeight;
            int resolvedWidth = resolveDimension(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int resolvedHeight = resolveDimension(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            // This flag must be reset, or the second decode would also return no pixels.
            option.inJustDecodeBounds = false;
            option.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, resolvedWidth, resolvedHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
            Bitmap bitmap;
            bitmap = tempBitmap;
            // Sampling only shrinks by powers of two, so an image still larger than the target is
            // scaled exactly. The sampled copy is recycled because only the scaled one is
            // returned.
            if (needsScaling(tempBitmap, resolvedWidth, resolvedHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, resolvedWidth, resolvedHeight, true);
                tempBitmap.recycle();
            }
            if (null == bitmap) {
                return HttpRequest.failed(markFailed(new ErrorInfo(response)));
            }
            return HttpRequest.success(bitmap);
        }
    }

    public static ErrorInfo setErrorResult(ErrorInfo errorInfo) {
        errorInfo.setErrorDetail(StringDecoder.decode("").intern());
        errorInfo.setErrorCode(0);
        errorInfo.setErrorBody(errorInfo.getMessage());
        return errorInfo;
    }

    /**
     * The error is first passed through the request's own parseError, and the code and detail are
     * then set on the ErrorInfo that comes back.
     */
    public static ErrorInfo withErrorCode(ErrorInfo errorInfo, NetworkRequest request, int errorCode) {
        ErrorInfo result = request.parseError(errorInfo);
        result.setErrorCode(errorCode);
        result.setErrorDetail(StringDecoder.decode("").intern());
        return result;
    }

    public static ErrorInfo fromException(Exception e) {
        ErrorInfo errorInfo = new ErrorInfo(e);
        // The detail text depends only on whether the exception is NetworkOnMainThreadException;
        // the code is 0 in both cases.
        errorInfo.setErrorDetail((e instanceof NetworkOnMainThreadException) ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern());
        errorInfo.setErrorCode(0);
        return errorInfo;
    }

    public static String getMimeType(String fileName) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        // Names the content type map does not know get a fixed fallback string instead of null.
        return type == null ? StringDecoder.decode("").intern() : type;
    }

    /**
     * Copies the body in 2048-byte chunks into directory/filename and creates missing directories
     * first. An existing file is truncated and overwritten.
     */
    public static void saveToFile(Response response, String directory, String filename)
            throws IOException {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = response.body().byteStream();
            byte[] buffer = new byte[2048];
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, filename);
            output = new FileOutputStream(file);
            int size;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            output.flush();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean needsScaling(Bitmap bitmap, int maxWidth, int maxHeight) {
        // A null decode is left to the caller's null check, which turns it into a failed result.
        if (bitmap == null) {
            return false;
        }
        return bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight;
    }

    /**
     * Sets code 0 and a fixed detail, and copies the message into the body so callers can read the
     * error text from the body.
     */
    public static ErrorInfo markFailed(ErrorInfo errorInfo) {
        errorInfo.setErrorCode(0);
        errorInfo.setErrorDetail(StringDecoder.decode("").intern());
        errorInfo.setErrorBody(errorInfo.getMessage());
        return errorInfo;
    }

}
