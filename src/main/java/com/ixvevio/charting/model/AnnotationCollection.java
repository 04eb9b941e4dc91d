/*
 * Annotation list with single selection: selecting one annotation first clears the selected flag
 * on every annotation in the list.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

public class AnnotationCollection extends ObservableCollection<IAnnotation>
{
	public AnnotationCollection(Collection<? extends IAnnotation> collection) {
		super(collection);
	}

	public AnnotationCollection() {
		super();
	}

	public final void deselectAll()
	{
		for (int i = 0; i < size(); i++)
		{
			IAnnotation annotation = get(i);
			annotation.setSelected(false);
		}
	}

	/**
	 * Returns false and changes nothing when the annotation is not editable, is already selected
	 * or is not attached; otherwise it deselects all and then selects only this one.
	 */
	public final boolean trySelectAnnotation(IAnnotation newSelectedAnnotation)
	{
		if (newSelectedAnnotation.getIsEditable() && !newSelectedAnnotation.isSelected() && newSelectedAnnotation.isAttached())
		{
			deselectAll();
			newSelectedAnnotation.setSelected(true);
			return true;
		}

		return false;
	}
}
