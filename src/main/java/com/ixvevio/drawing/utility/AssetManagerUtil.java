/*
 * Static helpers that look up a resource by id in an asset manager and hand it back only when it
 * has the requested type, and for textures also the requested size.
 */
package com.ixvevio.drawing.utility;

import com.ixvevio.core.framework.IDisposable;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.ResourceId;

/**
 * Typed look-ups of the resources stored in an asset manager.
 */
public final class AssetManagerUtil {
    /**
     * No instances; all members are static.
     */
    private AssetManagerUtil() {
    }

    /**
     * The resource stored under the id when it is of the given type; otherwise null.
     */
    public static <T> T tryGetResource(IAssetManager2D assetManager, ResourceId id, Class<T> type) {
        final IDisposable resource = assetManager.getResource(id);
        // isInstance is false for null, so a missing id and a resource of another type both give
        // null.
        return type.isInstance(resource) ? type.cast(resource) : null;
    }

    /**
     * The texture stored under the id when it is of the given type and size; otherwise null, and
     * the caller creates and stores a new one.
     */
    public static <T extends ITexture2D> T tryGetTextureWithSize(IAssetManager2D assetManager, ResourceId id, int width, int height, Class<T> type) {
        // Any type mismatch has already become null here.
        final T texture = tryGetResource(assetManager, id, type);
        // For example, a stored 256 × 256 texture requested as 512 × 256 gives null, even though
        // one is stored under that id.
        if (texture != null && texture.getWidth() == width && texture.getHeight() == height) {
            return texture;
        }
        return null;
    }
}
