package app.provider;

/**
 * Common source of a QuoteSnapshot.
 */
public interface SnapshotProvider {
	QuoteSnapshot getSnapshot();
}
