package com.rentavan.charts;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Default tooltip view used to display information about selected chart items.
 * <p>
 * It holds a centered title followed by four rows, each made of a label and a value.
 */
public class DefaultTooltipView extends RelativeLayout {

    /**
     * Sets the tooltip text to the one represented by the given resource identifier.
     * @param resId The resource identifier of the tooltip text to display.
     */
    public final void setText(final int resId) {
        titleView.setText(resId);
        hideDetailViews();
    }

    /**
     * Sets the tooltip text to the one represented by the given {@link CharSequence}
     * @param text The {@link CharSequence} containing the tooltip text to display.
     */
    public final void setText(final CharSequence text) {
        titleView.setText(text);
        hideDetailViews();
    }

    /**
     * Creates a new DefaultTooltipView using the given {@link Context}.
     * @param context The {@link Context} to use to create the DefaultTooltipView.
     */
    public DefaultTooltipView(final Context context) {
        super(context);
        createViews(context);
        layoutViews();
    }

    /**
     * Children 1 to 8 are the four labels and four values, so only the title stays visible; this
     * relies on addView order in createViews, and getChildAt throws if fewer than nine children
     * exist.
     */
    private void hideDetailViews() {
        for(int i=1; i < 9; ++i) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    /**
     * Rules refer to view ids, so createViews must have assigned ids before any of these run.
     */
    private void layoutViews() {
        layoutTitle();
        layoutRow1();
        layoutRow2();
        layoutRow3();
        layoutRow4();
    }

    private void layoutTitle() {
        RelativeLayout.LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
    }

    /**
     * Ids run title 1, labels 2 to 5, values 6 to 9, so BELOW 1 puts row 1 under the title and
     * RIGHT_OF 2 puts its value beside its label.
     */
    private void layoutRow1() {
        RelativeLayout.LayoutParams paramsRow1Label = (LayoutParams) row1Label.getLayoutParams();
        paramsRow1Label.addRule(BELOW, 1);

        RelativeLayout.LayoutParams paramsRow1Value = (LayoutParams) row1Value.getLayoutParams();
        paramsRow1Value.addRule(BELOW, 1);
        paramsRow1Value.addRule(RIGHT_OF, 2);
    }

    /**
     * Row 2 sits to the right of row 1's value (id 6), and its value to the right of its own label
     * (id 3), so rows 1 and 2 share one line.
     */
    private void layoutRow2() {
        RelativeLayout.LayoutParams paramsRow2Label = (LayoutParams) row2Label.getLayoutParams();
        paramsRow2Label.addRule(BELOW, 1);
        paramsRow2Label.addRule(RIGHT_OF, 6);

        RelativeLayout.LayoutParams paramsRow2Value = (LayoutParams) row2Value.getLayoutParams();
        paramsRow2Value.addRule(BELOW, 1);
        paramsRow2Value.addRule(RIGHT_OF, 3);
    }

    /**
     * Row 3 starts a new line under row 1's label (id 2), with its value under row 1's value (id
     * 6) and right of its own label (id 4).
     */
    private void layoutRow3() {
        RelativeLayout.LayoutParams paramsRow3Label = (LayoutParams) row3Label.getLayoutParams();
        paramsRow3Label.addRule(BELOW, 2);

        RelativeLayout.LayoutParams paramsRow3Value = (LayoutParams) row3Value.getLayoutParams();
        paramsRow3Value.addRule(BELOW, 6);
        paramsRow3Value.addRule(RIGHT_OF, 4);
    }

    /**
     * Row 4 follows row 3 on the same line: its label is right of row 3's value (id 8) and below
     * row 2's label (id 3), its value below row 2's value (id 7).
     */
    private void layoutRow4() {
        RelativeLayout.LayoutParams paramsRow4Label = (LayoutParams) row4Label.getLayoutParams();
        paramsRow4Label.addRule(BELOW, 3);
        paramsRow4Label.addRule(RIGHT_OF, 8);

        RelativeLayout.LayoutParams paramsRow4Value = (LayoutParams) row4Value.getLayoutParams();
        paramsRow4Value.addRule(BELOW, 7);
        paramsRow4Value.addRule(RIGHT_OF, 5);
    }

    /**
     * Ids are assigned 1 to 9 in creation order and children added in the same order, so child
     * index i holds the view with id i + 1; the layout rules and hideDetailViews depend on both
     * orders.
     */
    private void createViews(final Context context) {

        int i=0;
        titleView = new TextView(context);
        titleView.setId(++i);

        row1Label = new TextView(context);
        row1Label.setId(++i);
        row2Label = new TextView(context);
        row2Label.setId(++i);
        row3Label = new TextView(context);
        row3Label.setId(++i);
        row4Label = new TextView(context);
        row4Label.setId(++i);

        row1Value = new TextView(context);
        row1Value.setId(++i);
        row2Value = new TextView(context);
        row2Value.setId(++i);
        row3Value = new TextView(context);
        row3Value.setId(++i);
        row4Value = new TextView(context);
        row4Value.setId(++i);


        addView(titleView);
        addView(row1Label);
        addView(row2Label);
        addView(row3Label);
        addView(row4Label);
        addView(row1Value);
        addView(row2Value);
        addView(row3Value);
        addView(row4Value);

        // [0,4] to be treated as right aligned,
        // [5,8] to be treated as left aligned,
        // then the title at 0 is re-aligned to the center.
        for(int j=0; j < 5; ++j) {
            ((TextView)getChildAt(j)).setGravity(Gravity.RIGHT);
        }
        // Children 5 to 8 are the value views, which read left aligned next to their right aligned
        // labels.
        for(int j=5; j < 9; ++j) {
            ((TextView)getChildAt(j)).setGravity(Gravity.LEFT);
        }
        ((TextView)getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Text view holding title text information.
     */
    TextView titleView;

    /**
     * Text views holding row label text information.
     */
    TextView row1Label;
    TextView row2Label;
    TextView row3Label;
    TextView row4Label;

    /**
     * Text views holding row value text information.
     */
    TextView row1Value;
    TextView row2Value;
    TextView row3Value;
    TextView row4Value;
}
