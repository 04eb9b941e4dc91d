/*
 * An observable collection of AnnotationLabel items that can start empty or be filled from an
 * existing collection.
 */
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

public class AnnotationLabelCollection extends ObservableCollection<AnnotationLabel>
{
    public AnnotationLabelCollection(Collection<? extends AnnotationLabel> c)
    {
        super(c);
    }

    public AnnotationLabelCollection()
    {
        super();
    }
}
