/*
 * from and to are row positions: where the row started and where it landed.
 */
package listener;

/**
 * Told by DragNDropListView where a dragged row was dropped.
 */
public interface DropListener {

	void onDrop(int from, int to);
}
