/*
 * Lazily builds one ThemeColorProvider per style resource id and keeps it in a process-wide static
 * map. Every element given the same theme id therefore receives the same provider instance, built
 * with the Context of the first call that used that theme.
 */
package com.ixvevio.charting.themes;

import android.content.Context;
import android.util.SparseArray;

import com.ixvevio.charting.R;
import com.ixvevio.core.utility.Guard;

/**
 * Applies chart themes. A theme is a style resource whose attributes are those of the ThemeProvider
 * styleable; its {@link IThemeProvider} is read once per theme and kept for later look-ups.
 */
public final class ThemeManager {
    /**
     * The style resource of the theme that charts use until another one is set.
     */
    public static final int DEFAULT_THEME = R.style.IxveVioChartv4DarkStyle;

    /**
     * Keyed by theme resource id. Entries are never removed, and the map also serves as the lock
     * that guards it.
     */
    private static final SparseArray<IThemeProvider> themeProviders = new SparseArray<>();

    private ThemeManager() {
    }

    /**
     * Applies the default theme to the given element.
     */
    public static void applyDefaultTheme(IThemeable themeable, Context context) {
        applyTheme(themeable, DEFAULT_THEME, context);
    }

    /**
     * Applies the theme with the given style resource to the given element, reading the theme's
     * attributes the first time the theme is used.
     */
    public static void applyTheme(IThemeable themeable, int themeId, Context context) {
        Guard.notNull(themeable, "themeable");
        Guard.notNull(context, "context");

        IThemeProvider themeProvider;
        // Lookup and insertion happen under one lock, so two threads applying a new theme at the
        // same time build it only once.
        synchronized (themeProviders) {
            themeProvider = themeProviders.get(themeId);
            if (themeProvider == null) {
                // The provider is built with this caller's context; later calls with other
                // contexts reuse it as it is.
                themeProvider = new ThemeColorProvider(context, themeId);
                themeProviders.put(themeId, themeProvider);
            }
        }

        // The provider is applied outside the lock, so an element's theme handling does not hold
        // up other threads' lookups.
        themeable.applyThemeProvider(themeProvider);
    }

    /**
     * Gets the provider of a theme that has been applied before.
     *
     * @return the theme's provider, or null if the theme has not been applied yet
     */
    public static IThemeProvider getThemeProvider(int themeId) {
        // Reads take the same lock because SparseArray is not thread-safe.
        synchronized (themeProviders) {
            return themeProviders.get(themeId);
        }
    }
}
