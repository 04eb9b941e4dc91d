package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvevio.charting.strategyManager.CoordinateSystem;

/**
 * CustomAnnotation is an {@link com.ixvevio.charting.visuals.annotations.AnchorPointAnnotation} implementation which
 * wraps any view and positions it at its anchor point.
 */
public class CustomAnnotation extends AnchorPointAnnotation {

    //region Constructor and initializers

    public CustomAnnotation(final Context context) {
        super(context);
    }

    /**
     * The constructor that takes an AttributeSet.
     */
    public CustomAnnotation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor that takes an AttributeSet and a default style attribute
     */
    public CustomAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructor that takes an AttributeSet, a default style attribute an a default style attribute resource.
     */
    public CustomAnnotation(final Context context, final AttributeSet attrs, final int defStyle, final int defRes) {
        super(context, attrs, defStyle, defRes);
    }

    //endregion

    //region Override CreatePlacementStrategy method

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        // Created resizable, but only the bounds check is overridden here.
        return new CustomAnnotation.CartesianAnnotationPlacementStrategy(this, true);
    }

    //endregion

    //region getSet Accessors

    /**
     * Set the contents view of this annotation to the view with the given resource id.
     *
     * @param resourceId The identifier of the resource.
     */
    public void setContentId(int resourceId) {
        // Inflated without a parent, so the root layout params of the resource are not applied
        // until addView is called.
        setContentView(LayoutInflater.from(getContext()).inflate(resourceId, null, false));
    }

    /**
     * Set the contents of this annotation container to the specified view.
     *
     * @param view The desired content to display.
     */
    public void setContentView(View view) {
        // Replaces any previous content, so the annotation holds a single child view.
        removeAllViews();
        addView(view);
    }

    //endregion

    protected static class CartesianAnnotationPlacementStrategy extends AnchorPointAnnotation.CartesianAnchorPointAnnotationPlacementStrategyBase<CustomAnnotation> {
        protected CartesianAnnotationPlacementStrategy(CustomAnnotation annotation, boolean isResizable) {
            super(annotation, isResizable);
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates backupCoordinates, IAnnotationSurface surface) {
            final PointF point1 = backupCoordinates.pt1;
            final float left = point1.x;
            final float top = point1.y;

            // Only the anchor point is tested, against the range from 0 to the surface size
            // inclusive. The wrapped view may still extend past the edge.
            if (left < 0 || left > surface.getLayoutWidth()) {
                return false;
            }

            if (top < 0 || top > surface.getLayoutHeight()) {
                return false;
            }

            return true;
        }
    }
}
