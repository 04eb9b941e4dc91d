package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.ChangeListenerHelpers;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeriesCore;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.touch.IReceiveMotionEventGroup;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

import java.util.Arrays;
import java.util.Iterator;

/**
 * ModifierGroup groups multiple ChartModifiers and passes ChartModifier events to them. It can be used as any other
 * ChartModifier in {@link IIxveVioSurface} or each child ChartModifier separately depending on needs.
 * 
 * <p>
 * ModifierGroup passes property change events to its children, so, for example, by changing {@link #getIsEnabled()}
 * value you can enable/disable all child modifiers.
 * </p>
 */
public class ModifierGroup extends ChartModifierBase implements IReceiveMotionEventGroup {

	private String motionEventGroup = "";
	private ChartModifierCollection childModifiers;

	/**
	 * Creates an instance of ModifierGroup with empty children ChartModifierCollection
	 */
	public ModifierGroup() {
		this(new IChartModifier[0]);
	}

	/**
	 * Creates an instance of ModifierGroup and add given ChartModifiers to the ChartModifierCollection
	 * 
	 * @param modifiers
	 *            the child ChartModifiers
	 */
	public ModifierGroup(IChartModifier... modifiers) {
		Guard.notNull(modifiers, "childModifiers");
		for (int i = 0; i < modifiers.length; i++) {
			Guard.notNull(modifiers[i], String.format("childModifiers[%d]", i));
		}
		// The children are attached only if the group is already attached; otherwise attachTo does
		// it.
		setChildModifiers(new ChartModifierCollection(Arrays.asList(modifiers)));
	}

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
		super.applyThemeProvider(themeProvider);
		for (IChartModifier modifier : childModifiers) {
			modifier.applyThemeProvider(themeProvider);
		}
	}

	@Override
	public void attachTo(IServiceContainer services) {
		super.attachTo(services);

		// You can't attach modifiers if the container is detached.
		if (isAttached()) {
			childModifiers.attachTo(services, false);
		}
	}

	@Override
	public void detach() {
		// Children are detached before the group so they can still reach the parent surface while
		// detaching.
		if (isAttached()) {
			childModifiers.detach();
		}

		super.detach();
	}

	/**
	 * Returns a child ChartModifier by its EventGroupTag.
	 * <p>
	 * EventGroupTag is used to reference a particular ChartModifier in the {@link IIxveVioSurface} ChartModifier
	 * collection.
	 * </p>
	 * 
	 * @param name
	 *            the group tag
	 * @return the ChartModifier or null if not found
	 */
	public final IChartModifier getChildModifierByTag(String name) {
		for (IChartModifier m : childModifiers) {
			// compareTo on each child tag throws if a child tag is null; a null name also throws
			// when compared.
			if (m.getEventsGroupTag().compareTo(name) == 0)
				return m;
		}

		return null;
	}

	/**
	 * Return child ChartModifiers, managed by this ChartModifier
	 * 
	 * @return Child ChartModifiers collection
	 */
	public final ChartModifierCollection getChildModifiers() {
		return childModifiers;
	}

	@Override
	public IHitTestable getEventsSource() {
		return getModifierSurface();
	}

	/**
	 * Indicates the tag of the Event Group of child ChartModifiers to receive events by
	 */
	@Override
	public final String getMotionEventGroup() {
		return motionEventGroup;
	}

	protected boolean isTouchArgsValidForModifier(ModifierTouchEventArgs e, IChartModifier modifier) {
		// A disabled child never sees the event; a child sees an event already handled by an
		// earlier child only if it opts in to handled events.
		return modifier.getIsEnabled() && (modifier.getReceiveHandledEvents() || !e.isHandled);
	}

	@Override
	public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args) {
		childModifiers.onAnnotationsCollectionChanged(args);
	}

	@Override
	public void onAnnotationsDrasticallyChanged() {
		childModifiers.onAnnotationsDrasticallyChanged();
	}

	@Override
	public void onGenericMotion(ModifierTouchEventArgs e) {
		// Children are visited in collection order, so an earlier child that marks the event
		// handled can hide it from later ones.
		for (int i = 0, size = childModifiers.size(); i < size; i++) {
			IChartModifier modifier = childModifiers.get(i);
			if (isTouchArgsValidForModifier(e, modifier)) {
				modifier.onGenericMotion(e);
			}
		}
	}

	@Override
	protected void onIsEnabledChanged(boolean isEnabled) {
		// The base handler is not called; the group only pushes the new state down, which
		// overrides each child's own enabled setting.
		for (IChartModifier childModifier : childModifiers) {
			childModifier.setIsEnabled(isEnabled);
		}
	}

	@Override
	public void onParentSurfaceResized(ResizedMessage resizedMessage) {
		childModifiers.onParentSurfaceResized(resizedMessage);
	}

	@Override
	public void onRenderSurfaceRendered(RenderedMessage message) {
		childModifiers.onRenderSurfaceRendered(message);
	}

	@Override
	public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
		ChangeListenerHelpers.onRenderableSeriesCollectionChanged(childModifiers, args);
	}

	@Override
	public void onRenderableSeriesDrasticallyChanged() {
		ChangeListenerHelpers.onRenderableSeriesDrasticallyChanged(childModifiers);
	}

	@Override
	public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<? extends IRenderableSeriesCore> args) {
		ChangeListenerHelpers.onSelectedSeriesCollectionChanged(childModifiers, args);
	}

	@Override
	public void onTouch(ModifierTouchEventArgs e) {
		for (int i = 0, size = childModifiers.size(); i < size; i++) {
			IChartModifier modifier = childModifiers.get(i);
			if (isTouchArgsValidForModifier(e, modifier)) {
				modifier.onTouch(e);
			}
		}
	}

	@Override
	public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
		ChangeListenerHelpers.onXAxesCollectionChanged(childModifiers, args);
	}

	@Override
	public void onXAxesDrasticallyChanged() {
		ChangeListenerHelpers.onXAxesDrasticallyChanged(childModifiers);	
	}

	@Override
	public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
		ChangeListenerHelpers.onYAxesCollectionChanged(childModifiers, args);
	}

	@Override
	public void onYAxesDrasticallyChanged() {
		ChangeListenerHelpers.onYAxesDrasticallyChanged(childModifiers);
	}

	public final void setChildModifiers(ChartModifierCollection value) {
		// Assigning the same collection is a no-op, so its children are not detached and
		// reattached.
		if (childModifiers == value) {
			return;
		}
		// Detach any previous children
		if (childModifiers != null) {
			// The old children are detached whether or not the group is attached; null is allowed
			// and leaves the group without children.
			childModifiers.detach();
		}

		childModifiers = value;

		// Attach new children
		if (value != null && isAttached()) {
			value.attachTo(getParentSurface().getServices(), false);
		}
	}

	/**
	 * Sets the child ChartModifiers events group tag.
	 * 
	 * @param motionEventGroup
	 *            The events group tag
	 * @see IReceiveMotionEventGroup
	 */
	public final void setMotionEventGroup(String motionEventGroup) {
		this.motionEventGroup = motionEventGroup;
	}
}
