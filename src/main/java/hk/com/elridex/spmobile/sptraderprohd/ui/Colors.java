/*
 * Holds the chart colour constants, mapped onto UiHelper's palette, plus a dp-to-pixel helper, so
 * chart code shares one set of colours and sizing.
 */
package hk.com.elridex.spmobile.sptraderprohd.ui;

import android.content.Context;
import android.graphics.Color;

import app.util2.UiHelper;

/**
 * Colours of the quote screen's price and volume charts, from the app's palette (the multi-pane
 * chart draws its overlays, last-price line and day-end markers in the same colours).
 */
public final class Colors {

	/** Axis labels, tick lines and candle outlines. */
	public static final int axisColor = Color.GRAY;
	/** First overlay line (SMA 5, Bollinger bands). */
	public static final int primaryColor = UiHelper.PINK_ACCENT;
	/** Second overlay line (SMA 10) and the volume columns. */
	public static final int secondaryColor = UiHelper.PURPLE_LIGHT;
	/** Last-price line and its label. */
	public static final int annotationColor = UiHelper.ORANGE;
	/** Day-end event markers. */
	public static final int eventMarkerColor = UiHelper.MAGENTA;

	/**
	 * The private constructor keeps this holder of constants and static helpers from being
	 * instantiated.
	 */
	private Colors() {
	}

	/** dp to whole pixels on the context's screen. */
	public static int toPixels(Context context, int dp) {
		// Delegates to UiHelper.dpToPxInt, so the result depends on the given context's display
		// density.
		return UiHelper.dpToPxInt(context, dp);
	}
}
