package com.ixvevio.charting.visuals.renderableSeries;

/**
 * A set of property values applied to an object (for example a selected series or pie segment)
 * and taken back off it again.
 */
public interface IStyle {
    /**
     * Applies the style if the object is of a type the style knows.
     */
    void tryApplyStyle(Object styleableObject);

    /**
     * Restores what {@link #tryApplyStyle(Object)} changed on the object.
     */
    void tryDiscardStyle(Object styleableObject);

    /**
     * The type of object the style applies to.
     */
    Class<?> getStyleableObjectType();
}
