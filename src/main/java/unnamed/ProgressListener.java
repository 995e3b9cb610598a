package unnamed;

/** Told of a stream's loading progress. */
public interface ProgressListener {
}
