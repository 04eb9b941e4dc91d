/*
 * Assembles a ModifierGroup through chained calls. The group is created with the builder and
 * changed in place. Each withXxxModifier() call makes a new inner builder that owns one freshly
 * constructed modifier and forwards its setters to it. That builder's build() appends the modifier
 * to the outer group's child list and hands back the outer builder, so the chain continues. Child
 * modifiers enter the group in the order their build() calls run, and the final build() returns
 * the group itself.
 */
package com.ixvevio.extensions.builders;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.ClipModeTarget;
import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.modifiers.AxisDragModifierBase;
import com.ixvevio.charting.modifiers.ChartModifierCore;
import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.ModifierGroup;
import com.ixvevio.charting.modifiers.PinchZoomModifier;
import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.modifiers.XAxisDragModifier;
import com.ixvevio.charting.modifiers.YAxisDragModifier;
import com.ixvevio.charting.modifiers.ZoomPanModifier;

/**
 * Fluent builder of a ModifierGroup: each withXxxModifier() opens a builder for one child
 * modifier, whose build() adds it to the group and returns to this builder.
 */
public class ModifierGroupBuilder {
    /**
     * Created once per builder and changed by every call; build() hands out this same instance, so
     * changes made through the builder after build() still reach the returned group.
     */
    private final ModifierGroup modifierGroup = new ModifierGroup();

    /**
     * Package-private, so code outside this package gets a builder only through something in the
     * package that calls this constructor.
     */
    ModifierGroupBuilder() {
    }

    /**
     * The group shares its touch events with the groups of the same name on other surfaces.
     */
    public ModifierGroupBuilder withMotionEventsGroup(String motionEventsGroup) {
        modifierGroup.setMotionEventGroup(motionEventsGroup);
        return this;
    }

    /**
     * Sets the flag on the group as a whole; each child builder has its own
     * withReceiveHandledEvents that sets the flag on that one modifier.
     */
    public ModifierGroupBuilder withReceiveHandledEvents(boolean receiveHandledEvents) {
        modifierGroup.setReceiveHandledEvents(receiveHandledEvents);
        return this;
    }

    /**
     * Appends to the group's child list directly; every child builder's build() also ends here.
     */
    public ModifierGroupBuilder withModifier(IChartModifier modifier) {
        modifierGroup.getChildModifiers().add(modifier);
        return this;
    }

    /**
     * Returns a new child builder on each call, and its modifier is not in the group until that
     * builder's build() runs, so a chain that never calls build() drops the modifier.
     */
    public XAxisDragModifierBuilder withXAxisDragModifier() {
        return new XAxisDragModifierBuilder();
    }

    public YAxisDragModifierBuilder withYAxisDragModifier() {
        return new YAxisDragModifierBuilder();
    }

    public PinchZoomModifierBuilder withPinchZoomModifier() {
        return new PinchZoomModifierBuilder();
    }

    public ZoomPanModifierBuilder withZoomPanModifier() {
        return new ZoomPanModifierBuilder();
    }

    public RolloverModifierBuilder withRolloverModifier() {
        return new RolloverModifierBuilder();
    }

    public ModifierGroup build() {
        return modifierGroup;
    }

    /**
     * Builder of one child modifier of the group.
     */
    public abstract class ChildModifierBuilder<TModifier extends ChartModifierCore & IChartModifier, TBuilder extends ChildModifierBuilder<TModifier, TBuilder>> {
        /**
         * Constructed by the subclass constructor and then changed by each with call on that
         * builder.
         */
        protected final TModifier modifier;

        ChildModifierBuilder(TModifier modifier) {
            this.modifier = modifier;
        }

        /**
         * Each subclass returns itself, so methods declared here return the concrete builder type
         * and subclass-only setters still chain after them, e.g.
         * withReceiveHandledEvents(true).withDragMode(mode) on an XAxisDragModifierBuilder.
         */
        protected abstract TBuilder getThis();

