/*
 * Drives the product ticket screen the way a user reaches and uses it, for the order and position
 * tests. open resets the stub back end, logs in, opens the ticket from the watch list and waits
 * for it to settle. The returned object then chains field entry, clicks and buy or sell on
 * whichever ticket fragment is shown. Results are read back from the app's own order cache
 * (orders, lastOrder) and from Robolectric's latest alert dialog (dialogMessage, question,
 * answerDialog). Most steps call idle afterwards so that posted UI work and back-end reports run
 * before the next step looks at the screen.
 */
package hk.com.elridex.spmobile.sptraderprohd.orders;

import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.util2.UiHelper;
import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.NamedValue;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.AbstractOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity;
import stub.trading.TradingBackEnd;
import testsupport.Login;

/**
 * The product's ticket screen (ScrollableQuotePriceAddOrderActivity) as a user reaches it: logged in as DEMO01,
 * then opened from the watch list the way its rows do (UiHelper.openAddOrder). Drives the ticket through its views.
 */
public final class TicketScreen {
    /**
     * For the tests of these screens: spinners select as on a phone (after layout, only on a change), not at once on
     * every setSelection (the tickets' type list would otherwise re-select itself without end). Cleared after each test.
     */
    public static TestRule phoneSpinners() {
        // An ExternalResource rule puts the property in place before each test and removes it
        // afterwards, so it does not leak into other test classes in the same JVM.
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }

    /**
     * The screen under test, kept public so tests can reach its settings and views directly.
     */
    public final ScrollableQuotePriceAddOrderActivity activity;
    /**
     * The activity's own API wrapper, whose order cache orders() reads.
     */
    public final SPNativeApiProxyWrapper api;

    private TicketScreen(ScrollableQuotePriceAddOrderActivity activity) {
        this.activity = activity;
        this.api = activity.getApiProxyWrapper();
    }

    public static TicketScreen open(String productCode) throws Exception {
        // Resetting first makes every test start from the same stub state, including DEMO01's
        // previous-day HSIZ6 position that the positions tests rely on.
        TradingBackEnd.reset();
        Activity watch = Login.as("DEMO01", "demo1234");
        // Waits so that the login's reports and the watch list settle before a row action is
        // taken.
        idle(1000);
        UiHelper.openAddOrder(watch, productCode, false);
        // openAddOrder only records an intent on the watch screen; next is what actually starts
        // the ticket.
        TicketScreen screen = new TicketScreen((ScrollableQuotePriceAddOrderActivity) next(watch));
        // The longer wait lets the ticket receive its first quote before fields are typed.
        idle(1500);
        return screen;
    }


    /** The ticket screen that another screen opened. */
    public static TicketScreen on(Activity screen) {
        // The cast fails at once if another screen was opened instead.
        return new TicketScreen((ScrollableQuotePriceAddOrderActivity) screen);
    }

    /** Starts the screen that the given one asked for. */
    public static Activity next(Activity from) throws Exception {
        // Started intents are consumed one at a time, so each call to next takes the oldest one
        // that has not been taken yet.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Skips what the platform starts on the app's behalf (e.g. the permission request).
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(from.getPackageName()))) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Reached when the queue holds no intent for the app's own package.
        if (intent == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        Activity started = testsupport.Login.start(intent).get();
        // Lets the started screen finish its first layout and data load.
        idle(500);
        return started;
    }

    /** The ticket shown now. */
    public AbstractOrderTicketFragment ticket() {
        // Several ticket fragments can be attached at once. Only the one whose view is actually
        // shown counts, so type changes are followed automatically.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AbstractOrderTicketFragment && f.getView() != null && f.getView().isShown()) {
                return (AbstractOrderTicketFragment) f;
            }
        }
        throw new AssertionError("no ticket shown");
    }

    /** Picks the ticket type (200 normal ... 207 time to send) in the ticket's order type list. */
    public TicketScreen type(int kind) {
        Spinner spinner = ticket().getView().findViewById(R.id.spinnerOrderType);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each entry of the type list holds a NamedValue whose value is an Integer ticket
            // kind. The first entry whose kind equals the given one is selected.
            if (((Integer) ((NamedValue) spinner.getItemAtPosition(i)).getValue()) == kind) {
                spinner.setSelection(i);
                // With real spinner selection the listener fires after layout, so the wait lets
                // the new ticket fragment appear.
                idle(300);
                return this;
            }
        }
        throw new AssertionError("ticket type " + kind + " is not offered");
    }

    /** Types into the value field of an input row (R.id.inputViewXxx) of the ticket shown. */
    public TicketScreen enter(int inputViewId, String text) {
        // Every input row wraps a shared editTextValue field, so one row id is enough to reach the
        // text box.
        View row = ticket().getView().findViewById(inputViewId);
        ((EditText) row.findViewById(R.id.editTextValue)).setText(text);
        return this;
    }

    public TicketScreen click(int id) {
        View view = ticket().getView().findViewById(id);
        // performClick returns false when a view has no click listener. A CompoundButton still
        // toggles its own state without one, so that case is not treated as a failure.
        if (!view.performClick() && !(view instanceof android.widget.CompoundButton)) {
            throw new AssertionError("nothing happened on " + view.getResources().getResourceEntryName(id));
        }
        idle(100);
        return this;
    }

    /** Buy (or sell) and confirm, then lets the back end answer. */
    public TicketScreen buy() {
        // The first button shows the confirm step and the second one sends; settle then lets the
        // back end's report arrive in the order cache.
        return click(R.id.buttonBuy).click(R.id.buttonBuyConfirm).settle();
    }

    public TicketScreen sell() {
        return click(R.id.buttonSell).click(R.id.buttonSellConfirm).settle();
    }

    public TicketScreen settle() {
        idle(500);
        return this;
    }

    /** The account's orders as the app holds them from the back end's reports (working and done), oldest first. */
    public List<SPApiOrder> orders() {
        List<SPApiOrder> all = new ArrayList<>();
        // Order numbers are looked up from 1 upwards, and the loop ends at the first number the
        // cache does not know. An account with no orders therefore gives an empty list.
        for (int no = 1; ; no++) {
            SPApiOrder o = api.getCacheHolder().getOrderCache().findByAccOrderNo(api.getLastAccount(), no);
            if (o == null) {
                return all;
            }
            all.add(o);
        }
    }

    public SPApiOrder lastOrder() {
        List<SPApiOrder> all = orders();
        if (all.isEmpty()) {
            throw new AssertionError("no order reached the back end");
        }
        // The highest number found is the newest order.
        return all.get(all.size() - 1);
    }

    /** The message of the dialog shown last (then closed), or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was already dismissed counts as none, so a dialog read earlier is not
        // reported a second time.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String message = String.valueOf(shadowOf(dialog).getMessage());
        // Dismissing it here keeps a later call from seeing the same message again.
        dialog.dismiss();
        return message;
    }

    /** The message of the dialog shown now, left open; null when none is shown. */
    public static String question() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Unlike dialogMessage, this leaves the dialog open so that answerDialog can press one of
        // its buttons.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button of the dialog shown last. */
    public static void answerDialog(int which) {
        // Expects a dialog to exist; with none, the following call throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // The button's action may send an order, so the wait lets its report arrive.
        idle(500);
    }

    /** The texts of the rows that a list shows, each row's texts joined by spaces. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asking the adapter for a fresh view, with no convert view, builds every row even
            // when the list has not laid it out on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(texts(row).trim());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by a space. For
     * example, a row holding "HSIZ6" and "Net: 3@19680" gives "HSIZ6 Net: 3@19680 ", and rows()
     * trims the trailing space.
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
