/*
 * Bottom sheet for one option quote with three actions: request a quote, open the order screen,
 * and toggle the product's bookmark in the watch list. setApp, setApiProxy and setProduct must all
 * be called before the dialog is set up. setupDialog reads all three to build the localized labels
 * and to decide the bookmark state. The bookmark button's tag holds the next action, and each tap
 * keeps the label, the tag and the repository in step. A quote request opens a quantity dialog;
 * its confirm button sends the request and closes the sheet.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.InputDialog;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.util2.UiHelper;
import app.option.OptionQuote;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QuoteBottomSheetFragment extends BottomSheetDialogFragment {

    private Button quoteRequestButton;
    private Button placeOrderButton;
    private Button bookmarkButton;
    private TextView titleView;
    private OptionQuote product;
    private SPNativeApiProxyWrapper apiProxy;
    private ApiApplication app;

    public void setApp(ApiApplication app) {
        this.app = app;
    }

    public void setApiProxy(SPNativeApiProxyWrapper apiProxy) {
        this.apiProxy = apiProxy;
    }

    public void setProduct(OptionQuote product) {
        this.product = product;
    }

    /**
     * Dismisses the fragment once the sheet reaches the hidden state, so swiping the sheet away
     * ends the dialog.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void setupDialog(Dialog dialog, int style) {

        super.setupDialog(dialog, style);
        // Inflated with a null parent; the dialog provides the parent when setContentView runs
        // below.
        View contentView = View.inflate(getContext(), R.layout.fragment_options_master_bottom_sheet, null);
        quoteRequestButton = (Button) contentView.findViewById(R.id.buttonQuoteRequest);
        placeOrderButton = (Button) contentView.findViewById(R.id.buttonPlaceOrder);
        bookmarkButton = (Button) contentView.findViewById(R.id.buttonToggleBookmark);
        titleView = (TextView) contentView.findViewById(R.id.textViewTitle);

        quoteRequestButton.setText(Strings.getString(apiProxy.getLanguage(), TradingKey.QUOTE_REQUEST));
        placeOrderButton.setText(Strings.getString(apiProxy.getLanguage(), TradingKey.PLACE_ORDER));

        // The trading session's current page number is used as the account id that keys the
        // bookmark list.
        int accountId = app.getTradingSession().getCurrentPage();
        // The starting label and tag depend on whether this code is already bookmarked for the
        // account; the click handler acts on the tag, not on the label.
        if (app.getWatchListRepository().contains(accountId, product.getCode())) {

            bookmarkButton.setText(Strings.getString(apiProxy.getLanguage(), TradingKey.REMOVE_BOOKMARK));
            bookmarkButton.setTag(BookmarkAction.REMOVE);
        } else {

            bookmarkButton.setText(Strings.getString(apiProxy.getLanguage(), TradingKey.ADD_BOOKMARK));
            bookmarkButton.setTag(BookmarkAction.ADD);
        }
        titleView.setText(product.getName());
        bookmarkButton.setOnClickListener(new BookmarkClickListener());
        placeOrderButton.setOnClickListener(new ProductDetailClickListener());
        quoteRequestButton.setOnClickListener(new QuoteRequestClickListener());
        dialog.setContentView(contentView);
        // The content view has a parent only after setContentView, so this lookup must stay after
        // that call; parent layout params that are not CoordinatorLayout params would make the
        // cast throw.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // The hide callback is attached only when the parent's behavior is a BottomSheetBehavior.
        if (behavior != null && behavior instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
    }

    /**
     * The next action the bookmark button will perform, stored in the button's tag.
     */
    enum BookmarkAction {
        ADD,
        REMOVE;
    }

    class BookmarkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View buttonView) {

            // With no tag there is no known action, so the tap does nothing.
            Object tag = bookmarkButton.getTag();
            if (tag == null)
                return;

            // The account id is read again at click time, so the current page at the moment of the
            // tap decides which list changes.
            int accountId = app.getTradingSession().getCurrentPage();
            BookmarkAction outcome = (BookmarkAction) tag;
            // Each branch updates the repository, then flips the label and the tag to the opposite
            // action. For example, ADD stores the code and leaves the button showing remove with
            // the tag REMOVE, so the next tap undoes it.
            switch (outcome) {
                case ADD:
                    app.getWatchListRepository().add(accountId, product.getCode());
                    bookmarkButton.setText(Strings.getString(apiProxy.getLanguage(), TradingKey.REMOVE_BOOKMARK));
                    bookmarkButton.setTag(BookmarkAction.REMOVE);
                    break;
                case REMOVE:
                    app.getWatchListRepository().remove(accountId, product.getCode());
                    bookmarkButton.setText(Strings.getString(apiProxy.getLanguage(), TradingKey.ADD_BOOKMARK));
                    bookmarkButton.setTag(BookmarkAction.ADD);
                    break;
            }
        }
    }

    class ProductDetailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View buttonView) {

            Map<String, String> arguments = new HashMap<String, String>();
            // The order screen receives the product code under the key ProductCode.
            arguments.put("ProductCode", product.getCode());
            UiHelper.openAddOrderWithExtras(QuoteBottomSheetFragment.this.getActivity(), arguments);
        }
    }



    class QuoteRequestClickListener implements View.OnClickListener {

        @Override
        public void onClick(View buttonView) {

            Language lang = apiProxy.getLanguage();
            // The title is the product name, a blank line, then the localized quote request text
            // and the quantity prompt joined by a dash.
            String title = product.getName() + "\r\n\r\n" + Strings.getString(lang, TradingKey.QUOTE_REQUEST)
                    + " - " + Strings.getString(lang, TradingKey.TITLE_INPUT_QUOTE_REQUEST_QTY);
            InputDialog inputDialog = new InputDialog(QuoteBottomSheetFragment.this.getActivity(), QuoteBottomSheetFragment.this.getView(), lang, title, Strings.getString(lang, TradingKey.QTY));
            // The quantity field is prefilled with 1, the same value used as the fallback when
            // parsing fails.
            inputDialog.setInputText("1");
            inputDialog.setInputType(3);
            inputDialog.setPositiveButton(Strings.getString(lang, TradingKey.CONFIRM), new QuantityConfirmListener(inputDialog));
            inputDialog.show();
        }
    }

    /**
     * Confirm handler that keeps the quantity dialog so it can read the typed text and its window
     * token.
     */
    class QuantityConfirmListener implements DialogInterface.OnClickListener {

        private InputDialog dialog;

        public QuantityConfirmListener(InputDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // Input that fails to parse, such as an empty field, "abc" or a number beyond the int
            // range, leaves the default of 1; a parsed zero or negative number is sent as typed.
            int qty = 1;
            try {
                qty = Integer.valueOf(dialog.getInput().getText().toString());
            } catch (Exception e) {

            }
            apiProxy.requestQuote(product.getCode(), qty,(char) 0);
            // Hides the keyboard opened for the quantity field before the sheet is dismissed.
            InputMethodManager inputManager = (InputMethodManager)QuoteBottomSheetFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(dialog.getInput().getWindowToken(), 0);
            QuoteBottomSheetFragment.this.dismiss();
        }
    }

}
