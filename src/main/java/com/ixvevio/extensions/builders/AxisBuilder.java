/*
 * Fluent builders that configure chart axes. Most with* methods pass one value to the axis held by
 * the base builder and return getThis(), so calls can be chained. The recursive TBuilder type
 * parameter lets methods declared here return the concrete builder type, and each concrete nested
 * builder overrides getThis to return itself. Each constructor creates its axis from a Context,
 * reads display metrics from the Context's resources, and sets a minimal zoom constraint before
 * any with* call runs.
 */
package com.ixvevio.extensions.builders;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.AxisBase;
import com.ixvevio.charting.visuals.axes.AxisTitleOrientation;
import com.ixvevio.charting.visuals.axes.AxisTitlePlacement;
import com.ixvevio.charting.visuals.axes.CategoryDateAxis;
import com.ixvevio.charting.visuals.axes.DateAxis;
import com.ixvevio.charting.visuals.axes.IAxisInfoProvider;
import com.ixvevio.charting.visuals.axes.LogarithmicNumericAxis;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.axes.ScientificNotation;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.extensions.builders.base.AxisCoreBuilder;
import com.ixvevio.extensions.builders.base.FontStyleBuilder;

import java.util.Date;

@SuppressWarnings("unused")
public abstract class AxisBuilder<TAxis extends AxisBase<?>, TBuilder extends AxisBuilder<TAxis, TBuilder>> extends AxisCoreBuilder<TAxis, TBuilder> {

    /**
     * Package-private, so only builders in this package can subclass it. The axis and metrics go
     * to the base builder, which exposes them as the axis and displayMetrics fields used below.
     */
    AxisBuilder(@NonNull TAxis axis, @NonNull DisplayMetrics metrics) {
        super(axis, metrics);
    }

    public TBuilder withAutoFitMarginalLabels(boolean autoFitMarginalLabels) {
        axis.setAutoFitMarginalLabels(autoFitMarginalLabels);
        return getThis();
    }

    public TBuilder withAxisAlignment(@NonNull AxisAlignment axisAlignment) {
        axis.setAxisAlignment(axisAlignment);
        return getThis();
    }

    public TBuilder withAxisInfoProvider(@Nullable IAxisInfoProvider axisInfoProvider) {
        axis.setAxisInfoProvider(axisInfoProvider);
        return getThis();
    }

    /**
     * Applies one margin value through the axis's single-argument setter. The overload below sets
     * each side separately.
     */
    public TBuilder withAxisTitleMargin(int margin) {
        axis.setAxisTitleMargins(margin);
        return getThis();
    }

    public TBuilder withAxisTitleMargin(int left, int top, int right, int bottom) {
        axis.setAxisTitleMargins(left, top, right, bottom);
        return getThis();
    }

    public TBuilder withAxisTitleOrientation(@NonNull AxisTitleOrientation axisTitleOrientation) {
        axis.setAxisTitleOrientation(axisTitleOrientation);
        return getThis();
    }

    public TBuilder withAxisTitlePlacement(@NonNull AxisTitlePlacement axisTitlePlacement) {
        axis.setAxisTitlePlacement(axisTitlePlacement);
        return getThis();
    }

    public TBuilder withAxisTitleStyle(@NonNull FontStyle fontStyle) {
        axis.setTitleStyle(fontStyle);
        return getThis();
    }

    public TBuilder withAxitTitleGravity(int gravity) {
        axis.setAxisTitleGravity(gravity);
        return getThis();
    }

    public TBuilder withIsCenterAxis(boolean isCenterAxis) {
        axis.setIsCenterAxis(isCenterAxis);
        return getThis();
    }

    public TBuilder withIsLabelCullingEnabled(boolean isLabelCullingEnabled) {
        axis.setIsLabelCullingEnabled(isLabelCullingEnabled);
        return getThis();
    }

    /**
     * Builds two styles with the same colour, 12sp for tick labels and 18sp for the title. Both
     * are sized with displayMetrics. Any title or tick label style set earlier is replaced. A
     * later withAxisTitleStyle or withTickLabelStyle call replaces the matching style again.
     */
    public TBuilder withTextColor(int textColor) {
        FontStyle tickFontStyle = new FontStyleBuilder(displayMetrics)
                .withTextSize(12, TypedValue.COMPLEX_UNIT_SP)
                .withTextColor(textColor)
                .build();


        final FontStyle titleFontStyle = new FontStyleBuilder(displayMetrics)
                .withTextSize(18, TypedValue.COMPLEX_UNIT_SP)
                .withTextColor(textColor)
                .build();

        // The title style is applied first, then the tick label style. Both calls return
        // getThis(), so the result is the concrete builder.
        return withAxisTitleStyle(titleFontStyle).withTickLabelStyle(tickFontStyle);
    }

    public TBuilder withTickLabelStyle(@NonNull FontStyle fontStyle) {
        axis.setTickLabelStyle(fontStyle);
        return getThis();
    }

