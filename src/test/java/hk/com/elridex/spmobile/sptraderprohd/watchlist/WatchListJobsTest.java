package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.answerDialog;
import static hk.com.elridex.spmobile.sptraderprohd.login.Screens.idle;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.logIn;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.next;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.rowWith;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.settle;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.tab;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.tapRow;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.tapRowByTouch;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.text;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.texts;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.touch;
import static hk.com.elridex.spmobile.sptraderprohd.watchlist.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spcore.cache.WatchListPage;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import app.profile.ProfileSteps;
import app.util2.UiHelper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;
import hk.com.elridex.spmobile.sptraderprohd.orders.TicketScreen;
import stub.trading.TradingBackEnd;
import stub.trading.TradingData;
import org.robolectric.android.controller.ActivityController;

/** The watch list, its pages and the product search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WatchListJobsTest {

    // A spinner tells its listener of a selection only when it changes, as on a device.
    @Rule
    public final TestRule phoneSpinners = TicketScreen.phoneSpinners();

    /**
     * Kept so a test can pause home before a screen it starts and resume it after that screen
     * finishes, before reading what home shows.
     */
    private ActivityController<? extends Activity> homeScreen;
    private Activity home;
    private ApiApplication app;

    @Before
    public void logInAsDemo() throws Exception {
        // The back end is reached through a static get, so its state outlives a test; resetting it
        // before logging in gives each test the same prices and account.
        TradingBackEnd.reset();
        homeScreen = logIn("DEMO01", "demo1234");
        home = homeScreen.get();
        app = (ApiApplication) home.getApplication();
    }

    private View watchList() throws Exception {
        // The watch list tab is pressed and settled first, so the page has loaded before its view
        // is looked up.
        home.findViewById(R.id.buttonWatchList).performClick();
        settle();
        return home.findViewById(R.id.watchListView);
    }

    @Test
    public void watchListShowsTheLivePricesOfItsProducts() throws Exception {
        app.getWatchListRepository().add(1, "CLF7"); // on the user's list from an earlier day
        final ListView list = watchList().findViewById(android.R.id.list);
        assertEquals("CLF7", text(list.getChildAt(0), R.id.textViewProductCode));

        for (double price : new double[] {72.18, 70.95}) {
            TradingBackEnd.get().tradeAt("CLF7", price);
            // The first check waits for the back end's last price (quote[2]) to come within 0.1 of
            // the trade, so a row still showing the previous price cannot pass. After that, last,
            // bid (quote[0]) and ask (quote[1]) must match to two places, e.g. 72.18 shown as
            // "72.18".
            assertTrue("row follows the market to " + price, waitFor(3000, () -> {
                double[] quote = TradingBackEnd.get().quote("CLF7");
                View row = list.getChildAt(0);
                return Math.abs(quote[2] - price) < 0.1
                        && text(row, R.id.textViewLastPrice).equals(String.format("%.2f", quote[2]))
                        && text(row, R.id.textViewBestBidPrice).equals(String.format("%.2f", quote[0]))
                        && text(row, R.id.textViewBestAskPrice).equals(String.format("%.2f", quote[1]));
            }));
            // The white change stands on a frame that the row tints in the up or down colour (close 71.35).
            View change = list.getChildAt(0).findViewById(R.id.priceChangeView);
            // 72.18 is above the close of 71.35 and takes the change colour; 70.95 is below it and
            // takes the default one, so both cases are checked.
            int tint = price > 71.35 ? app.getPriceChangeColor() : app.getPriceChangeColorDefault();
            assertTrue(change.getBackground() != null && change.getBackgroundTintList().getDefaultColor() == tint);
        }
    }

    @Test
    public void aSearchWithoutMatchSaysSo() throws Exception {
        Activity search = openSearch();
        // true submits the query, so the search runs rather than the text only being typed.
        searchView(search).setQuery("ZZZ", true);
        settle();
        assertEquals("No Product Found", text(search.getWindow().getDecorView(), R.id.sectionTitleView));
        assertEquals(0, ((ListView) search.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void aProductFoundBySearchIsAdded() throws Exception {
        Activity search = openSearch();
        ListView results = search.findViewById(android.R.id.list);
        searchView(search).setQuery("hang seng", true);
        settle();
        // Narrows the results to futures first; HSIZ6 is then looked for in the list that tap
        // leaves.
        tapRow(results, rowWith(results, "Futures"));
        int row = rowWith(results, "HSIZ6");
        // The add action is clicked on a row view built by the adapter, so the row need not be on
        // screen.
        results.getAdapter().getView(row, null, results).findViewById(R.id.imageViewCustomAction1).performClick();
        search.findViewById(R.id.action_done).performClick();
        assertTrue(search.isFinishing());
        // openSearch paused home, so the list is read only after home resumes and settles.
        homeScreen.resume();
        settle();
        assertEquals(Arrays.asList("HSIZ6"), shownCodes(home.findViewById(R.id.watchListView).findViewById(android.R.id.list)));
    }

    @Test
    public void theSearchScreenBrowsesFromTheMarketsToTheirProducts() throws Exception {
        Activity search = openSearch();
        final ListView rows = search.findViewById(android.R.id.list);
        // The market list arrives over HTTP, so waiting for NYMEX shows the markets have loaded
        // before HKFE is tapped.
        assertTrue(waitFor(3000, () -> rowWith(rows, "NYMEX") >= 0));
        tapRow(rows, rowWith(rows, "HKFE"));
        tapRow(rows, rowWith(rows, "HHI"));
        assertEquals("HHI", text(search.getWindow().getDecorView(), R.id.sectionTitleView));
        assertTrue(rowWith(rows, "HHIZ6") >= 0);
    }

    private Activity openSearch() throws Exception {
        watchList().findViewById(R.id.imageButtonSearch).performClick();
        // Home is paused as the system pauses it when the search screen comes on top.
        homeScreen.pause();
        return next(home);
    }

    @Test
    public void quoteAndTickerScreensShowDepthAndTradesAndTheQuoteFillsTheTicket() throws Exception {
        app.getWatchListRepository().add(1, "HSIZ6");
        ListView list = watchList().findViewById(android.R.id.list);
        tapRow(list, 0);
        Activity quote = next(home);
        TradingBackEnd.get().tradeAt("HSIZ6", 19900);
        final TableLayout depth = quote.findViewById(R.id.tableBidAskQueue);
        // Each row: bid qty, bid, ask, ask qty, then a recent trade's price and qty.
        assertTrue(waitFor(3000, () -> {
            double[] top = TradingBackEnd.get().quote("HSIZ6");
            List<String> row = texts(depth.getChildAt(0));
            // Cells 1 and 2 of the first depth row are the best bid and ask as whole numbers: a
            // bid of 19890.0 shows as 19890.
            return row.get(1).equals(String.format("%.0f", top[0])) && row.get(2).equals(String.format("%.0f", top[1]));
        }));
        // Cell 4 of every row is a recent trade's price; one of them must be the 19900 traded
        // above.
        assertTrue(column(depth, 4).contains("19900"));

        TextView ask = (TextView) ((ViewGroup) depth.getChildAt(0)).getChildAt(2);
        String askPrice = ask.getText().toString();
        // A down and an up inside the ask cell, at (2, 2) of its own coordinates, make a tap; it
        // must open the order ticket with that ask as its price.
        touch(ask, MotionEvent.ACTION_DOWN, 2, 2);
        touch(ask, MotionEvent.ACTION_UP, 2, 2);
        View ticket = quote.findViewById(R.id.normalOrderTicketContainer);
        assertTrue(ticket.isShown());
        assertEquals(askPrice, text(ticket.findViewById(R.id.inputViewPrice), R.id.editTextValue));

        // The ticker screen, opened from the market overview.
        home.findViewById(R.id.buttonOverview).performClick();
        final ListView markets = home.findViewById(R.id.marketOverview).findViewById(android.R.id.list);
        // The overview's rows come over HTTP; waiting for any child means the list is laid out
        // before a row is touched.
        assertTrue(waitFor(3000, () -> markets.getChildCount() > 0));
        tapRowByTouch(markets, rowWith(markets, "HSIZ6"));
        Activity ticker = next(home);
        ticker.findViewById(R.id.tickerButton).performClick();
        for (int i = 1; i <= 10; i++) {
            // Ten trades rise from 19780 to 19870 in steps of 10, and the last one is the newest.
            TradingBackEnd.get().tradeAt("HSIZ6", 19770 + 10 * i);
        }
        final ListView trades = ticker.findViewById(R.id.tickerListView);
        assertTrue(waitFor(3000, () -> texts(trades).toString().contains("19870")));
        // The last ten trades, newest first: time, quantity and price (a tick of the market may have come after them).
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < trades.getAdapter().getCount(); i++) {
            List<String> row = texts(trades.getAdapter().getView(i, null, trades));
            assertEquals(row.toString(), 2, row.size());
            // The second text holds quantity and price; the greedy pattern drops everything up to
            // the last space, leaving the price.
            prices.add(row.get(1).replaceAll(".* ", ""));
        }
        // 19870 should stand just above 19860. If a market tick came after the trades, the list
        // starts with it and newest is 1, not 0.
        int newest = prices.indexOf("19860") - 1;
        assertTrue(prices.toString(), prices.size() == 10 && newest >= 0);
        for (int i = newest; i < 10; i++) {
            // From newest down, the prices fall by 10: with newest 1, rows 1 to 9 read 19870 down
            // to 19790, and the oldest trade, 19780, has dropped out of the ten.
            assertEquals(prices.toString(), String.valueOf(19870 - 10 * (i - newest)), prices.get(i));
        }
        double[] top = TradingBackEnd.get().quote("HSIZ6");
        assertEquals(String.format("%.0f", top[0]), text(ticker.findViewById(R.id.bidAskView), R.id.textViewBestBidPrice));
    }

    @Test
    public void marketOverviewAndMarketPagesOpenAndOptionsMasterShowsTheChainAndGreeks() throws Exception {
        home.findViewById(R.id.buttonOverview).performClick();
        View overview = home.findViewById(R.id.marketOverview);
        final ListView markets = overview.findViewById(android.R.id.list);
        final View tabs = overview.findViewById(R.id.scrollViewContainer);
        // The tabs come from the market list over HTTP, hence the longer wait of five seconds.
        assertTrue(waitFor(5000, () -> texts(tabs).containsAll(Arrays.asList("HKFE", "CME", "NYMEX"))));
        assertTrue(rowWith(markets, "HSIZ6") >= 0);
        TextView cme = tab(overview, "CME");
        // A down and an up at (1, 1) of the tab make a tap on it, and the list must then show
        // ESZ6.
        touch(cme, MotionEvent.ACTION_DOWN, 1, 1);
        touch(cme, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(waitFor(3000, () -> rowWith(markets, "ESZ6") >= 0));

        // The pages that a broker-branded start opens (LoginActivity.backToMarket).
        UiHelper.openMarketsMain(home);
        ListView mainMarkets = next(home).findViewById(R.id.marketWatchListFragment).findViewById(android.R.id.list);
        assertTrue(rowWith(mainMarkets, "HSIZ6") >= 0);
        // A row shows the product beside its price.
        View row = mainMarkets.getChildAt(rowWith(mainMarkets, "HSIZ6"));
        assertTrue(UserSteps.beside(row, R.id.textViewProductCode, R.id.textViewLastPrice));
        UiHelper.openBrokerHome(home);
        assertTrue(next(home).findViewById(R.id.buttonTrade).isShown());

        Activity options = openOptionsMaster();
        View master = options.findViewById(R.id.optionsMasterView);
        final ListView chain = master.findViewById(android.R.id.list);
        // The HSI chain of the picked expiry has four strikes, and row 1 is 19800.
        assertTrue(waitFor(3000, () -> chain.getCount() == 4));
        assertTrue(texts(chain.getAdapter().getView(1, null, chain)).contains("19800"));
        assertFalse(options.findViewById(R.id.progressBarContainer).isShown());

        // A swipe to the right shows the calls' greeks: the 19800 call, near the money, has a delta of about one half.
        touch(chain, MotionEvent.ACTION_DOWN, 50, 40);
        // Down at x 50, a move to 150 and up at 250: 200 pixels to the right with a drift of 4 in
        // y, read as a swipe rather than a tap.
        touch(chain, MotionEvent.ACTION_MOVE, 150, 42);
        touch(chain, MotionEvent.ACTION_UP, 250, 44);
        assertTrue(waitFor(3000, () -> {
            String delta = text(chain.getAdapter().getView(1, null, chain).findViewById(R.id.callGreeksRow), R.id.textViewDeltaVal);
            // Accepts a delta from 0.30 to 0.79, written with two decimals.
            return delta.matches("0\\.[3-7]\\d");
        }));
        // DEMO01 holds one HSIZ6, the underlying: delta one, and no option positions.
        assertEquals("NET Delta: 1.00", text(master, R.id.textViewNetDelta));
    }

    @Test
    public void theBrokersMarketPagesShowSnapshotPricesAsTheOtherScreensDo() throws Exception {
        UiHelper.openMarketsMain(home);
        View markets = next(home).findViewById(R.id.marketWatchListFragment);
        TextView cme = tab(markets, "CME");
        touch(cme, MotionEvent.ACTION_DOWN, 1, 1);
        touch(cme, MotionEvent.ACTION_UP, 1, 1);
        final ListView list = markets.findViewById(android.R.id.list);
        // The row is listed first; its snapshot price fills in when the HTTP answer comes back.
        assertTrue(waitFor(3000, () -> rowWith(list, "ESZ6") >= 0
                && texts(list.getAdapter().getView(rowWith(list, "ESZ6"), null, list)).contains("6025.50")));
        // The snapshot is taken at ESZ6's close of 6025.50, its range five ticks of 0.25 either side.
        List<String> row = texts(list.getAdapter().getView(rowWith(list, "ESZ6"), null, list));
        // Five ticks of 0.25 make 1.25, so the range reads from 6025.50 - 1.25 = 6024.25 to
        // 6025.50 + 1.25 = 6026.75.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("6025.50", "6024.25 - 6026.75")));
    }

    /** Options master opened as its menu entries open it (the demo system lists none: app option 5 is off); the user picks HSI and its expiry. */
    private Activity openOptionsMaster() throws Exception {
        UiHelper.openOptionsMaster(home);
        // Lets the menu's handling start the activity before next asks for its intent.
        idle(100);
        Activity options = next(home);
        // pick waits up to three seconds for each value to be listed, so the expiry list may fill
        // after HSI is chosen.
        pick(options.findViewById(R.id.spinnerInstruments), "HSI");
        pick(options.findViewById(R.id.spinnerExpiry), TradingData.listed("2026-12-30"));
        return options;
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone measures it
    public void onAPhoneScreenTheOptionChainShowsItsStrikesPricedFromTheMarket() throws Exception {
        final ListView chain = openOptionsMaster().findViewById(R.id.optionsMasterView).findViewById(android.R.id.list);
        // Only the rows on the screen are subscribed: all four strikes are there, each call at its market's bid.
        assertTrue(waitFor(3000, () -> {
            for (int i = 0; i < 4; i++) {
                // The strikes are 19600, 19800, 20000 and 20200 (19600 + 200 * i). For i = 1 the
                // call is HSI19800L6, and its buy price must equal that market's bid as a whole
                // number.
                double[] bid = TradingBackEnd.get().quote("HSI" + (19600 + 200 * i) + "L6");
                // Exactly four children are required, so all four strikes must be on this 800 dp
                // high screen at once.
                if (chain.getChildCount() != 4 || !text(chain.getChildAt(i), R.id.textViewCallOptionsBuyPrice).equals(String.format("%.0f", bid[0]))) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void aBuyFromAnOptionRowsOrderSheetShowsInContractsOnTheCallSheet() throws Exception {
        Activity options = openOptionsMaster();
        final ListView chain = options.findViewById(R.id.optionsMasterView).findViewById(android.R.id.list);
        assertTrue(waitFor(3000, () -> chain.getChildCount() == 4));
        View row = chain.getChildAt(1); // the 19800 strike; a tap on its call side opens the call's order sheet
        // x 20 lies on the call side, and y is the middle of row 1 in the list's coordinates.
        touch(chain, MotionEvent.ACTION_DOWN, 20, row.getTop() + row.getHeight() / 2f);
        touch(chain, MotionEvent.ACTION_UP, 20, row.getTop() + row.getHeight() / 2f);
        settle();
        // Every QuoteBottomSheetFragment the tap left in the fragment manager has its place-order
        // button pressed.
        for (Fragment sheet : ((FragmentActivity) options).getSupportFragmentManager().getFragments()) {
            if (sheet instanceof QuoteBottomSheetFragment) {
                ((QuoteBottomSheetFragment) sheet).getDialog().findViewById(R.id.buttonPlaceOrder).performClick();
            }
        }
        TicketScreen ticket = TicketScreen.on(TicketScreen.next(options));
        double ask = TradingBackEnd.get().quote("HSI19800L6")[1];
        // The price is 10 above the ask (an ask of 350 gives "360") and the quantity is 3; then
        // the order is bought.
        ticket.enter(R.id.inputViewPrice, String.format("%.0f", ask + 10)).enter(R.id.inputViewQty, "3").buy();

        touch(chain, MotionEvent.ACTION_DOWN, 50, 40); // a swipe to the right: the call sheet
        touch(chain, MotionEvent.ACTION_MOVE, 150, 42);
        touch(chain, MotionEvent.ACTION_UP, 250, 44);
        assertTrue(waitFor(3000, () -> {
            View call = chain.getChildAt(1).findViewById(R.id.callGreeksRow);
            // The call's last quantity must read as digits in brackets, and its net position as [
            // 3 ] from the buy of 3.
            return text(call, R.id.textViewLastQtyVal).matches("\\(\\d+\\)") && text(call, R.id.textViewNetPosVal).equals("[ 3 ]");
        }));
    }

    /** Chooses a spinner's item by its value with the finger, once the item is listed. */
    private static void pick(final Spinner spinner, final String value) throws InterruptedException {
        assertTrue("no " + value, waitFor(3000, () -> indexOf(spinner, value) >= 0));
        // ACTION_CANCEL ends the touch without a click, so no popup opens; setSelection then picks
        // the item.
        touch(spinner, MotionEvent.ACTION_DOWN, 1, 1);
        touch(spinner, MotionEvent.ACTION_CANCEL, 1, 1);
        // indexOf is looked up again; the wait above made sure it is no longer -1.
        spinner.setSelection(indexOf(spinner, value));
        settle();
    }

    private static int indexOf(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each item's value is compared, not its shown text, and every item is taken as a
            // DisplayItem.
            if (value.equals(((DisplayItem) spinner.getItemAtPosition(i)).getValue())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theToolbarsThirdButtonOpensWhatItsCaptionNames() throws Exception {
        home.findViewById(R.id.menuView2).performClick(); // captioned Teletext: app option 5 is off
        // Lets the click's work start the next screen before next reads its intent.
        idle(100);
        assertTrue(next(home) instanceof hk.com.elridex.spmobile.sptraderprohd.quoteprice.TeletextIxveVioActivity);
    }

    @Test
    public void theHomeMenuButtonOpensTheMenuWhoseTeletextShowsTheQuote() throws Exception {
        home.findViewById(R.id.imageButtonMenu).performClick();
        Activity menu = next(home);
        ListView items = menu.findViewById(android.R.id.list);
        tapRow(items, rowWith(items, "Teletext")); // listed under app option 8
        Activity teletext = next(menu);
        assertTrue(teletext instanceof hk.com.elridex.spmobile.sptraderprohd.quoteprice.TeletextIxveVioActivity);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void theTeletextHeaderGoesBackFromARelatedProductTakesASnapshotAndSearches() throws Exception {
        home.findViewById(R.id.buttonOverview).performClick();
        final ListView markets = home.findViewById(R.id.marketOverview).findViewById(android.R.id.list);
        assertTrue(waitFor(3000, () -> markets.getChildCount() > 0));
        tapRowByTouch(markets, rowWith(markets, "HSIZ6"));
        Activity teletext = next(home);
        // The product code field shows which product the screen is on and is read after each step.
        TextView code = teletext.findViewById(R.id.editTextProductCode);
        ProfileSteps.touch(teletext, teletext.findViewById(R.id.relatedButton), 0);
        // Picking the option from the related list moves the screen to it; the back image then
        // returns the screen to HSIZ6.
        ProfileSteps.touch(teletext, find(teletext.findViewById(R.id.relatedProductListView), "HSI19800L6"), 0); // one of the future's options
        settle();
        assertEquals("HSI19800L6", code.getText().toString());
        ProfileSteps.touch(teletext, teletext.findViewById(R.id.imageViewBack), 0);
        settle();
        assertEquals("HSIZ6", code.getText().toString());

        // A snapshot counts against the user's quota of 50.
        ProfileSteps.touch(teletext, teletext.findViewById(R.id.imageViewSnapshot), 0);
        // One snapshot out of the quota of 50 leaves 49; only the end of the text is checked.
        assertTrue(waitFor(3000, () -> text(teletext.getWindow().getDecorView(), R.id.textViewRemaining).endsWith("49")));
        ProfileSteps.touch(teletext, teletext.findViewById(R.id.imageViewSearch), 0);
        assertTrue(next(teletext) instanceof ProductSearchActivity);
    }

    /** The shown text view under the view whose text is the text. */
    private static View find(View view, String text) {
        // Only a shown view whose whole text equals the text matches. The search is depth first in
        // child order, and null means no match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test in the loop's condition guards the cast, so a plain view ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTicketScreenShowsTheWatchListBlockOnlyInPlaceOfTheQuote() throws Exception {
        app.getWatchListRepository().add(1, "HSIZ6");
        tapRow(watchList().findViewById(android.R.id.list), 0);
        Activity quote = next(home);
        View watchBlock = quote.findViewById(R.id.watchListViewHolder);
        View quoteAndTicket = quote.findViewById(R.id.quotePriceTicketViewHolder);
        assertFalse(watchBlock.isShown());
        assertTrue(quoteAndTicket.isShown());
        assertFalse(quote.findViewById(R.id.quickOrderTicketContainer).isShown()); // one ticket at a time

        View depth = quote.findViewById(R.id.tableBidAskQueue);
        // From x 300 to 100 on the depth table: 200 pixels to the left, which swaps the quote and
        // ticket for the watch list block.
        touch(depth, MotionEvent.ACTION_DOWN, 300, 20); // swipe the quote to the left
        touch(depth, MotionEvent.ACTION_MOVE, 200, 22);
        touch(depth, MotionEvent.ACTION_UP, 100, 24);
        assertTrue(watchBlock.isShown());
        assertFalse(quoteAndTicket.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theFourHomeTabsShowAndSwitchAndTheToolbarLabelsReadWhole() throws Exception {
        int[] tabs = {R.id.buttonWatchList, R.id.buttonNews, R.id.buttonPositions, R.id.buttonOverview};
        int[] pages = {R.id.watchListViewContainer, R.id.marketNewsContainer, R.id.positionsWatchListViewContainer, R.id.marketOverviewContainer};
        View group = home.findViewById(R.id.tabGroup);
        for (int i = 0; i < tabs.length; i++) {
            RadioButton tab = home.findViewById(tabs[i]);
            assertTrue(tab.getText() + " shows", tab.getWidth() > 0);
            // Touches go to the tab group, so x is the tab's left within the group plus half its
            // width, and y is half its height.
            touch(group, MotionEvent.ACTION_DOWN, tab.getLeft() + tab.getWidth() / 2f, tab.getHeight() / 2f);
            touch(group, MotionEvent.ACTION_UP, tab.getLeft() + tab.getWidth() / 2f, tab.getHeight() / 2f);
            settle();
            // A tab counts only when it is checked and its own page, at the same index of pages,
            // is shown.
            assertTrue(tab.isChecked() && home.findViewById(pages[i]).isShown());
        }
        // The toolbar's slots of fixed width (3 to 6): each label stands whole on one line.
        for (int id : new int[] {R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6}) {
            TextView label = home.findViewById(id);
            assertEquals(label.getText().toString(), label.length(), label.getLayout().getLineEnd(0));
        }
    }

    @Test
    public void theFirstPageCannotBeDeletedAndAPageNeedsAName() throws Exception {
        View page = watchList();
        page.findViewById(R.id.buttonEdit).performClick();
        assertFalse(page.findViewById(R.id.buttonDelete).isShown());
        page.findViewById(R.id.buttonRename).performClick();
        android.app.AlertDialog rename = UserSteps.dialog();
        ((TextView) rename.findViewById(R.id.editTextInput)).setText("");
        // An emptied name disables the positive button, so the rename cannot be confirmed.
        assertFalse(rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    private static List<String> column(TableLayout table, int cell) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each table row's child at the index is taken as a TextView, giving one value per row
            // from top to bottom.
            values.add(((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(cell)).getText().toString());
        }
        return values;
    }

    private static SearchView searchView(Activity search) {
        MenuItem item = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // Expanding the action view brings up the SearchView, and idle lets that run before the
        // view is used.
        item.expandActionView();
        idle(100);
        return (SearchView) item.getActionView();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void pagesAreAddedRenamedAndDeletedAndStayStored() throws Exception {
        View page = watchList();
        page.findViewById(R.id.buttonNew).performClick();
        // null keeps the suggested name, which is Watch List 2 for the second page.
        answerDialog(null); // the suggested name
        assertEquals("Watch List 2", text(page, R.id.sectionTitleView));

        page.findViewById(R.id.buttonEdit).performClick();
        ProfileSteps.touch(home, page.findViewById(R.id.buttonRename), 0);
        answerDialog("Futures");
        ProfileSteps.touch(home, page.findViewById(R.id.buttonDone), 0);
        assertEquals("Futures", text(page, R.id.sectionTitleView));
        // What the app reads at its next start.
        assertEquals(Arrays.asList("Futures"), storedPageNames());

        // A tap on the title opens the page list, and home is paused as the system would pause it.
        page.findViewById(R.id.sectionTitleView).performClick();
        homeScreen.pause();
        Activity pages = next(home);
        ListView pageList = pages.findViewById(android.R.id.list);
        tapRow(pageList, rowWith(pageList, "Watch List 1"));
        // Choosing a page finishes the list screen; home shows that page once it is resumed.
        assertTrue(pages.isFinishing());
        homeScreen.resume();
        settle();
        assertEquals("Watch List 1", text(page, R.id.sectionTitleView));

        // Forward and back step through the pages in order: Watch List 1, then Futures.
        ProfileSteps.touch(home, page.findViewById(R.id.imageViewForward), 0);
        assertEquals("Futures", text(page, R.id.sectionTitleView));
        ProfileSteps.touch(home, page.findViewById(R.id.imageViewBack), 0);
        assertEquals("Watch List 1", text(page, R.id.sectionTitleView));
        ProfileSteps.touch(home, page.findViewById(R.id.imageViewForward), 0);
        page.findViewById(R.id.buttonEdit).performClick();
        ProfileSteps.touch(home, page.findViewById(R.id.buttonDelete), 0);
        // Confirms the delete of Futures, after which the first page is shown again.
        answerDialog(null);
        assertEquals("Watch List 1", text(page, R.id.sectionTitleView));
        // Only added pages appear in the store: Futures was listed alone, and after its delete the
        // list is empty.
        assertEquals(Arrays.asList(), storedPageNames());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void editingRemovesAProductDragsAnotherToTheTopAndClears() throws Exception {
        for (String code : new String[] {"HSIZ6", "MHIZ6", "HHIZ6"}) {
            app.getWatchListRepository().add(1, code);
        }
        View page = watchList();
        ListView list = page.findViewById(android.R.id.list);
        page.findViewById(R.id.buttonEdit).performClick();
        settle();
        assertTrue(list.getChildAt(1).findViewById(R.id.textViewProductCode).isShown()); // the row tells what it edits

        // Row 1 is MHIZ6, the second of the three added, and its delete image removes it.
        ProfileSteps.touch(home, list.getChildAt(1).findViewById(R.id.imageViewDelete), 0); // MHIZ6
        settle();
        // HHIZ6, now the second row, dragged by its move handle onto the first row.
        View handle = list.getChildAt(1).findViewById(R.id.imageViewMove);
        int[] at = new int[2];
        // The handle's window position is used because the events go to the root view, whose
        // coordinates match the window's.
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        View root = list.getRootView();
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // Moving up by one row's height drops HHIZ6 onto the first row.
        touch(root, MotionEvent.ACTION_MOVE, x, y - list.getChildAt(0).getHeight());
        touch(root, MotionEvent.ACTION_UP, x, y - list.getChildAt(0).getHeight());
        TradingBackEnd.get().tradeAt("HSIZ6", 19900); // the held future trades, and its position push reloads the page
        settle();
        ProfileSteps.touch(home, page.findViewById(R.id.buttonDone), 0);
        settle();

        assertEquals(Arrays.asList("HHIZ6", "HSIZ6"), shownCodes(list));
        List<String> stored = new ArrayList<>();
        // The repository must hold the same order as the screen, so the move was stored and not
        // only drawn.
        for (WatchListItem item : app.getWatchListRepository().getItems(1)) {
            stored.add(item.getProductCode());
        }
        assertEquals(Arrays.asList("HHIZ6", "HSIZ6"), stored);

        page.findViewById(R.id.buttonEdit).performClick();
        ProfileSteps.touch(home, page.findViewById(R.id.buttonClear), 0);
        answerDialog(null);
        // Clear asks for confirmation first; once that is answered, page 1 holds no items.
        assertTrue(app.getWatchListRepository().getItems(1).isEmpty());
    }

    private static List<String> shownCodes(ListView list) {
        List<String> codes = new ArrayList<>();
        // Reads only the rows on screen, in the order shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            codes.add(text(list.getChildAt(i), R.id.textViewProductCode));
        }
        return codes;
    }

    private List<String> storedPageNames() {
        // Pages are stored per user and trading system, so the system is taken from the native
        // API's trade context.
        String system = SPNativeApiProxyWrapper.getInstance().getTradeContext().getSystemIdentifier();
        List<String> names = new ArrayList<>();
        for (Object stored : app.getRepositories().getWatchListDao().loadPages("DEMO01", system)) {
            // Each stored object is taken as a WatchListPage.
            names.add(((WatchListPage) stored).getName());
        }
        return names;
    }
}
