/*
 * Snapshot source that can also subscribe to a topic for a product.
 */
package app.provider;

public interface SnapshotSubscriber extends SnapshotProvider{
	public void subscribe(String topic, String prod, String deltaType);
}
