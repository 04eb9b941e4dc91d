/*
 * Mutable holder for a minimum, a maximum and a step value plus a title. The boxed Integer fields
 * stay null until set, so callers that unbox a getter's result must check it first or risk a
 * NullPointerException.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public class MarketLevels {
    private Integer minValue;
    private Integer maxValue;
    private Integer stepValue;
    private String title;

    public Integer getMinValue() {
        return minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getStepValue() {
        return stepValue;
    }

    public String getTitle() {
        return title;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setStepValue(Integer stepValue) {
        this.stepValue = stepValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
