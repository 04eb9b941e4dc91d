/*
 * Pairs a texture with a colour code; the one-argument constructor uses opaque white as the code,
 * and isTransparent always reports false whatever the colour.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.ITexture2D;

/**
 * The texture a bubble is drawn with, handed to the bubble drawing context as its path colour.
 */
public class BubbleTextureColorProvider implements IPathColor {
    private final ITexture2D texture;
    private final int color;

    public BubbleTextureColorProvider(ITexture2D texture) {
        this(texture, 0xFFFFFFFF);
    }

    public BubbleTextureColorProvider(ITexture2D texture, int color) {
        this.texture = texture;
        this.color = color;
    }

    public final ITexture2D getTexture() {
        return texture;
    }

    @Override
    public int getColorCode() {
        return color;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }
}
