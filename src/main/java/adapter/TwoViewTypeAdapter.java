/*
 * An abstract ArrayAdapter that reports two view types, so the list recycles each type separately.
 * Subclasses choose the type per position and share the selectedPositions set given by the caller.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;
import java.util.TreeSet;

public abstract class TwoViewTypeAdapter extends ArrayAdapter {

	protected TreeSet selectedPositions;

	public TwoViewTypeAdapter(Context context, int resource, List objects, TreeSet selectedPositions) {
		super(context, resource, objects);

		this.selectedPositions = selectedPositions;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
