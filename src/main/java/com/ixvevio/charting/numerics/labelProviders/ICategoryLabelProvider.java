package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.data.numerics.SearchMode;

import java.util.Date;

/**
 * The label provider of a category date axis, which maps data indices to dates and back.
 */
public interface ICategoryLabelProvider extends ILabelProvider {
    /**
     * @return the index of the data point nearest to the date
     */
    int transformDataToIndex(Date data);

    /**
     * @return the index of the data point found for the date with the given search mode
     */
    int transformDataToIndex(Date data, SearchMode searchMode);

    /**
     * @return the date of the data point at the index (extrapolated outside the data)
     */
    Date transformIndexToData(int index);

    /**
     * @return the time between two bars, in milliseconds
     */
    double getBarTimeFrame();
}