        public TBuilder withReceiveHandledEvents(boolean receiveHandledEvents) {
            modifier.setReceiveHandledEvents(receiveHandledEvents);
            return getThis();
        }

        /**
         * Adds the modifier to the group.
         */
        public ModifierGroupBuilder build() {
            // The builder is an inner class, so this calls withModifier on the enclosing
            // ModifierGroupBuilder that created it, which appends the modifier and returns that
            // outer builder.
            return withModifier(modifier);
        }
    }

    public class XAxisDragModifierBuilder extends ChildModifierBuilder<XAxisDragModifier, XAxisDragModifierBuilder> {
        XAxisDragModifierBuilder() {
            super(new XAxisDragModifier());
        }

        @Override
        protected XAxisDragModifierBuilder getThis() {
            return this;
        }

        public XAxisDragModifierBuilder withDragMode(AxisDragModifierBase.AxisDragMode dragMode) {
            modifier.setDragMode(dragMode);
            return this;
        }

        /**
         * The clip mode and its target are set separately; whichever is not called keeps the value
         * the modifier's constructor gave it.
         */
        public XAxisDragModifierBuilder withClipModeX(ClipMode clipModeX) {
            modifier.setClipModeX(clipModeX);
            return this;
        }

        public XAxisDragModifierBuilder withClipModeTargetX(ClipModeTarget clipModeTargetX) {
            modifier.setClipModeTargetX(clipModeTargetX);
            return this;
        }
    }

    public class YAxisDragModifierBuilder extends ChildModifierBuilder<YAxisDragModifier, YAxisDragModifierBuilder> {
        YAxisDragModifierBuilder() {
            super(new YAxisDragModifier());
        }

        @Override
        protected YAxisDragModifierBuilder getThis() {
            return this;
        }

        public YAxisDragModifierBuilder withDragMode(AxisDragModifierBase.AxisDragMode dragMode) {
            modifier.setDragMode(dragMode);
            return this;
        }
    }

    public class PinchZoomModifierBuilder extends ChildModifierBuilder<PinchZoomModifier, PinchZoomModifierBuilder> {
        PinchZoomModifierBuilder() {
            super(new PinchZoomModifier());
        }

        @Override
        protected PinchZoomModifierBuilder getThis() {
            return this;
        }

        /**
         * Named withXyDirection to match ZoomPanModifierBuilder, though it calls the modifier's
         * setDirection.
         */
        public PinchZoomModifierBuilder withXyDirection(Direction2D direction) {
            modifier.setDirection(direction);
            return this;
        }
    }

    public class ZoomPanModifierBuilder extends ChildModifierBuilder<ZoomPanModifier, ZoomPanModifierBuilder> {
        ZoomPanModifierBuilder() {
            super(new ZoomPanModifier());
        }

        @Override
        protected ZoomPanModifierBuilder getThis() {
            return this;
        }

        public ZoomPanModifierBuilder withXyDirection(Direction2D direction) {
            modifier.setXyDirection(direction);
            return this;
        }

        public ZoomPanModifierBuilder withClipModeX(ClipMode clipModeX) {
            modifier.setClipModeX(clipModeX);
            return this;
        }

        public ZoomPanModifierBuilder withClipModeY(ClipMode clipModeY) {
            modifier.setClipModeY(clipModeY);
            return this;
        }

        public ZoomPanModifierBuilder withZoomExtentsY(boolean zoomExtentsY) {
            modifier.setZoomExtentsY(zoomExtentsY);
            return this;
        }
    }

    /**
     * Has no setters of its own beyond the inherited withReceiveHandledEvents.
     */
    public class RolloverModifierBuilder extends ChildModifierBuilder<RolloverModifier, RolloverModifierBuilder> {
        RolloverModifierBuilder() {
            super(new RolloverModifier());
        }

        @Override
        protected RolloverModifierBuilder getThis() {
            return this;
        }
    }
}
