package listener;

/**
 * Marks what DragNDropListView.setRemoveListener accepts: a listener for rows taken out of a
 * drag-and-drop list. The list view calls nothing on it.
 */
public interface RemoveListener {
}
