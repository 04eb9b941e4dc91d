/*
 * Drives three cascading spinners (market, instrument and expiry) and loads the option chain for
 * the chosen instrument and expiry, handing it to registered OptionsDataListener objects. Each
 * level's load method first populates from a JSON file in the app cache dir. If the session
 * throttle for that cache key allows, it then calls the REST service, rewrites the file, and
 * populates only when the cache did not already do so. The populate methods build new item lists
 * and then, on the handler, replace the adapter-backed list, select the entry matching the stored
 * code and start the next level's load, so stored codes cascade down to loadProduct. onPause
 * stores lists, codes and chain in the session's watchlist object, and onResume restores them
 * through refreshView unless the activity intent carries an instrument code and expiry.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import app.i18n.Strings;
import app.i18n.TradingKey;
import listener.OptionsDataListener;
import app.option.InstrumentItem;
import app.option.MarketItem;
import app.option.OptionChain;
import rest.RestRequest;
import rest.RestResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionsMasterMenuFragment extends SpFragment {

    private Spinner marketSpinner;
    private Spinner instrumentSpinner;
    private Spinner expirySpinner;
    /**
     * The adapters wrap the three lists below directly, so every change to those lists must be
     * followed by notifyDataSetChanged on the matching adapter.
     */
    private ArrayAdapter marketAdapter;
    private ArrayAdapter instrumentAdapter;
    private ArrayAdapter expiryAdapter;
    /**
     * Backing lists of DisplayItem entries for the spinners; when filled by the populate methods,
     * instruments and expiries begin with a please-select entry whose value is empty, while
     * markets do not.
     */
    private List markets = new ArrayList<>();
    private List instruments = new ArrayList<>();
    private List expiries = new ArrayList<>();
    /**
     * Listeners receive onLoadStarted, onDataLoaded and onLoadFailed; addDataListener keeps this
     * list free of duplicates and onDestroy empties it.
     */
    private List dataListeners = new ArrayList();
    /**
     * Last parsed option chain; applySelections replays it to listeners and onPause stores it in
     * the watchlist.
     */
    private OptionChain optionsSeries;
    /**
     * Codes of the current market, instrument and expiry; the populate methods and
     * selectSpinnerItem use them to pick which spinner position to select after a list is rebuilt.
     */
    private String marketCode;
    private String instrumentCode;
    private String expiry;
    private MarketSelectedListener marketListener;
    private InstrumentSelectedListener instrumentListener;
    private ExpirySelectedListener expiryListener;

    /**
     * Restores spinner positions from the stored codes after saved lists are put back. It re-sends
     * the stored option chain only when both the instrument and expiry spinners show an entry with
     * a non-empty value, not the please-select one. It runs through the handler, like every other
     * spinner update here.
     */
    private void applySelections() {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                selectSpinnerItem(marketSpinner, markets, marketCode);
                selectSpinnerItem(instrumentSpinner, instruments, instrumentCode);
                selectSpinnerItem(expirySpinner, expiries, expiry);

                // These read back the positions selectSpinnerItem just set; a code that is not
                // found leaves position 0, which for populated instrument and expiry lists is the
                // empty-valued please-select item, so the check below fails and nothing is sent.
                DisplayItem selectedInstrument = (DisplayItem) instrumentSpinner.getSelectedItem();
                DisplayItem selectedExpiry = (DisplayItem) expirySpinner.getSelectedItem();

                if (selectedInstrument != null && selectedExpiry != null &&
                        StringUtils.isNotEmpty((String) selectedInstrument.getValue()) &&
                        StringUtils.isNotEmpty((String) selectedExpiry.getValue())) {
                    for (OptionsDataListener dataListener : (List<OptionsDataListener>) dataListeners) {
                        dataListener.onDataLoaded(optionsSeries);
                    }
                }
            }
        });
    }

    /**
     * Placeholder entry for position 0 of the instrument and expiry lists; its empty value is what
     * the selection listeners and loadProduct treat as no choice.
     */
    private DisplayItem createPleaseSelectItem() {
        return new DisplayItem(Strings.get(languageId, TradingKey.PLEASE_SELECT), "");
    }

    private void loadMarketByInstrument(final String instrument) {
        final String cacheKey = apiApplication.getBrandCode() + "_" + apiProxyWrapper.getTradeContext().getSystemIdentifier() +  "_" + instrument + "_optionsMarketByInstrument.json";
        boolean isAlreadyCached = false;
        File cacheDirectory = apiApplication.getCacheDir();
        File jsonFile = new File(cacheDirectory, cacheKey);

        // A non-empty cached file is used at once, without waiting for the network; an IOException
        // is only logged, and the method still goes on to the throttle check below.
        if (jsonFile.exists()){
            try {
                String cachedString = FileUtils.readFileToString(jsonFile);

                if (StringUtils.isNotEmpty(cachedString)){
                    isAlreadyCached = true;

                    //Now use the data
                    selectMarketFromList(cachedString);
                }
            } catch (IOException e) {
                SPLog.e(LOG_TAG, "Exception:", e);
            }
        }

        // The throttle is keyed by the same string as the file, with 3600000 ms (one hour) as the
        // interval; when it says not to refresh, the REST call is skipped even if no cache file
        // existed.
        if (!apiApplication.getTradingSession().getThrottle(cacheKey).shouldRefresh(3600000L)){
            SPLog.d(LOG_TAG, "Cache not invalidate yet, skipped REST call");
        } else {

            // Copied to a final local so the anonymous callback can read it; when the cache
            // already populated the UI, the response only refreshes the file, which is shown on a
            // later load.
            final boolean finalIsAlreadyCached = isAlreadyCached;
            apiApplication.getServiceManager().getOptionsMarketByInstrument(instrument, new RestCallback(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws IOException {
                    String responseString = response.getBody().getString();

                    // An empty body leaves both the cache file and the UI untouched.
                    if (StringUtils.isEmpty(responseString)){
                        return ;
                    }

                    //Save data to cache file
                    FileUtils.writeStringToFile(new File(apiApplication.getCacheDir(), cacheKey), responseString);

                    if (!finalIsAlreadyCached){
                        //Populate data to UI
                        selectMarketFromList(responseString);
                    }
                }
            });
        }
    }

    /**
     * Refills each list from the session's watchlist object only when that list is empty, so lists
     * already filled in this fragment instance are kept, then always overwrites the codes and
     * chain with the stored ones. The watchlist fields map as in onPause: categories holds
     * markets, items holds instruments, selectedItems holds expiries, categoryName holds the
     * market code, searchText holds the instrument code, sortKey holds the expiry and
     * selectedGroup holds the chain.
     */
    private synchronized void loadSavedState(){

        WatchListData savedData = apiApplication.getTradingSession().getWatchlist();

        if (CollectionUtils.isEmpty(markets)){
            markets.addAll(savedData.getCategories());
            marketAdapter.notifyDataSetChanged();
        }

        if (CollectionUtils.isEmpty(instruments)){
            instruments.addAll(savedData.getItems());
            instrumentAdapter.notifyDataSetChanged();
        }

        if (CollectionUtils.isEmpty(expiries)){
            expiries.addAll(savedData.getSelectedItems());
            expiryAdapter.notifyDataSetChanged();
        }

        marketCode = savedData.getCategoryName();
        instrumentCode = savedData.getSearchText();
        expiry = savedData.getSortKey();
        optionsSeries = savedData.getSelectedGroup();
    }

    /**
     * Uses the same cache-then-throttled-REST pattern as loadMarkets, keyed by instrument, and
     * feeds populateExpiries, which may go on to loadProduct.
     */
    private void loadExpiries(final String instrument) {
        final String cacheKey = apiApplication.getBrandCode() + "_" + apiProxyWrapper.getTradeContext().getSystemIdentifier() +  "_" + instrument + "_optionsExpiry.json";
        boolean isAlreadyCached = false;

        File cacheDirectory = apiApplication.getCacheDir();
        File jsonFile = new File(cacheDirectory, cacheKey);

        if (jsonFile.exists()){
            try {
                String cachedString = FileUtils.readFileToString(jsonFile);

                if (StringUtils.isNotEmpty(cachedString)){
                    isAlreadyCached = true;

                    //Now use the data
                    populateExpiries(cachedString);
                }
            } catch (IOException e) {
                SPLog.e(LOG_TAG, "Exception:", e);
            }
        }

        // As in the other loaders except loadProduct, a missing cache file does not force a
        // request while the throttle interval has not passed.
        if (!apiApplication.getTradingSession().getThrottle(cacheKey).shouldRefresh(3600000L)){
            SPLog.d(LOG_TAG, "Cache not invalidate yet, skipped REST call");
        } else {

            final boolean finalIsAlreadyCached = isAlreadyCached;
            apiApplication.getServiceManager().getOptionsExpiry(instrument, new RestCallback(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws IOException {
                    String responseString = response.getBody().getString();

                    if (StringUtils.isEmpty(responseString)){
                        return ;
                    }

                    //Save data to cache file
                    FileUtils.writeStringToFile(new File(apiApplication.getCacheDir(), cacheKey), responseString);

                    if (!finalIsAlreadyCached){
                        //Populate data to UI
                        populateExpiries(responseString);
                    }
                }
            });
        }
    }

    /**
     * Stores the market as the current code before any loading, then follows the cache-then-REST
     * pattern keyed by market and feeds populateInstruments.
     */
    private void loadInstruments(final String market) {
        marketCode = market;

        final String cacheKey = apiApplication.getBrandCode() + "_" + apiProxyWrapper.getTradeContext().getSystemIdentifier() +  "_" + market + "_optionsInstrument.json";
        boolean isAlreadyCached = false;

        File cacheDirectory = apiApplication.getCacheDir();
        File jsonFile = new File(cacheDirectory, cacheKey);

        if (jsonFile.exists()){
            try {
                String cachedString = FileUtils.readFileToString(jsonFile);

                if (StringUtils.isNotEmpty(cachedString)){
                    isAlreadyCached = true;

                    //Now use the data
                    populateInstruments(cachedString);
                }
            } catch (IOException e) {
                SPLog.e(LOG_TAG, "Exception:", e);
            }
        }

        if (!apiApplication.getTradingSession().getThrottle(cacheKey).shouldRefresh(3600000L)){
            SPLog.d(LOG_TAG, "Cache not invalidate yet, skipped REST call");
        } else {

            final boolean finalIsAlreadyCached = isAlreadyCached;
            apiApplication.getServiceManager().getOptionsInstrument(market, new RestCallback(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws IOException {
                    String responseString = response.getBody().getString();

                    if (StringUtils.isEmpty(responseString)){
                        return ;
                    }

                    //Save data to cache file
                    FileUtils.writeStringToFile(new File(apiApplication.getCacheDir(), cacheKey), responseString);

                    if (!finalIsAlreadyCached){
                        //Populate data to UI
                        populateInstruments(responseString);
                    }
                }
            });
        }
    }

    /**
     * Loads the market list; its cache key carries only brand and system, with no parameter, e.g.
     * B_S_optionsMarkets.json.
     */
    private void loadMarkets() {
        final String cacheKey = apiApplication.getBrandCode() + "_" + apiProxyWrapper.getTradeContext().getSystemIdentifier() +  "_optionsMarkets.json";
        boolean isAlreadyCached = false;

        File cacheDirectory = apiApplication.getCacheDir();
        File jsonFile = new File(cacheDirectory, cacheKey);

        if (jsonFile.exists()){
           try {
               String cachedString = FileUtils.readFileToString(jsonFile);

               if (StringUtils.isNotEmpty(cachedString)){
                   isAlreadyCached = true;

                   //Now use the data
                   populateMarkets(cachedString);
               }
           } catch (IOException e) {
               SPLog.e(LOG_TAG, "Exception:", e);
           }
        }

        if (!apiApplication.getTradingSession().getThrottle(cacheKey).shouldRefresh(3600000L)){
            SPLog.d(LOG_TAG, "Cache not invalidate yet, skipped REST call");
        } else {

            final boolean finalIsAlreadyCached = isAlreadyCached;
            apiApplication.getServiceManager().getOptionsMarkets(new RestCallback(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws IOException {
                    String responseString = response.getBody().getString();

                    if (StringUtils.isEmpty(responseString)){
                        return ;
                    }

                    //Save data to cache file
                    FileUtils.writeStringToFile(new File(apiApplication.getCacheDir(), cacheKey), responseString);

                    // Populates only if the cache path did not, since populateMarkets also starts
                    // loadInstruments and would otherwise run the cascade a second time.
                    if (!finalIsAlreadyCached){
                        //Populate data to UI
                        populateMarkets(responseString);
                    }
                }
            });
        }
    }

    /**
     * Fetches the option chain for an instrument and expiry and hands it to listeners through
     * applyProduct. An empty instrument code, the please-select value, returns before listeners
     * hear anything; otherwise onLoadStarted is sent directly on the calling thread, not through
     * the handler.
     */
    private void loadProduct(final String instrument, final String expiryDate) {
        if (StringUtils.equals(instrument, "")){
            return ;
        }

        for (OptionsDataListener dataListener : (List<OptionsDataListener>) dataListeners){
            dataListener.onLoadStarted();
        }

        final String cacheKey = apiApplication.getBrandCode() + "_" + apiProxyWrapper.getTradeContext().getSystemIdentifier() +  "_" + instrument + "_" + expiryDate + "_optionsProduct.json";
        boolean isAlreadyCached = false;

        File cacheDirectory = apiApplication.getCacheDir();
        File jsonFile = new File(cacheDirectory, cacheKey);

        if (jsonFile.exists()){
         try {
             String cachedString = FileUtils.readFileToString(jsonFile);

             // Parsing is guarded on its own so that a corrupt cache file is only logged and
             // isAlreadyCached stays false, which forces the REST call below.
             if (StringUtils.isNotEmpty(cachedString)){
                 //Now use the data
                 try {
                     applyProduct(expiryDate, cachedString);
                     isAlreadyCached = true;
                 } catch (Exception e) {
                     SPLog.e(LOG_TAG, "Exception:", e);
                 }
             }
         } catch (IOException e) {
             SPLog.e(LOG_TAG, "Exception:", e);
         }
        }

        // Unlike the other loaders, the REST call is skipped only when the throttle says not to
        // refresh and the cache was applied; a missing or unparsable cache always triggers a
        // request.
        if (!apiApplication.getTradingSession().getThrottle(cacheKey).shouldRefresh(3600000L) && isAlreadyCached){
            SPLog.d(LOG_TAG, "Cache not invalidate yet, skipped REST call");
        } else {

            final boolean finalIsAlreadyCached = isAlreadyCached;
            apiApplication.getServiceManager().getOptionsProduct(instrument, expiryDate, new RestCallback(this) {
                @Override
                public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) throws IOException, JSONException {
                    String responseString = response.getBody().getString();

                    // An empty body is the one case reported as a failure, posted through the
                    // handler, so listeners that got onLoadStarted learn that loading ended.
                    if (StringUtils.isEmpty(responseString)){
                        //Notify listeners of the failure
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                for (OptionsDataListener dataListener : (List<OptionsDataListener>) dataListeners){
                                    dataListener.onLoadFailed();
                                }
                            }
                        });
                        return ;
                    }

                    //Save data to cache file
                    FileUtils.writeStringToFile(new File(apiApplication.getCacheDir(), cacheKey), responseString);

                    // When the cache was already shown, the fresh response is only written to
                    // disk.
                    if (!finalIsAlreadyCached){
                        //Populate data to UI
                        applyProduct(expiryDate, responseString);
                    }
                }
            });
        }
    }

    /**
     * Binds each spinner to an adapter over the field lists; those lists are only cleared and
     * refilled, never reassigned, so the adapters stay attached to the data the rest of the class
     * edits.
     */
    private void setupAdapters() {
        marketAdapter = new ArrayAdapter(getActivity(),
                R.layout.custom_spinner_item, markets);
        marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        instrumentAdapter = new ArrayAdapter(getActivity(),
                R.layout.custom_spinner_item, instruments);
        instrumentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        expiryAdapter = new ArrayAdapter(getActivity(),
                R.layout.custom_spinner_item, expiries);
        expiryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        marketSpinner.setAdapter(marketAdapter);
        instrumentSpinner.setAdapter(instrumentAdapter);
        expirySpinner.setAdapter(expiryAdapter);
    }

    /**
     * Parses a JSON array of objects and, after the please-select entry, uses each object's
     * expiry_date as both label and value. loopCount starts at 1 to account for that entry, so for
     * entries [please select, D1, D2] with expiry equal to D2, selection becomes 2.
     */
    private void populateExpiries(String jsonString) {


        Type collectionType = new TypeToken<List<Map<String, Object>>>(){}.getType();
        List<Map<String, Object>> expiryList = (List<Map<String, Object>>) apiApplication.getGson().fromJson(jsonString, collectionType);

        // The new items are built off the main thread, and the list is replaced and the adapter
        // notified only on the UI thread through the handler.
        final List newExpiries = new ArrayList();
        newExpiries.add(createPleaseSelectItem());
        int loopCount = 1;
        int selection = 0;

        for (Map expiryMap : expiryList){
            String expiryDate = MapUtils.getString(expiryMap, "expiry_date");
            DisplayItem item = new DisplayItem(expiryDate, expiryDate);
            newExpiries.add(item);

            if (StringUtils.equals(OptionsMasterMenuFragment.this.expiry, expiryDate)){
                selection = loopCount;
            }

            loopCount++;
        }

        final int selectedPosition = selection;

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                expiries.clear();
                expiries.addAll(newExpiries);
                expiryAdapter.notifyDataSetChanged();

                // Position 0 means the stored expiry was not found, so no selection is made and no
                // product load starts; on a match the spinner is set and the chain for
                // instrumentCode and expiry is loaded, ending the cascade.
                if (selectedPosition != 0){
                    expirySpinner.setSelection(selectedPosition);

                    loadProduct(instrumentCode, expiry);
                }
            }
        });

    }

    /**
     * Turns the JSON array into InstrumentItem objects through ProductCategoryParser and lists
     * each with its name as label and code as value after the please-select entry, finding
     * instrumentCode's position the same way populateExpiries does.
     */
    private void populateInstruments(String jsonString) {

        Type collectionType = new TypeToken<List<Map<String, Object>>>(){}.getType();
        List<InstrumentItem> instrumentList = ProductCategoryParser.parseInstruments(
                (List<Map<String, Object>>) apiApplication.getGson().fromJson(jsonString, collectionType)
        );

        final List newInstruments = new ArrayList();
        newInstruments.add(createPleaseSelectItem());
        int loopCount = 1;
        int selection = 0;

        for (InstrumentItem instrument : instrumentList){
            LabeledItem item = new LabeledItem(instrument.getName(), instrument.getCode());
            newInstruments.add(item);

            if (StringUtils.equals(instrumentCode, (String) item.getValue())){
                selection = loopCount;
            }

            loopCount++;
        }

        final int selectedPosition = selection;

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                instruments.clear();
                instruments.addAll(newInstruments);
                instrumentAdapter.notifyDataSetChanged();

                // On a match the entry is selected, and its value is read back from the spinner to
                // load its expiries, continuing the cascade; without a match the expiry list is
                // not loaded.
                if (selectedPosition != 0){
                    instrumentSpinner.setSelection(selectedPosition);

                    DisplayItem currentItem = (DisplayItem) instrumentSpinner.getSelectedItem();
                    loadExpiries((String) currentItem.getValue());
                }
            }
        });
    }

    /**
     * Acts only when the response holds exactly one entry, taking its market_code as the current
     * market and reloading the markets so populateMarkets selects it; zero or several entries
     * leave the spinners unchanged.
     */
    private void selectMarketFromList(String jsonString){
        Type collectionType = new TypeToken<List<Map<String, Object>>>(){}.getType();
        List<Map<String, Object>> instrumentList = (List<Map<String, Object>>)
                apiApplication.getGson().fromJson(jsonString, collectionType);

        if (instrumentList.size() == 1){
            Map instrument = (Map) instrumentList.get(0);
            marketCode = MapUtils.getString(instrument, "market_code");

            loadMarkets();
        }
    }

    /**
     * Builds market items with no please-select entry, so loopCount starts at 0. The current
     * marketCode is preferred, and HKIF is used when it is empty; if that code matches nothing,
     * selection stays 0 and the first market is chosen.
     */
    private void populateMarkets(String jsonString) {

        Type collectionType = new TypeToken<List<Map<String, Object>>>(){}.getType();
        List<MarketItem> marketList = ProductCategoryParser.parseMarkets(
                (List<Map<String, Object>>) apiApplication.getGson().fromJson(jsonString, collectionType)
        );

        String defaultMarket = StringUtils.isNotEmpty(marketCode) ? marketCode : "HKIF";

        final List newMarkets = new ArrayList();
        int loopCount = 0;
        int selection = 0;

        for (MarketItem market : marketList){
            LabeledItem item = new LabeledItem(market.getName(), market.getCode());
            newMarkets.add(item);

            if (StringUtils.equals(defaultMarket, (String) item.getValue())){
                selection = loopCount;
            }

            loopCount ++;
        }

        final int selectedPosition = selection;

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                markets.clear();
                markets.addAll(newMarkets);
                marketAdapter.notifyDataSetChanged();
                // Unlike the other levels, a selection is always made and loadInstruments always
                // follows when the spinner has an item, so every market population cascades into
                // an instrument load.
                OptionsMasterMenuFragment.this.marketSpinner.setSelection(selectedPosition);

                DisplayItem currentItem = (DisplayItem) OptionsMasterMenuFragment.this.marketSpinner.getSelectedItem();
                if (currentItem != null){
                    loadInstruments((String) currentItem.getValue());
                }
            }
        });
    }

    /**
     * Parses the chain for the given expiry and stores it before posting; a JSONException from bad
     * JSON propagates, and loadProduct's cache branch catches it to fall back to REST. The
     * runnable reads the field when it runs, so a later applyProduct call can replace the chain
     * before an earlier post is delivered.
     */
    private void applyProduct(String expiryDate, String json) throws JSONException {
        optionsSeries = ProductCategoryParser.parseOptionChain(new JSONObject(json), expiryDate);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (OptionsDataListener dataListener : (List<OptionsDataListener>) dataListeners){
                    dataListener.onDataLoaded(optionsSeries);
                }
            }
        });

    }

    /**
     * Selects the first item whose value equals code; an empty or null code never matches, and no
     * match selects position 0.
     */
    private void selectSpinnerItem(Spinner spinner, List items, String code) {
        int loopCount = 0;
        int selection = 0;

        for (DisplayItem item : (List<DisplayItem>) items){
            if (StringUtils.equals((String) item.getValue(), code) && StringUtils.isNotEmpty(code)){
                selection = loopCount;
                break;
            }

            loopCount ++;
        }

        spinner.setSelection(selection);
    }

    /**
     * Ignores a listener that is already registered, so each listener gets one callback per event.
     */
    public void addDataListener(OptionsDataListener optionsDataListener) {
        if (dataListeners.contains(optionsDataListener)){
            return ;
        }

        dataListeners.add(optionsDataListener);
    }

    public void removeDataListener(OptionsDataListener optionsDataListener){
        dataListeners.remove(optionsDataListener);
    }

    /**
     * When the intent carries both InstrumentCode and Expiry, they become the current codes and
     * the market is looked up from the instrument, so the cascade runs toward that expiry.
     * Otherwise the saved state is restored; if there are still no markets a fresh load starts,
     * and if there are, the restored lists are reselected.
     */
    private void refreshView() {

        if (this.getActivity().getIntent().hasExtra("InstrumentCode") && this.getActivity().getIntent().hasExtra("Expiry")){
            instrumentCode = this.getActivity().getIntent().getStringExtra("InstrumentCode");
            expiry = this.getActivity().getIntent().getStringExtra("Expiry");
            this.loadMarketByInstrument(instrumentCode);
        } else{
            loadSavedState();

            if (CollectionUtils.isEmpty(markets)){
                loadMarkets();
            } else {
                applySelections();
            }
        }
    }

    /**
     * Spinners and adapters are created here, which the fragment lifecycle runs before onResume
     * calls refreshView; loadSavedState and the populate methods depend on these adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_options_master_menu, container, false);

        marketSpinner = (Spinner) view.findViewById(R.id.spinnerMarkets);
        instrumentSpinner = (Spinner) view.findViewById(R.id.spinnerInstruments);
        expirySpinner = (Spinner) view.findViewById(R.id.spinnerExpiry);

        setupAdapters();

        // Each spinner uses one object as both its selection and touch listener, because the touch
        // sets the flag that the selection callback checks.
        marketListener = new MarketSelectedListener();
        instrumentListener = new InstrumentSelectedListener();
        expiryListener = new ExpirySelectedListener();
        marketSpinner.setOnItemSelectedListener(marketListener);
        marketSpinner.setOnTouchListener(marketListener);
        instrumentSpinner.setOnItemSelectedListener(instrumentListener);
        instrumentSpinner.setOnTouchListener(instrumentListener);
        expirySpinner.setOnItemSelectedListener(expiryListener);
        expirySpinner.setOnTouchListener(expiryListener);

        return view;
    }

    /**
     * Drops all listeners, so runnables still posted after destruction find nobody to notify.
     */
    @Override
    public void onDestroy() {
        dataListeners.clear();
        super.onDestroy();
    }

    /**
     * Stores the list objects themselves, plus the codes and chain, in the session's watchlist
     * object; loadSavedState reads them back into empty lists on resume.
     */
    @Override
    public void onPause() {
        super.onPause();

        WatchListData saveData = apiApplication.getTradingSession().getWatchlist();
        saveData.setCategories(markets);
        saveData.setItems(instruments);
        saveData.setSelectedItems(expiries);
        saveData.setCategoryName(marketCode);
        saveData.setSearchText(instrumentCode);
        saveData.setSortKey(expiry);
        saveData.setSelectedGroup(optionsSeries);
    }

    /**
     * Every resume re-runs refreshView, which reselects or reloads from saved or intent data.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Handles only selections that follow a touch on the spinner, so selections made by
     * setSelection in the populate methods do not restart the cascade; the flag is cleared after
     * handling.
     */
    class MarketSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener{

        private boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (touched){
                try {
                    // Resets the lower levels before loading: instruments shrink to the
                    // please-select entry and expiries are emptied, then the new market's
                    // instruments load.
                    DisplayItem item = (DisplayItem) OptionsMasterMenuFragment.this.markets.get(position);

                    OptionsMasterMenuFragment.this.instruments.clear();
                    OptionsMasterMenuFragment.this.instruments.add(createPleaseSelectItem());
                    OptionsMasterMenuFragment.this.instrumentAdapter.notifyDataSetChanged();
                    OptionsMasterMenuFragment.this.expiries.clear();
                    OptionsMasterMenuFragment.this.expiryAdapter.notifyDataSetChanged();

                    String code = (String) item.getValue();
                    loadInstruments(code);
                }catch (Exception e){
                    SPLog.e(LOG_TAG, "Exception:", e);
                }

                touched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * Returning false lets the spinner handle the touch normally, including opening its
         * dropdown.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            return false;
        }
    }

    /**
     * Ignores the please-select entry; otherwise it resets expiries to please-select and records
     * the instrument code before loading that instrument's expiries.
     */
    class InstrumentSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener{

        private boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (touched) {
                try {
                    DisplayItem item = (DisplayItem) OptionsMasterMenuFragment.this.instruments.get(position);

                    if (StringUtils.equals((String) item.getValue(), "")) {
                        return;
                    }

                    OptionsMasterMenuFragment.this.expiries.clear();
                    OptionsMasterMenuFragment.this.expiries.add(createPleaseSelectItem());
                    OptionsMasterMenuFragment.this.expiryAdapter.notifyDataSetChanged();

                    instrumentCode = (String) item.getValue();
                    loadExpiries(instrumentCode);
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception:", e);
                }
                touched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            return false;
        }
    }

    /**
     * Loads a product only for a real expiry that differs from the current one, so picking the
     * date already shown sends no new load.
     */
    class ExpirySelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener{

        private boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (touched) {
                try {
                    DisplayItem item = (DisplayItem) OptionsMasterMenuFragment.this.expiries.get(position);

                    String expiryDate = (String) item.getValue();

                    if (StringUtils.equals(expiryDate, "")){
                        return ;
                    }

                    if (StringUtils.equals(expiry, expiryDate)){
                        //Same expiry date selected, ignore
                        return ;
                    }

                    OptionsMasterMenuFragment.this.expiry = (String) item.getValue();
                    loadProduct(instrumentCode, expiry);
                } catch (Exception e) {
                    SPLog.e(LOG_TAG, "Exception:", e);
                }
                touched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            return false;
        }
    }
}
