/*
 * Chooses a point resampler from the x and y value classes of a series.
 */
package com.ixvevio.data.numerics.pointresamplers;

/**
 * Hands out the resampler for series of the given x and y value types.
 */
public interface IPointResamplerFactory {
    IPointResampler get(Class<?> xType, Class<?> yType);
}
