/*
 * Adds drag-to-reorder to a ListView in edit mode. A touch that goes down in the drag strip at the
 * right edge sets dragging, and from then on onTouchEvent takes every event. The down event
 * snapshots the touched row into a floating ImageView added straight to the WindowManager, and
 * moves slide it vertically with the finger. The up event, or any event other than down or move,
 * removes the image and reports the source and target positions to the drop listener. dragOffsetY,
 * dragPosition and the image view carry over between these events, so they rely on arriving in
 * down, move, up order.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import app.util2.UiHelper;

public class DragNDropListView extends ListView {

	boolean dragging;

	private ListViewMode listViewMode = ListViewMode.VIEW;

	/**
	 * Width of the touch strip at the right edge that starts a drag, 40 dp in pixels; at a density
	 * of 3 that is 120 px, so on a 1080 px wide list only x above 960 starts one.
	 */
	int dragHandleWidth = UiHelper.dpToPxInt(getContext(), 40);
	int dragOffsetY;
	int dragPosition;
	int dropPosition;

	ImageView dragImageView;

	listener.DragListener dragListener;
	listener.DropListener dropListener;
	listener.RemoveListener removeListener;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		final int dragZoneXpos = getWidth() - dragHandleWidth;

		if (listViewMode == ListViewMode.EDIT && action == MotionEvent.ACTION_DOWN
				&& x > dragZoneXpos) {
			dragging = true;
		}

		// Outside a drag, touches get normal list handling such as scrolling and clicks.
		if (!dragging)
			return super.onTouchEvent(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = pointToPosition(x, y);

			if (dragPosition == INVALID_POSITION) {
				return true;
			}

			final int itemnum = dragPosition - getFirstVisiblePosition();
			final View selectedView = getChildAt(itemnum);

			// The offset combines the finger's position inside the row with the gap between view
			// and screen coordinates, so y - dragOffsetY gives the row top on screen: y 100, row
			// top 80 and raw y 300 give -180, placing the image at 280.
			dragOffsetY = y - selectedView.getTop();
			dragOffsetY -= ((int) ev.getRawY()) - y;

			createDragView(itemnum, y);
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		// Any event other than down or move ends the drag.
		case MotionEvent.ACTION_UP:
		default:

			dragging = false;

			dropPosition = pointToPosition(x, y);

			removeDragView(dragPosition - getFirstVisiblePosition());

			// The drop is reported only when both the pressed row and the release point map to
			// list rows; INVALID_POSITION is -1.
			if (dropListener != null && dragPosition != -1) {
				if (dropPosition != -1)
					dropListener.onDrop(dragPosition, dropPosition);

				break;
			}

			break;
		}

		// After the drag ends the image is already removed, so this only moves it on down and move
		// events.
		moveDragView(0, y);

		return true;

	}

	/**
	 * Keeps the image at the left edge, so it only follows the finger vertically.
	 */
	private void moveDragView(int x, int y) {
		if (dragImageView != null) {
			final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragImageView
					.getLayoutParams();

			layoutParams.x = x;
			layoutParams.y = y - dragOffsetY;

			final WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);

			windowManager.updateViewLayout(dragImageView, layoutParams);

			if (dragListener != null)
				dragListener.onDrag(x, y, null);
		}
	}

	/**
	 * Clears any earlier floating image first, so only one exists at a time.
	 */
	private void createDragView(int itemnum, int y) {
		removeDragView(itemnum);

		final View selectedView = getChildAt(itemnum);

		if (selectedView == null) {
			return;
		}

		selectedView.setDrawingCacheEnabled(true);

		if (dragListener != null)
			dragListener.onStartDrag(selectedView);

		Bitmap bitmap = Bitmap.createBitmap(selectedView.getDrawingCache());

		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = y - dragOffsetY;

		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// The image cannot take focus or touches, so events keep reaching the list while it floats
		// above.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		Context context = getContext();
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		windowManager.addView(imageView, layoutParams);
		dragImageView = imageView;
	}

	/**
	 * Informs the drag listener, hides and detaches the image, and drops its bitmap so nothing
	 * outlives the drag.
	 */
	private void removeDragView(int itemnum) {
		if (dragImageView != null) {
			if (dragListener != null)
				dragListener.onStopDrag(getChildAt(itemnum));

			dragImageView.setVisibility(GONE);
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(dragImageView);
			dragImageView.setImageDrawable(null);
			dragImageView = null;
		}
	}

	public void setDragListener(listener.DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setDropListener(listener.DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(listener.RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public void setListViewMode(ListViewMode listViewMode) {
		this.listViewMode = listViewMode;
	}

	public ListViewMode getListViewMode() {
		return listViewMode;
	}
}
