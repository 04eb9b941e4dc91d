package com.rentavan.charts;

import java.util.List;

/**
 * DataValueInterpolator which does not interpolate the data.
 */
class IdentityInterpolator {
    static final DataValueInterpolator IDENTITY = new DataValueInterpolator() {

        @Override
        public List<Data> getDataValuesForDisplay(List allData) {
            return allData;
        }
    };
}
