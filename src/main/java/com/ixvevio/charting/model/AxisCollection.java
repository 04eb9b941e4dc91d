/*
 * Observable list of axes that leaves at most one axis flagged primary after each change and looks
 * axes up by id. Each constructor registers an observer for every change. A primary axis among the
 * new items wins, else the existing primary stays, else the first axis becomes primary; all other
 * axes are then cleared. Lookups by id throw UnsupportedOperationException when two axes share an
 * id, and optionally when none matches.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.utility.Predicates;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class AxisCollection extends ObservableCollection<IAxis>
{
    /**
     * Example: with A (primary) and B, adding a primary C picks C from the new items and clears A
     * and B. If A is removed instead, there are no new items and no primary remains, so B, now
     * first, becomes primary.
     */
    private final ICollectionObserver<IAxis> axisChangedObserver = new ICollectionObserver<IAxis>()
    {
        @Override
        public void onCollectionChanged(ObservableCollection<IAxis> collection, CollectionChangedEventArgs<IAxis> args)
        {
            List<IAxis> newItems = args.getNewItems();
            IAxis axisToSetIsFirstOn = newItems != null ? ListUtil.firstOrDefault(newItems, Predicates.PRIMARY_AXIS_PREDICATE) : null;
            // if no new axis is primary then the current primary axis stays
            if (axisToSetIsFirstOn == null)
            {
                axisToSetIsFirstOn = getPrimaryAxis();
                // if no IsPrimary has been found then the first axis is default
                if (axisToSetIsFirstOn == null)
                {
                    axisToSetIsFirstOn = ListUtil.firstOrDefault(collection);
                    if (axisToSetIsFirstOn != null)
                        axisToSetIsFirstOn.setIsPrimaryAxis(true);
                }
            }
            for (IAxis axis : collection)
            {
                // only one axis may stay primary
                if (axis != axisToSetIsFirstOn)
                    axis.setIsPrimaryAxis(false);
            }
        }
    };

    public AxisCollection(Collection<? extends IAxis> collection) {
		super(collection);

        setUpObserver();
    }

	public AxisCollection() {
		super();

		setUpObserver();
	}

	public final IAxis getDefault()
	{
		// Returns null for an empty list without searching; otherwise finds the axis whose id is
		// "DefaultAxisId", which is also null when no axis has that id.
		return size() > 0 ? getAxisById("DefaultAxisId", false) : null;
	}

	/**
	 * With throwIfMissing false this gives the same result as the one-argument overload; a
	 * duplicated id still throws from that overload.
	 */
	public IAxis getAxisById(final String axisId, boolean throwIfMissing)
	{
        IAxis axis = getAxisById(axisId);

        if (throwIfMissing && axis == null)
        {
            String axisIdName = Objects.toString(axisId);

            String errorMessage = String.format("AxisCollection.getAxisById('%s') returned no axis with ID=%s. " +
                            "Please check you have added an axis with this Id to the AxisCollection",
                    axisIdName, axisIdName);

            throw new UnsupportedOperationException(errorMessage);
        }

		return axis;
	}

    public IAxis getAxisById(final String axisId)
    {
        try
        {
            // A missing id yields null here rather than an error, which the two-argument overload
            // relies on to detect absence.
            return ListUtil.singleOrDefault(this, new Predicate()
                {
                    @Override
                    public boolean select(Object item)
                    {
                        IAxis axis = (IAxis)item;
                        return Objects.equals(axis.getAxisId(), axisId);
                    }
                });
        }
        catch(UnsupportedOperationException e)
        {
            // singleOrDefault throws when several axes share the same id
            String axisIdName = Objects.toString(axisId);

            String errorMessage = String.format("AxisCollection.getAxisById('%s') returned more than one axis with the ID=%s. " +
                            "Please check you have assigned correct axis Ids when you have multiple axes in IxveVio",
                    axisIdName, axisIdName);

            throw new UnsupportedOperationException(errorMessage);
        }
    }

    protected final IAxis getPrimaryAxis()
    {
        return ListUtil.firstOrDefault(this, Predicates.PRIMARY_AXIS_PREDICATE);
    }

    protected final boolean hasPrimaryAxis()
    {
        return ListUtil.any(this, Predicates.PRIMARY_AXIS_PREDICATE);
    }

    /**
     * Called after the initial items are already in the list, so the observer never sees them and
     * the first-axis default is applied here directly; unlike the observer, this does not clear
     * extra primary flags when several initial axes are flagged.
     */
    private void setUpObserver()
    {
        removeObserver(axisChangedObserver);
        addObserver(axisChangedObserver);

        // if no axis is marked as primary the first axis becomes primary
        IAxis firstAxis = ListUtil.firstOrDefault(this);
        boolean hasPrimaryAxis = hasPrimaryAxis();
        if (!hasPrimaryAxis && firstAxis != null)
            firstAxis.setIsPrimaryAxis(true);
    }
}
