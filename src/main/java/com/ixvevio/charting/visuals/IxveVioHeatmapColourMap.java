/*
 * Custom view that shows a colour gradient bar with three value labels for the minimum, the
 * midpoint and the maximum of a heatmap scale. Setting the colour map builds a new gradient
 * background for the bar. Changes to the minimum, the maximum or the text format all reach one
 * shared listener, which rewrites all three labels. Orientation picks which layout is inflated;
 * changing it tears down and re-inflates the children, then restores the gradient, the label text
 * and the theme styling on the new views. The XML-based constructors also read the orientation
 * attribute and apply the default theme.
 */
package com.ixvevio.charting.visuals;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.renderableSeries.ColorMap;
import com.ixvevio.core.framework.IPropertyChangeListener;
import com.ixvevio.core.framework.NotifiableSmartProperty;
import com.ixvevio.core.framework.NotifiableSmartPropertyDouble;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.FontStyle;

import java.text.DecimalFormat;
import java.text.Format;

public class IxveVioHeatmapColourMap extends RelativeLayout implements IThemeable {
    /**
     * Default label format with two decimals, shared by all instances; 7.5 shows as 7.50.
     */
    private static final Format decimalFormat = new DecimalFormat("0.00");

    /**
     * One listener instance serves all three value properties, so a change to any one of them
     * rewrites every label.
     */
    private final LabelTextUpdater labelUpdater;

    private TextView minimumTextView;
    private TextView maximumTextView;
    private TextView middleTextView;
    private View colorMapView;

    private int theme;
    /**
     * Holds a LinearLayout constant that selects both the inflated layout and the gradient
     * direction.
     */
    private int orientation;

    protected final SmartProperty<ColorMap> colorMapProperty;
    protected final SmartPropertyDouble maximumProperty;
    protected final SmartPropertyDouble minimumProperty;
    protected final SmartProperty<Format> textFormatProperty;

    public IxveVioHeatmapColourMap(final Context context) {
        super(context);
        // Created before the properties, because each property is given it as its change listener.
        labelUpdater = new LabelTextUpdater(this);
        colorMapProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener<ColorMap>() {
            @Override
            public void onPropertyChanged(final ColorMap oldValue, final ColorMap newValue) {
                // Runs on each colour map change and replaces the bar background at once.
                applyColorMap(newValue);
            }
        });

        maximumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        minimumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        textFormatProperty = new NotifiableSmartProperty<>(labelUpdater, decimalFormat);

        theme = ThemeManager.DEFAULT_THEME;
        orientation = LinearLayout.VERTICAL;

