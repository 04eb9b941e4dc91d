package com.ixvevio.drawing.common;

/**
 * Key of a resource stored in an asset manager; each instance is a distinct key.
 */
public final class ResourceId
{
}
