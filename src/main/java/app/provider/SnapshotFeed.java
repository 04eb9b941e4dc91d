/*
 * Snapshot source type that adds no members to SnapshotProvider.
 */
package app.provider;

public interface SnapshotFeed extends SnapshotProvider {
}
