/*
 * Keeps its owning collection and checks that collection's runtime type on every message. Any
 * owner other than a ChartModifierCollection makes the message a no-op.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.core.common.Action1;

/**
 * Subscribed to {@link ResizedMessage} by a modifier collection: forwards the resize of the parent
 * surface to the modifiers of a {@link ChartModifierCollection}. Pie chart modifiers have no
 * resize hook, so for a {@link PieChartModifierCollection} the message is only received.
 */
class ResizedMessageHandler implements Action1<ResizedMessage> {

    private final ChartModifierCollectionBase<?> owner;

    ResizedMessageHandler(ChartModifierCollectionBase<?> owner) {
        this.owner = owner;
    }

    @Override
    public void execute(ResizedMessage message) {
        // The owner is typed as the base collection, so this check and cast are needed to reach
        // the resize hook.
        if (owner instanceof ChartModifierCollection) {
            ((ChartModifierCollection) owner).onParentSurfaceResized(message);
        }
    }
}
