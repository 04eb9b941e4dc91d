/*
 * A contract for picking, from an adapter's full list, the values to show.
 */
package com.rentavan.charts;

import java.util.List;

/**
 * Chooses, from all the data of an adapter, the values that a series shows.
 */
interface DataValueInterpolator {

    List<Data> getDataValuesForDisplay(List allData);
}
