/*
 * The row view is passed on pick-up and on release; during the move only the coordinates and the
 * list are passed.
 */
package listener;

import android.view.View;
import android.widget.ListView;

/**
 * Told by DragNDropListView when a row is picked up, moved and let go.
 */
public interface DragListener {

	void onStartDrag(View itemView);

	void onDrag(int x, int y, ListView listView);

	void onStopDrag(View itemView);
}
