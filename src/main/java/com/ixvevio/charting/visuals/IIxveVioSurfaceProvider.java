package com.ixvevio.charting.visuals;

/**
 * An element that knows the chart surface it belongs to.
 */
public interface IIxveVioSurfaceProvider {
    /**
     * @return the surface, or null while the element is not attached to one
     */
    IIxveVioSurface getParentSurface();
}
