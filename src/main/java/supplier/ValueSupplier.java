/*
 * Supplies one Object on demand through get; implementations decide the value.
 */
package supplier;

public interface ValueSupplier {
	Object get();
}
