/*
 * Chosen per gradient or texture fill; PerPrimitive has ordinal 0 and PerScreen has ordinal 1.
 */
package com.ixvevio.drawing.common;

/**
 * How a gradient or texture fill is mapped: to each drawn shape, or once over the whole surface.
 */
public enum TextureMappingMode
{
   PerPrimitive,
   PerScreen
}
