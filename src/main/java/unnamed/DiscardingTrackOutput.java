package unnamed;

/** A track output that keeps nothing: the metadata reader has no samples to write. */
public final class DiscardingTrackOutput {
}
