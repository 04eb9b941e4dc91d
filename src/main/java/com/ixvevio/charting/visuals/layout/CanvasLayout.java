/*
 * Places each child at an x/y point measured from one parent edge per axis, with an alignment that
 * picks whether the child's near edge, center or far edge sits on that point, and draws children
 * in z-index order. LayoutParams packs the anchor edges into position bits and the alignment into
 * separate bit fields. onLayout places every child that is not GONE, groups every child index by
 * zIndex, and then flattens the groups into childDrawingOrder. getChildDrawingOrder uses that
 * order only while its size matches the child count. Children are measured unconstrained, while
 * the layout takes its suggested minimum size resolved against the parent spec.
 */
package com.ixvevio.charting.visuals.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.core.model.IntegerValues;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CanvasLayout extends ViewGroup
{
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // Lets XML inflation produce this layout's own params type; those start with x and y at 0,
        // anchored top-left, with zIndex 0.
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Child indices in drawing order, rebuilt on every layout pass.
     */
    private final IntegerValues childDrawingOrder = new IntegerValues();
    /**
     * SparseArray keeps its keys sorted ascending, so iterating by index walks from the lowest to
     * the highest zIndex. The groups are reused across layouts.
     */
    private final SparseArray<IntegerValues> zIndexGroups = new SparseArray<IntegerValues>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CanvasLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Without this, Android does not consult getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    public CanvasLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setChildrenDrawingOrderEnabled(true);
    }

    public CanvasLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setChildrenDrawingOrderEnabled(true);
    }

    public CanvasLayout(Context context)
    {
        super(context);

        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean shouldDelayChildPressedState()
    {
        return false;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        // Rejecting plain ViewGroup params makes addView convert them through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return (p instanceof LayoutParams);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // The default is wrap-content size at 0,0, anchored top-left, through the four-argument
        // constructor.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        // Only width and height are copied from the source; x, y, zIndex and the anchors take this
        // class's defaults.
        return new LayoutParams(p);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i)
    {
        // The sizes differ when children were added or removed since the last layout; plain index
        // order is used until the next layout.
        if (childDrawingOrder.size() == childCount)
        {
            return childDrawingOrder.get(i);
        }

        return i;
    }

    /**
     * Hook through which subclasses can change how a child is finally placed.
     */
    protected void layoutChildAt(final View child, final int childLeft, final int childTop, final int childRight, final int childBottom)
    {
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();
        // Bounds are relative to this view, so the left and top edges are 0 and the others are its
        // width and height.
        final int parentLeft = 0;
        final int parentRight = r - l;
        final int parentTop = 0;
        final int parentBottom = b - t;

        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);

            // Children that are GONE are not placed, but are still included in the drawing order.
            if (child.getVisibility() != GONE)
            {
                final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

                final int position = layoutParams.position;
                final int alignment = layoutParams.alignment;

                // MATCH_PARENT takes the full parent width; anything else uses the measured width.
                final int width = layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT ? (parentRight - parentLeft) : child.getMeasuredWidth();
                final int childLeft;
                // When left-anchored, x is measured rightward from the left edge; otherwise it is
                // measured leftward from the right edge.
                final boolean isLeftAnchored = LayoutParams.isLeft(position);
                switch (LayoutParams.getHorizontalAlignmentMasked(alignment))
                {
                    // Unknown bit values fall back to left alignment, which puts the child's left
                    // edge on the anchor point.
                    default:
                    case LayoutParams.HORIZONTAL_ALIGNMENT_LEFT:
                    {
                        final int layoutLeftOffset = 0;
                        childLeft = isLeftAnchored ? (parentLeft + layoutParams.x + layoutLeftOffset) : (parentRight - layoutParams.x - layoutLeftOffset);
                        break;
                    }
                    case LayoutParams.HORIZONTAL_ALIGNMENT_CENTER:
                    {
                        // Example: left-anchored, x = 100, width 40 gives childLeft 80, so the
                        // child is centered on 100.
                        childLeft = isLeftAnchored ? (parentLeft + layoutParams.x - width / 2) : (parentRight - layoutParams.x - width / 2);
                        break;
                    }
                    case LayoutParams.HORIZONTAL_ALIGNMENT_RIGHT:
                    {
                        // Example: right-anchored in a 300-wide parent, x = 20, width 50 gives
                        // childLeft 230, so the child's right edge sits at 280.
                        childLeft = isLeftAnchored ? (parentLeft + layoutParams.x - width) : (parentRight - layoutParams.x - width);
                        break;
                    }
                }

                final int childRight = childLeft + width;
                final int height = layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT ? (parentBottom - parentTop) : child.getMeasuredHeight();
                final int childTop;
                final boolean isTopAnchored = LayoutParams.isTop(position);
                switch (LayoutParams.getVerticalAlignmentMasked(alignment))
                {
                    // Example: bottom-anchored in a 200-high parent, y = 10, height 30 gives
                    // childTop 160 and childBottom 190.
                    case LayoutParams.VERTICAL_ALIGNMENT_BOTTOM:
                    {
                        final int layoutBottomOffset = 0;
                        childTop = isTopAnchored ? (parentTop + layoutParams.y - height - layoutBottomOffset) : (parentBottom - layoutParams.y - height - layoutBottomOffset);
                        break;
                    }
                    case LayoutParams.VERTICAL_ALIGNMENT_CENTER:
                    {
                        childTop = isTopAnchored ? (parentTop + layoutParams.y - height / 2) : (parentBottom - layoutParams.y - height / 2);
                        break;
                    }
                    default:
                    // Unknown bit values fall back to top alignment, which puts the child's top
                    // edge on the anchor point.
                    case LayoutParams.VERTICAL_ALIGNMENT_TOP:
                    {
                        childTop = isTopAnchored ? (parentTop + layoutParams.y) : (parentBottom - layoutParams.y);
                        break;
                    }
                }

                final int childBottom = childTop + height;

                final int zIndex = layoutParams.zIndex;
                IntegerValues group = zIndexGroups.get(zIndex);

                if (group == null)
                {
                    group = new IntegerValues();
                    zIndexGroups.append(zIndex, group);
                }

                // Indices are added in ascending child order, so children with equal zIndex keep
                // their add order when drawn.
                group.add(i);

                layoutChildAt(child, childLeft, childTop, childRight, childBottom);

            }
            else
            {
                // Grouping GONE children as well keeps childDrawingOrder the same size as
                // getChildCount, which getChildDrawingOrder requires.
                final int zIndex = ((LayoutParams) child.getLayoutParams()).zIndex;
                IntegerValues group = zIndexGroups.get(zIndex);

                if (group == null)
                {
                    group = new IntegerValues();
                    zIndexGroups.append(zIndex, group);
                }

                group.add(i);
            }
        }

        // Rebuilt from scratch, so removed children leave no stale indices behind.
        childDrawingOrder.clear();

        for (int i = 0, zGroupsCount = zIndexGroups.size(); i < zGroupsCount; i++)
        {
            final IntegerValues funcGroup = zIndexGroups.valueAt(i);

            // The backing array can be longer than the group, so only the first size entries are
            // copied.
            childDrawingOrder.add(funcGroup.getItemsArray(), 0, funcGroup.size());
            // Each group is emptied but kept in the sparse array for reuse on the next pass.
            funcGroup.clear();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Mode 0 is UNSPECIFIED: children measure to their desired size, with the parent size
        // passed only as a hint.
        final int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), 0);
        final int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), 0);

        measureChildren(widthSpec, heightSpec);

        // With an EXACTLY spec this resolves to the spec size; children never affect this layout's
        // own size.
        setMeasuredDimension(
                resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, 0),
                resolveSizeAndState(getSuggestedMinimumHeight(), heightMeasureSpec, 0)
        );
    }

    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        @Retention(RetentionPolicy.SOURCE)
        public @interface HorizontalAlignment
        {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface VerticalAlignment
        {
        }

        /**
         * Bit 0 is the horizontal anchor; its zero value, RIGHT, means x is measured from the
         * right edge.
         */
        public static final int RIGHT = 0x0000;
        public static final int LEFT = 0x0001;
        public static final int HORIZONTAL_POSITION_MASK = 0x0001;

        /**
         * Bit 1 is the vertical anchor; its zero value, BOTTOM, means y is measured from the
         * bottom edge.
         */
        public static final int BOTTOM = 0x0000;
        public static final int TOP = 0x0002;
        public static final int VERTICAL_POSITION_MASK = 0x0002;

        /**
         * The alignment field uses bits 0 and 1 for horizontal alignment and bits 2 and 3 for
         * vertical alignment.
         */
        public static final int HORIZONTAL_ALIGNMENT_MASK = 0x0003;

        public static final int HORIZONTAL_ALIGNMENT_LEFT = 0x0000;
        public static final int HORIZONTAL_ALIGNMENT_CENTER = 0x0001;
        public static final int HORIZONTAL_ALIGNMENT_RIGHT = 0x0002;

        public static final int VERTICAL_ALIGNMENT_MASK = 0x000C;

        public static final int VERTICAL_ALIGNMENT_TOP = 0x0000;
        public static final int VERTICAL_ALIGNMENT_CENTER = 0x0004;
        public static final int VERTICAL_ALIGNMENT_BOTTOM = 0x0008;

        public static final int DEFAULT_Z_INDEX = 0;

        public int x;
        public int y;

        /**
         * By default the child is anchored top-left, and alignment 0 means left and top alignment.
         */
        public int position = LEFT | TOP;
        public int alignment;

        public int zIndex = DEFAULT_Z_INDEX;

        public LayoutParams(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public LayoutParams(int width, int height)
        {
            this(width, height, 0, 0);
        }

        public LayoutParams(int width, int height, int defaultX, int defaultY)
        {
            super(width, height);

            // Anchors the child top-left and resets both alignments to left and top.
            setLeft(defaultX);
            setTop(defaultY);
        }

        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }

        public void setLeft(int x)
        {
            this.x = x;

            // Keeps the vertical anchor bit and the vertical alignment bits, and resets the
            // horizontal alignment to left.
            this.position = (this.position & VERTICAL_POSITION_MASK) | LEFT;
            this.alignment = this.alignment & VERTICAL_ALIGNMENT_MASK;
        }

        public void setLeftWithAlignment(int x, @HorizontalAlignment int horizontalAlignment)
        {
            this.x = x;

            this.position = (this.position & VERTICAL_POSITION_MASK) | LEFT;
            // The alignment is ORed in unmasked, so it must be one of the HORIZONTAL_ALIGNMENT
            // constants.
            this.alignment = (this.alignment & VERTICAL_ALIGNMENT_MASK) | horizontalAlignment;
        }

        public void setTop(int y)
        {
            this.y = y;

            this.position = (this.position & HORIZONTAL_POSITION_MASK) | TOP;
            // Keeps the horizontal anchor and alignment, and resets the vertical alignment to top.
            this.alignment = this.alignment & HORIZONTAL_ALIGNMENT_MASK;
        }

        public void setTopWithAlignment(int y, @VerticalAlignment int verticalAlignment)
        {
            this.y = y;

            this.position = (this.position & HORIZONTAL_POSITION_MASK) | TOP;
            // The alignment is ORed in unmasked, so it must be one of the VERTICAL_ALIGNMENT
            // constants.
            this.alignment = (this.alignment & HORIZONTAL_ALIGNMENT_MASK) | verticalAlignment;
        }

        public void setBottom(int y)
        {
            this.y = y;

            this.position = (this.position & HORIZONTAL_POSITION_MASK) | BOTTOM;
            // Unlike setTop, this also picks bottom alignment, so the child's bottom edge sits y
            // above the parent's bottom edge.
            this.alignment = (this.alignment & HORIZONTAL_ALIGNMENT_MASK) | VERTICAL_ALIGNMENT_BOTTOM;
        }

        public void setBottomWithAlignment(int y, @VerticalAlignment int verticalAlignment)
        {
            this.y = y;

            this.position = (this.position & HORIZONTAL_POSITION_MASK) | BOTTOM;
            this.alignment = (this.alignment & HORIZONTAL_ALIGNMENT_MASK) | verticalAlignment;
        }

        public void setRight(int x)
        {
            this.x = x;

            this.position = (this.position & VERTICAL_POSITION_MASK) | RIGHT;
            // Also picks right alignment, so the child's right edge sits x in from the parent's
            // right edge.
            this.alignment = (this.alignment & VERTICAL_ALIGNMENT_MASK) | HORIZONTAL_ALIGNMENT_RIGHT;
        }

        public void setRightWithAlignment(int x, @HorizontalAlignment int horizontalAlignment)
        {
            this.x = x;

            this.position = (this.position & VERTICAL_POSITION_MASK) | RIGHT;
            this.alignment = (this.alignment & VERTICAL_ALIGNMENT_MASK) | horizontalAlignment;
        }

        public static int getHorizontalAlignmentMasked(int alignment)
        {
            return alignment & HORIZONTAL_ALIGNMENT_MASK;
        }

        public static int getVerticalAlignmentMasked(int alignment)
        {
            return alignment & VERTICAL_ALIGNMENT_MASK;
        }

        public static boolean isLeft(int position)
        {
            // LEFT is bit 0 of position, so a cleared bit means the child is right-anchored.
            return (position & LEFT) != 0;
        }

        public static boolean isTop(int position)
        {
            return (position & TOP) != 0;
        }
    }
}
