/*
 * Declares isChecked, for objects that report a checked state.
 */
package adapter;

public interface Checkable {
    public boolean isChecked();
}
