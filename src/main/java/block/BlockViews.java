/*
 * Holds the four views of one block so callers can fill or empty its texts without looking them up
 * again. The fields are public and final, fixed once at construction.
 */
package block;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one block of a PagedBlockFragment (layout view_paged_block): the framed region and
 * its three texts, the product code on top and two figures below it.
 */
public class BlockViews {

    public final View container;
    public final TextView codeView;
    public final TextView priceView;
    public final TextView changeView;

    public BlockViews(View container, TextView codeView, TextView priceView, TextView changeView) {
        this.container = container;
        this.codeView = codeView;
        this.priceView = priceView;
        this.changeView = changeView;
    }

    /**
     * Empties the texts of a block that shows no item.
     */
    public void clear() {
        // Only the texts are emptied; the container and its visibility are untouched, so an empty
        // block keeps its place in the layout.
        codeView.setText("");
        priceView.setText("");
        changeView.setText("");
    }
}
