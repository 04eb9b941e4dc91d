/*
 * Shows a PopupWindow filled with a freshly inflated layout and places it relative to an anchor
 * view according to a gravity. The popup's width and height fields are in dp and are converted to
 * pixels whenever the popup is shown. The BasePresenter callback is told to bind the new view
 * before the popup is shown, to release after showing, and to load on dismiss. One PopupWindow
 * created in the constructor is reused for every show.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.util2.UiHelper;

public class PopupHelper {

    private Activity activity;

    private int layoutResId;

    private View contentView;

    private PopupWindow popupWindow;

    private LayoutInflater inflater;

    private int screenWidth;

    private int screenHeight;

    private int popupWidth;

    private int popupHeight;

    private BasePresenter callback;

    /**
     * load is called even when no window exists, so the callback must be non-null.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        callback.load();
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }

        return popupWindow.isShowing();
    }

    public void showPopup(final View anchor, int offX, final int popupGravity, final boolean isFullKeyboard) {
        // A new content view is inflated on every show, so views bound earlier are not reused.
        contentView = inflater.inflate(layoutResId, null);

        screenWidth = UiHelper.getScreenWidth(activity);
        screenHeight = UiHelper.getScreenHeight(activity);

        // Binding happens before the view is attached to the window, so the presenter works with
        // the new view tree.
        callback.bindView(contentView);

        // The dp fields are converted here; for example, 300 dp on a device with a density factor
        // of 2 gives a 600 px window width.
        popupWindow.setHeight(UiHelper.dpToPxInt(activity, popupHeight));
        popupWindow.setWidth(UiHelper.dpToPxInt(activity, popupWidth));

        popupWindow.setTouchable(true);
        // A full keyboard neither takes focus nor reacts to outside touches, so the screen behind
        // stays usable; a non-full keyboard popup is focusable and responds to outside touches.
        if (isFullKeyboard) {
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
        } else {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        // A fully transparent background makes the window chrome invisible and lets the
        // outside-touch setting take effect.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(contentView);

        popupWindow.getContentView().setFocusableInTouchMode(true);

        int[] location = new int[2];
        // Without an anchor the content view itself is used
        View anchorView = (anchor == null) ? contentView : anchor;
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
            location[1] + anchorView.getHeight());

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        // Computing the position of popup window relative to the anchor
        int popup_x = 0;
        int popup_y = 0;
        int right_min = 30;

        // Default x that right-aligns the popup with a 30 px margin; for a 1080 px screen and a
        // 600 px popup this gives 1080 - 600 - 30 = 450, and a result below 30 is raised to 30.
        int right_moved_x = (screenWidth - UiHelper.dpToPxInt(activity, this.popupWidth)) - right_min;
        if (right_moved_x < right_min) {
            right_moved_x = right_min;
        }

        // An offX of -1 means that no horizontal offset was given, so the right-aligned default is
        // used.
        if (offX == -1) {
            offX = right_moved_x;
        }
        // Half the anchor's height: subtracting it from anchorRect.bottom gives the anchor's
        // vertical middle, so an anchor at y 500 with height 80 gives 580 - 40 = 540.
        int auto_adjust_value = anchorRect.height() / 2;

        switch (popupGravity) {
            // Centered popups use a fixed 200 px upward shift and ignore both the anchor and offX.
            case Gravity.CENTER:

                popup_x = 0;
                popup_y = -200;
                break;

            case Gravity.TOP:

                popup_x = offX;
                // The popup is lifted by its own height plus 10 dp so it ends above the anchor's
                // middle; the 10 is added before the dp conversion.
                popup_y = anchorRect.bottom - auto_adjust_value - UiHelper.dpToPxInt(activity, this.popupHeight + 10);
                break;

            case Gravity.BOTTOM:
                popup_x = offX;
                // Bottom placement starts 10 px above the anchor's middle.
                popup_y = anchorRect.bottom - auto_adjust_value - 10;
                break;

            default:
                popup_x = offX;
                popup_y = anchorRect.bottom - auto_adjust_value;
                break;
        }

        // Any failure to show is swallowed, and release still runs afterward.
        try {
            popupWindow.showAtLocation(anchorView, popupGravity, popup_x, popup_y);
        } catch (Exception e) {
        }

        // release is called right after showing, while the popup may still be visible.
        callback.release();
    }

    public void showPopupWithGravity(final View anchor, final int popupGravity, final boolean isFullKeyboard) {
        // Passing -1 selects the right-aligned default x computed in showPopup.
        showPopup(anchor, -1, popupGravity, isFullKeyboard);
    }

    public PopupHelper(Activity activity,
                       int layoutResId,
                       BasePresenter callback,
                       int popupWidth,
                       int popupHeight) {
        this.activity = activity;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        this.callback = callback;
        this.layoutResId = layoutResId;
        // The window is created once here, and every showPopup call replaces its content and size.
        popupWindow = new PopupWindow(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