    public static class CategoryDateAxisBuilder extends AxisBuilder<CategoryDateAxis, CategoryDateAxisBuilder> {
        /**
         * This is the only public constructor among the nested builders. The others are
         * package-private.
         */
        public CategoryDateAxisBuilder(@NonNull Context context) {
            super(new CategoryDateAxis(context), context.getResources().getDisplayMetrics());
            // The zoom constraint is set in the constructor, so it is already on the axis when
            // callers start chaining.
            axis.setMinimalZoomConstrain(0.01);
        }

        /**
         * The category axis takes its visible range as plain doubles. They are wrapped in a
         * DoubleRange and passed to the inherited range setter.
         */
        public CategoryDateAxisBuilder withVisibleRange(double min, double max) {
            return super.withVisibleRange(new DoubleRange(min, max));
        }

        public CategoryDateAxisBuilder withVisibleRangeLimit(double min, double max) {
            return super.withVisibleRangeLimit(new DoubleRange(min, max));
        }

        /**
         * The value is forwarded unchanged to the axis as a duration in seconds.
         */
        public CategoryDateAxisBuilder withBarTimeFrame(double timeFrameSeconds) {
            axis.setBarTimeFrame(timeFrameSeconds);
            return getThis();
        }

        @Override
        protected CategoryDateAxisBuilder getThis() {
            return this;
        }
    }

    public static class DateAxisBuilder extends AxisBuilder<DateAxis, DateAxisBuilder> {
        DateAxisBuilder(@NonNull Context context) {
            super(new DateAxis(context), context.getResources().getDisplayMetrics());
            // Unlike the numeric builders' 0.01, the date axis's minimal zoom is a one-second
            // interval converted by DateIntervalUtil.
            axis.setMinimalZoomConstrain(DateIntervalUtil.fromSeconds(1d));
        }

        /**
         * The two dates go into a DateRange in the order given. This builder does not check their
         * order.
         */
        public DateAxisBuilder withVisibleRange(Date date1, Date date2) {
            return super.withVisibleRange(new DateRange(date1, date2));
        }

        public DateAxisBuilder withVisibleRangeLimit(Date date1, Date date2) {
            return super.withVisibleRangeLimit(new DateRange(date1, date2));
        }

        /**
         * Returns this directly, which is the same object getThis() would return here.
         */
        public DateAxisBuilder withSubDayTextFormatting(@NonNull String dateLabelFormat) {
            axis.setSubDayTextFormatting(dateLabelFormat);
            return this;
        }

        @Override
        protected DateAxisBuilder getThis() {
            return this;
        }
    }

    /**
     * Shared base for numeric axis kinds. It adds double-based range setters and scientific
     * notation on top of AxisBuilder while keeping the generic builder type open.
     */
    public abstract static class NumericAxisBuilderBase<TAxis extends NumericAxis, TBuilder extends NumericAxisBuilderBase<TAxis, TBuilder>> extends AxisBuilder<TAxis, TBuilder> {
        protected NumericAxisBuilderBase(@NonNull TAxis axis, @NonNull DisplayMetrics metrics) {
            super(axis, metrics);
            // Uses the constructor parameter, which is the same axis object that was just passed
            // to the superclass.
            axis.setMinimalZoomConstrain(0.01);
        }

        /**
         * Calls super explicitly so that the range-object overload is reached rather than this
         * double overload.
         */
        public TBuilder withVisibleRange(double min, double max) {
            return super.withVisibleRange(new DoubleRange(min, max));
        }

        public TBuilder withVisibleRangeLimit(double min, double max) {
            return super.withVisibleRangeLimit(new DoubleRange(min, max));
        }

        public TBuilder withScientificNotation(@NonNull ScientificNotation scientificNotation) {
            axis.setScientificNotation(scientificNotation);
            return getThis();
        }
    }

    public static class NumericAxisBuilder extends NumericAxisBuilderBase<NumericAxis, NumericAxisBuilder> {
        NumericAxisBuilder(@NonNull Context context) {
            super(new NumericAxis(context), context.getResources().getDisplayMetrics());
        }

        @Override
        protected NumericAxisBuilder getThis() {
            return this;
        }
    }

    public static class LogarithmicNumericAxisBuilder extends NumericAxisBuilderBase<LogarithmicNumericAxis, LogarithmicNumericAxisBuilder> {
        LogarithmicNumericAxisBuilder(@NonNull Context context) {
            super(new LogarithmicNumericAxis(context), context.getResources().getDisplayMetrics());
        }

        /**
         * The base is stored on the axis as given. This builder does not validate it.
         */
        public LogarithmicNumericAxisBuilder withLogarithmicBase(double logarithmicBase) {
            axis.setLogarithmicBase(logarithmicBase);
            return getThis();
        }

        @Override
        protected LogarithmicNumericAxisBuilder getThis() {
            return this;
        }
    }
}
