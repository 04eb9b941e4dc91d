/*
 * Packs, unpacks and adjusts colors held as 32-bit ARGB ints, with alpha in the top byte, and
 * defines named opaque color constants. No helper range-checks its input, so channel values are
 * expected in 0 to 255 and opacities in 0 to 1.
 */
package com.ixvevio.drawing.utility;

public class ColorUtil
{
    public final static int Transparent = 0x00000000;
    public final static int Black = 0xFF000000;
    public final static int White = 0xFFFFFFFF;

    public static int argb(int alpha, int red, int green, int blue)
    {
        // Each channel is shifted into its byte without masking, so a value over 255 spills into
        // the neighbouring channel.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static int argb(int color, float opacity)
    {
        // Keeps RGB and scales the existing alpha. Example: 0x80FF0000 at opacity 0.5 gives alpha
        // 128 * 0.5 = 64, so 0x40FF0000.
        return (0x00FFFFFF & color) | ((int) (alpha(color) * opacity) << 24);
    }

    public static int argb(int alpha, int red, int green, int blue, float opacity)
    {
        // The opacity multiplies the given alpha instead of replacing it.
        return argb(argb(alpha, red, green, blue), opacity);
    }

    public static int rgb(int red, int green, int blue)
    {
        return argb(255, red, green, blue);
    }

    public static int alpha(int color)
    {
        // Masking after the arithmetic shift drops the sign bits that are copied in when alpha is
        // 128 or more.
        return ((color >> 24) & 0xFF);
    }

    public static boolean isTransparent(int color)
    {
        // True for any alpha below 255, so partly transparent colors count too.
        return alpha(color) < 0xFF;
    }

    public static int getAlphaFromOpacity(float opacity)
    {
        // Truncates toward zero; for example, opacity 0.5 gives 127.
        return (int) (opacity * 0xFF);
    }

    public static int red(int color)
    {
        return ((color >> 16) & 0xFF);
    }

    public static int green(int color)
    {
        return ((color >> 8) & 0xFF);
    }

    public static int blue(int color)
    {
        return (color & 0xFF);
    }

    public static int getInvertedColor(int color)
    {
        final float r = red(color);
        final float g = green(color);
        final float b = blue(color);

        // Picks a contrasting color from the weighted brightness of RGB, ignoring alpha;
        // brightness above 128 gives Black. Example: Yellow gives 255 * 0.299 + 255 * 0.587 =
        // 225.9, so Black.
        return r * 0.299f + g * 0.587f + b * 0.114f > 128 ? Black : White;
    }

    /**
     * All named colors are fully opaque; Aqua and Cyan share one value.
     */
    public static final int Aqua = 0xFF00FFFF;
    public static final int Beige = 0xFFF5F5DC;
    public static final int Blue = 0xFF0000FF;
    public static final int Brown = 0xFFA52A2A;
    public static final int BurlyWood = 0xFFDEB887;
    public static final int CadetBlue = 0xFF5F9EA0;
    public static final int Chartreuse = 0xFF7FFF00;
    public static final int CornflowerBlue = 0xFF6495ED;
    public static final int Crimson = 0xFFDC143C;
    public static final int Cyan = 0xFF00FFFF;
    public static final int DarkBlue = 0xFF00008B;
    public static final int DarkGreen = 0xFF006400;
    public static final int DarkKhaki = 0xFFBDB76B;
    public static final int DarkOliveGreen = 0xFF556B2F;
    public static final int DarkOrange = 0xFFFF8C00;
    public static final int DarkRed = 0xFF8B0000;
    public static final int DarkSalmon = 0xFFE9967A;
    public static final int DarkSkyBlue = 0xFF8CBED6;
    public static final int DarkViolet = 0xFF9400D3;
    public static final int DodgerBlue = 0xFF1E90FF;
    public static final int Firebrick = 0xFFB22222;
    public static final int ForestGreen = 0xFF014421;
    public static final int Gold = 0xFFFFD700;
    public static final int Green = 0xFF008000;
    public static final int Grey = 0xFF808080;
    public static final int GreenYellow = 0xFFADFF2F;
    public static final int IndianRed = 0xFFCD5C5C;
    public static final int Lavender = 0xFFE6E6FA;
    public static final int LightBlue = 0xFFADD8E6;
    public static final int LightSteelBlue = 0xFFB0C4DE;
    public static final int Lime = 0xFF00FF00;
    public static final int LimeGreen = 0xFF32CD32;
    public static final int Magenta = 0xFFFF00FF;
    public static final int Maroon = 0xFF800000;
    public static final int MediumVioletRed = 0xFFC71585;
    public static final int Navy = 0xFF000080;
    public static final int Olive = 0xFF808000;
    public static final int Orange = 0xFFFFA500;
    public static final int PaleVioletRed = 0xFFDB7093;
    public static final int Purple = 0xFF800080;
    public static final int Red = 0xFFFF0000;
    public static final int SaddleBrown = 0xFF8B4513;
    public static final int SteelBlue = 0xFF4682B4;
    public static final int Teal = 0xFF008080;
    public static final int Tomato = 0xFFFF6347;
    public static final int Wheat = 0xFFF5DEB3;
    public static final int Yellow = 0xFFFFFF00;
}
