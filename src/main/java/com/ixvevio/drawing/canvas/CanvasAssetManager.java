/*
 * Factory that turns drawing styles into Canvas-backed resources. Texture requests of either kind
 * produce a CanvasTexture, and fonts become a FontPaint. Brushes and pens are picked by testing
 * the concrete style class in a fixed order; brushes also receive the texture mapping mode, while
 * pens receive only opacity. An unknown style raises an exception, and brushes and pens use
 * different exception types.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.drawing.common.AssetManagerBase;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.LinearGradientPenStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.RadialGradientPenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;
import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;
import com.ixvevio.drawing.common.TexturePenStyle;

final class CanvasAssetManager extends AssetManagerBase {

    @Override
    public IPixelTexture2D createTexture(int width, int height) {
        // Pixel and canvas textures share one implementation, so both overloads that take a size
        // create the same class of object.
        return new CanvasTexture(width, height);
    }

    @Override
    public IPixelTexture2D createTexture(Bitmap bitmap, RectF relativeBitmapArea) {
        return new CanvasTexture(bitmap, relativeBitmapArea);
    }

    @Override
    public ICanvasTexture2D createCanvasTexture(int width, int height) {
        return new CanvasTexture(width, height);
    }

    @Override
    protected IBrush2D createNewBrushFrom(BrushStyle brushStyle, TextureMappingMode textureMappingMode, float opacity) {

        // The instanceof chain runs top to bottom, so a style matching more than one branch gets
        // the first renderer listed. A new brush style needs its own branch here, or it reaches
        // the exception below.
        if (brushStyle instanceof SolidBrushStyle) {
            return new SolidBrushRenderer((SolidBrushStyle) brushStyle, opacity, textureMappingMode);
        } else if (brushStyle instanceof LinearGradientBrushStyle) {
            return new LinearGradientBrush((LinearGradientBrushStyle) brushStyle, opacity, textureMappingMode);
        } else if (brushStyle instanceof RadialGradientBrushStyle) {
            return new RadialGradientBrush((RadialGradientBrushStyle) brushStyle, opacity, textureMappingMode);
        } else if (brushStyle instanceof TextureBrushStyle) {
            return new TextureBrushRenderer((TextureBrushStyle) brushStyle, opacity, textureMappingMode);
        }
        // Unrecognised brush styles fail with IllegalArgumentException; null fails every
        // instanceof test and ends here too.
        throw new IllegalArgumentException("Unsupported brush style");
    }

    @Override
    protected IFont createNewFontFrom(FontStyle fontStyle) {
        return new FontPaint(fontStyle);
    }

    @Override
    protected IPen2D createNewPenFrom(final PenStyle penStyle, final float opacity) {

        if (penStyle instanceof SolidPenStyle) {
            return new SolidPenRenderer((SolidPenStyle) penStyle, opacity);
        } else if (penStyle instanceof LinearGradientPenStyle) {
            return new LinearGradientPen((LinearGradientPenStyle) penStyle, opacity);
        } else if (penStyle instanceof RadialGradientPenStyle) {
            return new RadialGradientPen((RadialGradientPenStyle) penStyle, opacity);
        } else if (penStyle instanceof TexturePenStyle) {
            return new TexturePen((TexturePenStyle) penStyle, opacity);
        } else {
            // Unrecognised or null pen styles fail with UnsupportedOperationException rather than
            // the IllegalArgumentException used for brushes, so a caller catching one type will
            // not see the other.
            throw new UnsupportedOperationException("Unsupported pen style");
        }
    }
}
