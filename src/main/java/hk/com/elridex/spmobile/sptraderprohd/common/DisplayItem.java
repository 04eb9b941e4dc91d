/*
 * Pairs a display title with an arbitrary value, with a label that starts out equal to the title.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * One entry of a spinner or list: a title shown to the user and the value behind it. Adapters show
 * toString(), which is the label; the label is the title unless a subclass sets another.
 */
public class DisplayItem {

    protected String title;
    protected Object value;
    /**
     * Only subclasses can change this, since there is no setter; it is what toString returns.
     */
    protected String label;

    public DisplayItem(String title, Object value) {
        this.title = title;
        this.value = value;
        this.label = title;
    }

    public String getTitle() {
        return title;
    }

    public Object getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
