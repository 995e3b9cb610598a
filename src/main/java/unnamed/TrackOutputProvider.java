package unnamed;

/** Adjusts the timestamps of the streams that an extractor reads; handed through to the extractors. */
public final class TrackOutputProvider {
}