        // Unlike the other constructors, this one reads no XML attributes and does not apply the
        // default theme.
        initViews(context);
    }

    public IxveVioHeatmapColourMap(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        labelUpdater = new LabelTextUpdater(this);
        colorMapProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener<ColorMap>() {
            @Override
            public void onPropertyChanged(final ColorMap oldValue, final ColorMap newValue) {
                applyColorMap(newValue);
            }
        });

        maximumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        minimumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        textFormatProperty = new NotifiableSmartProperty<>(labelUpdater, decimalFormat);

        // Default values are set before the XML attributes are applied
        theme = ThemeManager.DEFAULT_THEME;
        orientation = LinearLayout.VERTICAL;

        initViews(context);

        applyStyleAttributes(context, attrs, 0, 0);
    }

    public IxveVioHeatmapColourMap(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        labelUpdater = new LabelTextUpdater(this);
        colorMapProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener<ColorMap>() {
            @Override
            public void onPropertyChanged(final ColorMap oldValue, final ColorMap newValue) {
                applyColorMap(newValue);
            }
        });

        maximumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        minimumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        textFormatProperty = new NotifiableSmartProperty<>(labelUpdater, decimalFormat);

        // Default values are set before the XML attributes are applied
        theme = ThemeManager.DEFAULT_THEME;
        orientation = LinearLayout.VERTICAL;

        initViews(context);

        applyStyleAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public IxveVioHeatmapColourMap(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        labelUpdater = new LabelTextUpdater(this);
        colorMapProperty = new ObservableSmartProperty<>(new ObservableSmartProperty.IPropertyChangeListener<ColorMap>() {
            @Override
            public void onPropertyChanged(final ColorMap oldValue, final ColorMap newValue) {
                applyColorMap(newValue);
            }
        });

        maximumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        minimumProperty = new NotifiableSmartPropertyDouble(labelUpdater);
        textFormatProperty = new NotifiableSmartProperty<>(labelUpdater, decimalFormat);

        // Default values are set before the XML attributes are applied
        theme = ThemeManager.DEFAULT_THEME;
        orientation = LinearLayout.VERTICAL;

        initViews(context);

        applyStyleAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies a {@link ColorMap} to this heatmap color map view.
     *
     * @param colorMap the {@link ColorMap} to be used
     */
    private void applyColorMap(final ColorMap colorMap) {
        final Drawable drawable;

        if (colorMap != null) {
            // The shader factory recreates the gradient whenever the drawable is resized
            final PaintDrawable paintDrawable = new PaintDrawable();

            if (orientation == LinearLayout.HORIZONTAL) {
                paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(final int width, final int height) {
                        // Horizontal: the gradient runs left to right, with the first colour at x
                        // 0 and the last at the full width.
                        return new LinearGradient(0, 0, width, 0, colorMap.colors, colorMap.stops, Shader.TileMode.CLAMP);
                    }
                });
            } else {
                paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(final int width, final int height) {
                        // Vertical: the gradient starts at the bottom (y equal to height) and ends
                        // at the top, so the first colour is drawn lowest.
                        return new LinearGradient(0, height, 0, 0, colorMap.colors, colorMap.stops, Shader.TileMode.CLAMP);
                    }
                });
            }

            paintDrawable.setShape(new RectShape());

            drawable = paintDrawable;
        } else {
            // A null map clears the bar background.
            drawable = null;
        }

        // Skipped if the inflated layout has no view with the colorMapView id.
        if (colorMapView != null) {
            colorMapView.setBackground(drawable);
        }
    }

    private void applyStyleAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IxveVioHeatmapColourMap, defStyleAttr, defStyleRes);
        try {

            // -1 marks the attribute as absent, and any value of 0 or more goes through
            // setOrientation. That call does nothing when the value equals the current VERTICAL
            // default, so vertical in XML causes no re-inflation.
            final int orientationValue = a.getInt(R.styleable.IxveVioHeatmapColourMap_android_orientation, -1);
            if (orientationValue >= 0) {
                setOrientation(orientationValue);
            }

        } finally {
            // Recycled in finally, so the typed array is given back even if reading it fails.
            a.recycle();
        }

        // Runs after orientation is settled, so the theme styles the labels of the final layout.
        ThemeManager.applyDefaultTheme(this, context);
    }

    private void initViews(final Context context) {
        // Clears the previous children, so re-inflating after an orientation change does not stack
        // two layouts.
        removeAllViews();

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final int layoutResId;
        if (orientation == LinearLayout.HORIZONTAL) {
            layoutResId = R.layout.ixvevio_heatmap_colour_map_horizontal_layout;
        } else {
            layoutResId = R.layout.ixvevio_heatmap_colour_map_vertical_layout;
        }

        // Passing true attaches the inflated views directly to this layout.
        inflater.inflate(layoutResId, this, true);

        minimumTextView = (TextView) findViewById(R.id.minimumTextView);
        middleTextView = (TextView) findViewById(R.id.middleTextView);
        maximumTextView = (TextView) findViewById(R.id.maximumTextView);
        colorMapView = findViewById(R.id.colorMapView);

        // The new bar view starts with no background, so the current colour map is applied again;
        // a null map still leaves none.
        applyColorMap(colorMapProperty.getValue());
    }

    /**
     * Sets the theme used by this view.
     *
     * @param themeProvider a {@link IThemeProvider} instance to be used
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Outside the constructors, this is the only shown place that assigns theme. setTheme
        // compares against it and setOrientation passes it back to ThemeManager.
        theme = themeProvider.getThemeId();

        final FontStyle labelStyle = themeProvider.getDefaultLabelTextStyle();
        // Label views are replaced when orientation changes, so setOrientation applies the
        // current theme again to style the fresh labels.
        labelStyle.initTextView(minimumTextView);
        labelStyle.initTextView(middleTextView);
        labelStyle.initTextView(maximumTextView);

        setBackgroundResource(themeProvider.getLegendBackground());
    }

    /**
     * Gets the color map.
     *
     * @return the {@link ColorMap}
     */
    public final ColorMap getColorMap() {
        return colorMapProperty.getValue();
    }

    /**
     * Gets the maximum value.
     */
    public final double getMaximum() {
        return maximumProperty.getValue();
    }

    /**
     * Gets the minimum value.
     */
    public final double getMinimum() {
        return minimumProperty.getValue();
    }

    /**
     * Gets the text format.
     */
    public final Format getTextFormat() {
        return textFormatProperty.getValue();
    }

    /**
     * Sets the colour map.
     *
     * @param colorMap the {@link ColorMap} to be used
     */
    public final void setColorMap(final ColorMap colorMap) {
        colorMapProperty.setStrongValue(colorMap);
    }

    /**
     * Sets the maximum value.
     */
    public final void setMaximum(double value) {
        maximumProperty.setStrongValue(value);
    }

    /**
     * Sets the minimum value.
     */
    public final void setMinimum(double value) {
        minimumProperty.setStrongValue(value);
    }

    /**
     * @param orientation Orientation of the view. Can be one of {@link LinearLayout#HORIZONTAL},
     *                    {@link LinearLayout#VERTICAL}
     */
    public final void setOrientation(final int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            initViews(getContext());
            // The new label views start empty, so their text is recomputed from the current
            // values.
            labelUpdater.onPropertyChanged();
            // Applies the stored theme again so that the new labels and background are styled.
            ThemeManager.applyTheme(this, theme, getContext());
        }
    }

    /**
     * Sets the text format value.
     */
    public final void setTextFormat(Format value) {
        textFormatProperty.setStrongValue(value);
    }

    /**
     * Sets the theme used by this view.
     *
     * @param theme a style resource to be used
     */
    public final void setTheme(int theme) {
        // Does nothing when the id equals the stored theme; otherwise ThemeManager applies it.
        if (this.theme != theme) {
            ThemeManager.applyTheme(this, theme, getContext());
        }
    }

    /**
     * Listener that formats the minimum, the maximum and their midpoint into the three label
     * views. It reads the values through the owner's getters on each call rather than keeping
     * copies.
     */
    private static class LabelTextUpdater implements IPropertyChangeListener {

        private final IxveVioHeatmapColourMap owner;

        public LabelTextUpdater(IxveVioHeatmapColourMap owner) {
            this.owner = owner;
        }

        @Override
        public void onPropertyChanged() {

            final Format textFormat = owner.getTextFormat();

            final double minimum = owner.getMinimum();
            final double maximum = owner.getMaximum();
            // Plain average: minimum 0 and maximum 10 give 5, shown as 5.00 with the default
            // format; minimum -4 and maximum 2 give -1.
            final double middle = ((minimum + maximum) / 2);

            // Writes to the text views bound by the latest initViews, so it must run after
            // inflation.
            owner.minimumTextView.setText(textFormat.format(minimum));
            owner.maximumTextView.setText(textFormat.format(maximum));
            owner.middleTextView.setText(textFormat.format(middle));
        }
    }
}
