package com.ixvevio.charting.themes;

/**
 * An element that takes its default styles from a theme.
 */
public interface IThemeable {
    /**
     * Applies the styles of the given theme to this element.
     *
     * @param themeProvider the theme to apply
     */
    void applyThemeProvider(IThemeProvider themeProvider);
}
