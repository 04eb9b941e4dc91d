/*
 * Joins hit testing and view access to child management, with an overload that passes layout
 * parameters when adding.
 */
package com.ixvevio.core.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view group whose children are added and removed safely (adding a view twice does nothing).
 */
public interface IViewContainer extends IHitTestable, IView {
    void safeAdd(View view);

    void safeAdd(View view, ViewGroup.LayoutParams layoutParams);

    void safeRemove(View view);

    void clear();
}
