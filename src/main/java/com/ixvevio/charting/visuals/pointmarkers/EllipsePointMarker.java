/*
 * A sprite marker whose cached sprite is an ellipse drawn by EllipseSpriteDrawer.
 */
package com.ixvevio.charting.visuals.pointmarkers;

public class EllipsePointMarker extends SpritePointMarker {

    public EllipsePointMarker() {
        super(new EllipseSpriteDrawer());
    }
}
