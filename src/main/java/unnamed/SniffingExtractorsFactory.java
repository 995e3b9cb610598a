/*
 * Chooses an extractor for a media stream by sniffing its first bytes. createExtractors ranks
 * container types: first those inferred from the sample MIME type, response headers and URI, then
 * the remaining entries of DEFAULT_TYPE_ORDER, with each type listed at most once. It builds an
 * extractor for each type in that order and returns the first one whose sniff accepts the input,
 * resetting the peek position between attempts. If none accepts, it falls back to the first
 * extractor whose type was inferred or is 11. The flags and sniffEnabled fields affect only the
 * type-11 extractor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.hls.HlsTrackMetadataEntry;
import com.google.common.primitives.Ints;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SniffingExtractorsFactory implements ExtractorsFactory {
    // The types tried after those inferred from the format, headers and URI, in this order.
    public static final int[] DEFAULT_TYPE_ORDER = {11, 13, 8, 0, 7, 1, 2};
    /**
     * Base flags for the fragmented MP4 extractor; 16 and other bits are OR-ed on top of them.
     */
    public final int flags;
    public final boolean sniffEnabled;

    /**
     * Defaults to no extra flags and sniffing enabled.
     */
    public SniffingExtractorsFactory() {
        this(0, true);
    }

    public SniffingExtractorsFactory(int flags, boolean sniffEnabled) {
        this.flags = flags;
        this.sniffEnabled = sniffEnabled;
    }

    /**
     * Types missing from DEFAULT_TYPE_ORDER, and repeats, are skipped, so every listed type has a
     * case in createExtractorForType. Example: MIME type 1, header type 1 and URI type 8 give [1,
     * 8, 11, 13, 0, 7, 2].
     */
    public static void addSupportedType(int type, List<Integer> detectedTypes) {
        if (Ints.indexOf(DEFAULT_TYPE_ORDER, type) != -1 && !detectedTypes.contains(Integer.valueOf(type))) {
            detectedTypes.add(Integer.valueOf(type));
        }
    }

    public static TsExtractor createTsExtractor(TrackOutputProvider trackOutputProvider, Format format, List<Format> muxedCaptionFormats) {
        // Flag 4 is set only when the format carries HLS track metadata that lists at least one
        // variant.
        int payloadReaderFactoryFlags = hasHlsTrackMetadata(format) ? 4 : 0;
        if (muxedCaptionFormats == null) {
            muxedCaptionFormats = Collections.emptyList();
        }
        return new TsExtractor(payloadReaderFactoryFlags, trackOutputProvider, null, muxedCaptionFormats);
    }

    public static FragmentedMp4Extractor createFragmentedMp4Extractor(int baseFlags, boolean sniffEnabled, Format format, List<Format> muxedCaptionFormats, TrackOutputProvider trackOutputProvider) {
        List<Format> muxedCaptionFormats2;
        // Example: base flags 0, supplied caption formats and an empty codec string give 16 | 32 =
        // 48. With a non-empty codec string, 2 and 4 are added for each decoded codec string it
        // does not match.
        int fragmentedMp4Flags = baseFlags | 16;
        if (muxedCaptionFormats != null) {
            fragmentedMp4Flags |= 32;
            muxedCaptionFormats2 = muxedCaptionFormats;
        } else if (sniffEnabled) {
            muxedCaptionFormats2 = Collections.singletonList(new Format.Builder().setSampleMimeType(StringDecoder.decode("").intern()).build());
        } else {
            muxedCaptionFormats2 = Collections.emptyList();
        }
        String codec = format.codecs;
        if (!TextUtils.isEmpty(codec)) {
            if (!CodecUtil.matches(codec, StringDecoder.decode("").intern())) {
                fragmentedMp4Flags |= 2;
            }
            if (!CodecUtil.matches(codec, StringDecoder.decode("").intern())) {
                fragmentedMp4Flags |= 4;
            }
        }
        return new FragmentedMp4Extractor(2, trackOutputProvider, new ExtractorConfig(fragmentedMp4Flags, muxedCaptionFormats2));
    }

    public static boolean hasHlsTrackMetadata(Format format) {
        Metadata metadata = format.metadata;
        if (metadata == null) {
            return false;
        }
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof HlsTrackMetadataEntry) {
                HlsTrackMetadataEntry hlsTrackMetadataEntry = (HlsTrackMetadataEntry) entry;
                // Only the first HLS entry decides the result; any later entries are never
                // examined.
                return !hlsTrackMetadataEntry.variantInfos.isEmpty();
            }
        }
        return false;
    }

    @Override
    public SniffResult createExtractors(Uri uri, Format format, List<Format> muxedCaptionFormats, TrackOutputProvider trackOutputProvider, Map<String, List<String>> responseHeaders, ExtractorInput sniffingExtractorInput, ProgressListener progressListener) throws IOException {
        Extractor extractor;
        int mimeType = ContainerTypeDetector.detectFromMimeType(format.sampleMimeType);
        int responseHeadersType = ContainerTypeDetector.detectFromHeaders(responseHeaders);
        int uriType = ContainerTypeDetector.detectFromUri(uri);
        List<Integer> detectedTypes = new ArrayList<>(DEFAULT_TYPE_ORDER.length);
        addSupportedType(mimeType, detectedTypes);
        addSupportedType(responseHeadersType, detectedTypes);
        addSupportedType(uriType, detectedTypes);
        for (int defaultDetectedType : DEFAULT_TYPE_ORDER) {
            addSupportedType(defaultDetectedType, detectedTypes);
        }
        extractor = null;
        // Sniffing starts from a reset peek position, and sniffInput resets it after each attempt,
        // so every extractor sees the same bytes.
        sniffingExtractorInput.resetPeekPosition();
        for (int i = 0; i < detectedTypes.size(); i++) {
            Extractor extractor2 = ExtractorUtil.ensureExtractor(createExtractorForType(detectedTypes.get(i), format, muxedCaptionFormats, trackOutputProvider));
            if (sniffInput(extractor2, sniffingExtractorInput)) {
                return new SniffResult(extractor2, format, trackOutputProvider);
            }
            // Keep the first extractor whose type was inferred from the format, headers or URI as fallback
            boolean isPreferredInferredExtractor = extractor == null && (detectedTypes.get(i) == mimeType || detectedTypes.get(i) == responseHeadersType || detectedTypes.get(i) == uriType || detectedTypes.get(i) == 11);
            if (isPreferredInferredExtractor) {
                extractor = extractor2;
            }
        }
        // Type 11 is always in the list, so the fallback has been assigned by the end of the loop,
        // even when no type was inferred.
        return new SniffResult(ExtractorUtil.ensureExtractor(extractor), format, trackOutputProvider);
    }

    public static boolean sniffInput(Extractor extractor, ExtractorInput sniffingExtractorInput) throws IOException {
        try {
            return extractor.sniff(sniffingExtractorInput);
        } catch (EOFException e) {
            return false;
        } finally {
            sniffingExtractorInput.resetPeekPosition();
        }
    }

    @SuppressLint({"SwitchIntDef"})
    public final Extractor createExtractorForType(int formatInferenceType, Format format, List<Format> muxedCaptionFormats, TrackOutputProvider trackOutputProvider) {
        switch (formatInferenceType) {
            case 0:
                return new AdtsExtractor();
            case 1:
                return new Mp3Extractor();
            case 2:
                return new WavExtractor();
            case 7:
                return new Ac3Extractor(0, 0L);
            case 8:
                return createTsExtractor(trackOutputProvider, format, muxedCaptionFormats);
            case 11:
                return createFragmentedMp4Extractor(this.flags, this.sniffEnabled, format, muxedCaptionFormats, trackOutputProvider);
            case 13:
                return new PcmExtractor(format.language, trackOutputProvider);
            // Reached only for types outside DEFAULT_TYPE_ORDER, which addSupportedType keeps out
            // of createExtractors.
            default:
                return null;
        }
    }
}
