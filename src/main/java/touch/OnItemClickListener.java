/*
 * position is an adapter position; ItemClickTouchListener never passes NO_POSITION.
 */
package touch;

import android.view.View;

/** Told of a tap on a row of a RecyclerView: the view tapped (the row or a view in it) and the row's position. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
