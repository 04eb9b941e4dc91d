/*
 * Builds a settings screen as one flat list of title/value rows grouped under section headers,
 * reading each value from the application's settings store and writing user changes back to it.
 * refreshView rebuilds the rows from scratch, and each section is included only when
 * BitFlags.hasFlag passes for showSection, which comes from the launching intent. Rows that carry
 * an integer data code are routed by PreferenceItemClickListener to number-picker or checklist
 * dialogs; those dialogs' listeners store the choice and rewrite only the affected row's text.
 * Switch rows store their state through SwitchClickListener and then rebuild the whole list. The
 * Android lifecycle order matters here: onCreateView assigns listView, onActivityCreated creates
 * the adapter and reads the intent extras, and onResume calls refreshView, which needs the adapter
 * to exist.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spmobile.sptraderprohd.common.LifecycleListener;
import hk.com.elridex.spmobile.sptraderprohd.common.ItemClickListener;
import hk.com.elridex.spmobile.sptraderprohd.common.ItemSelectedListener;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.service.RestService;

import app.chart.model.ChartInterval;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.util2.BitFlags;
import app.util2.ReportFormatter;
import app.util2.UiHelper;

import adapter.ChecklistAdapter;
import adapter.ChecklistItem;
import adapter.TitleOptionAdapter;
import adapter.TitleValueItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class PreferenceFragment extends SpFragment {
    private ListView listView;
    private TitleOptionAdapter adapter;
    /**
     * refreshView clears and refills this same list instead of replacing it, and the adapter was
     * given this list at creation, so it redraws after notifyDataSetChanged.
     */
    private List<TitleValueItem> items = new ArrayList<>();
    /**
     * Positions in items of the header rows, recorded by addHeader and handed to the adapter. The
     * TreeSet keeps them sorted with no duplicates.
     */
    private TreeSet sectionHeaders = new TreeSet();
    /**
     * Maps a settings key to the row that shows it, so ValuePickerListener.applyValue can rewrite
     * that row. Only "ChartPeriod" and "KeepInboxPeriod" are put here, and a rebuild overwrites
     * those entries rather than clearing the map.
     */
    private Map itemsByKey = new HashMap();
    /**
     * Assigned only when the quote section is built. PriceChangeStyleListener rewrites this row's
     * arrows after a new style is chosen.
     */
    private TitleValueItem priceChangeItem;
    /**
     * Assigned only when the push type row is built. PushTypeListener rewrites its label after a
     * choice.
     */
    private TitleValueItem pushTypeItem;
    /**
     * Section bits taken from the "PreferenceShowSection" intent extra. refreshView tests bits 4,
     * 0, 1, 2 and 3, in that order, so the list follows code order rather than bit order.
     */
    private int showSection = 0;
    /**
     * Data code of a row to open automatically on resume, taken from the "ShowOption" extra. 0
     * means none, and 0 is also the switch's no-op dialogId.
     */
    private int showOption = 0;

    /**
     * The index is read after the add, so it is the header's own position; for example, a header
     * added to a list of 3 rows is recorded as 3.
     */
    private void addHeader(String title) {
        this.items.add(new TitleValueItem(title));
        this.sectionHeaders.add(this.items.size() - 1);
    }

    /**
     * Switch rows pass clickable=false and react through their own click listener instead of the
     * list's item click. The row is returned so callers can chain setData or setClickListener.
     */
    private TitleValueItem addItem(String name, CharSequence value, TitleValueItem.ValueType valueType, boolean clickable) {
        TitleValueItem item = new TitleValueItem(name, value, valueType);
        item.setEnabled(clickable);
        styleItem(item);
        this.items.add(item);
        return item;
    }

    /**
     * A stored -1 shows the localized UNSET text instead of a number. The data code lets
     * PreferenceItemClickListener and the set*ItemText methods find this row.
     */
    private void addNumberItem(int value, String title, int data) {
        StringBuilder valueStr = new StringBuilder();
        if (value == -1) {
            valueStr.append(Strings.get(this.languageId, TradingKey.UNSET));
        } else {
            valueStr.append(value);
        }
        TitleValueItem item = addItem(title, valueStr.toString(), TitleValueItem.ValueType.SIMPLE_TEXT, true);
        item.setData(data);
    }

    /**
     * Account-scoped keys always go through the encrypting path, so every per-account setting on
     * this screen uses the transformed user id.
     */
    private String getAccountKey(String key) {
        return this.buildAccountKey(key, true);
    }

    /**
     * Returns null when there is no connection profile or it has no linked system profile; callers
     * then pass that null on as a settings key. Otherwise the key joins the prefix, the system id
     * and the user id, which RestService.md5Upper transforms first when encrypt is true.
     */
    private String buildAccountKey(String key, boolean encrypt) {
        ConnectionProfile connProfile = this.apiApplication.getConnectionManagerInstance().getConnectionProfile();
        if (connProfile == null) {
            return null;
        }
        if (connProfile.getLinkedSystemProfile() == null) {
            return null;
        }
        String systemId = connProfile.getLinkedSystemProfile().getSystemId();
        String userId = this.apiProxyWrapper.getTradeContext().getUserIdValue();
        if (encrypt) {
            userId = RestService.md5Upper(userId);
        }
        return this.apiApplication.buildKeyName(key, systemId, userId);
    }

    /**
     * "style1" colours the up arrow green and the down arrow red, "style2" reverses them, and any
     * other value, including null, returns both arrows uncoloured. Span 0–1 covers the up arrow
     * and span 2–3 covers the down arrow; the space at index 1 stays uncoloured.
     */
    private CharSequence buildArrowsText(String priceChangeStyle) {
        SpannableString text = new SpannableString("↑ ↓");
        ForegroundColorSpan colorSpan;
        if (StringUtils.equals(priceChangeStyle, "style1")) {
            text.setSpan(new ForegroundColorSpan(UiHelper.GREEN_DARK), 0, 1, 33);
            colorSpan = new ForegroundColorSpan(UiHelper.RED_DARK);
        } else {
            if (!StringUtils.equals(priceChangeStyle, "style2")) {
                return text;
            }
            text.setSpan(new ForegroundColorSpan(UiHelper.RED_DARK), 0, 1, 33);
            colorSpan = new ForegroundColorSpan(UiHelper.GREEN_DARK);
        }
        text.setSpan(colorSpan, 2, 3, 33);
        return text;
    }

    /**
     * Re-reads the stored value instead of taking it from the caller, so the row shows exactly
     * what was saved. For example, a stored SessionTimeout of 30 with the minute suffix becomes
     * "30 " plus the minute word; a null or empty suffix adds nothing.
     */
    private void setIntItemText(String key, int data, int defaultValue, String suffix) {
        int savedValue = this.apiApplication.getSettings().getInt(key, defaultValue);

        StringBuilder valueStr = new StringBuilder();
        valueStr.append(savedValue);
        if (StringUtils.isNotEmpty(suffix)) {
            valueStr.append(" ");
            valueStr.append(suffix);
        }

        // Only rows given a data code can match, and the loop stops at the first row with the
        // code.
        for(TitleValueItem item : this.items){
            if(item.getData() != null && ((int)item.getData()) == data) {
                item.setValue(valueStr.toString());
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * -1 is the unset marker. Any other value is shown with one decimal place through
     * CommonUtilsWrapper.formatDecimal, so 1.5 is shown with one decimal place and so is 2.
     */
    private void setDoubleItemText(double savedValue, int data) {
        StringBuilder valueStr = new StringBuilder();
        if (savedValue == -1) {
            valueStr.append(Strings.get(this.languageId, TradingKey.UNSET));
        } else {
            valueStr.append(CommonUtilsWrapper.formatDecimal(savedValue, 1));
        }

        for(TitleValueItem item : this.items){
            if(item.getData() != null && ((int)item.getData()) == data) {
                item.setValue(valueStr.toString());
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Same row lookup as setIntItemText, but the value comes from the caller, so the row can show
     * UNSET when the picker's unset choice stored -1.
     */
    private void setIntItemTextPlain(int value, int data) {
        StringBuilder valueStr = new StringBuilder();
        if (value == -1) {
            valueStr.append(Strings.get(this.languageId, TradingKey.UNSET));
        } else {
            valueStr.append(value);
        }

        for(TitleValueItem item : this.items){
            if(item.getData() != null && ((int)item.getData()) == data) {
                item.setValue(valueStr.toString());
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Applied to every value row through addItem; header rows from addHeader skip this styling.
     */
    private void styleItem(TitleValueItem item) {
        item.setGravity(5);
        item.setTextSize(16);
        item.setVerticalPadding(10);
    }

    /**
     * Picker position 0 is "unset" and stores -1. Position p ≥ 1 maps to min + (p − 1) × step: for
     * options deviation (min 0, step 0.5), position 3 gives 0 + 1.5 − 0.5 = 1.0; for general
     * deviation (min 1, step 1), position 1 gives 1. isDecimal decides whether the result is
     * stored as a double or truncated to an int.
     */
    private void showNumberPicker(String title, final String key, final int data, final int min, final int max, final double step, final boolean isDecimal, String precision) {
        double defaultValue = -1;
        // Keeps the preselected value consistent with refreshView, which shows
        // GeneralPriceDeviation- as 3 when nothing is stored; every other key starts unset.
        if (StringUtils.startsWith(key, "GeneralPriceDeviation-")) {
            defaultValue = 3;
        }
        final double savedValue = this.apiApplication.getSettings().getDouble(key, defaultValue);

        this.spActivity.showNumberPickerDialogWithUnsetOption(title + " , " + min
				+ " - " + max, 0, min, max, step, precision, savedValue, new ItemSelectedListener() {

			@Override
			public void onItemSelected(int position) {
				// position 0 is the "unset" option
				double numberValue = (position == 0) ? -1 : min + (position * step) - step;
				// Decimal keys are written with putDouble and integer keys with putInt, matching
				// how refreshView reads each key back: OptionsPriceDeviation- with getDouble, the
				// others with getInt.
				if (isDecimal) {
					apiApplication.getSettings().putDouble(key, numberValue);
					setDoubleItemText(numberValue, data);
				} else {
					apiApplication.getSettings().putInt(
							key, (int) numberValue);
					setIntItemTextPlain((int) numberValue, data);
				}
			}
        });
    }

    /**
     * The adapter is created here, after onCreateView has assigned listView and before onResume
     * calls refreshView, which needs the adapter for notifyDataSetChanged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new TitleOptionAdapter(this.getActivity(), this.items, this.sectionHeaders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PreferenceItemClickListener(this.getActivity()));

        // Extras are read only when present, so a missing key leaves the default of 0.
        if (getActivity().getIntent().hasExtra("PreferenceShowSection")) {
            showSection = getActivity().getIntent().getExtras().getInt("PreferenceShowSection");
        }

        if (getActivity().getIntent().hasExtra("ShowOption")) {
            showOption = getActivity().getIntent().getExtras().getInt("ShowOption");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preference, container, false);
        // The layout must contain a ListView with android.R.id.list, or listView stays null and
        // onActivityCreated fails on setAdapter.
        listView = (ListView) view.findViewById(android.R.id.list);
        return view;
    }

    /**
     * Rebuilds on every resume, so values changed elsewhere appear. showOption is never reset, so
     * the automatic click repeats on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        if (showOption != 0) {
            // Posted to the handler so it runs after this callback returns, by which time
            // refreshView has filled the adapter.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TitleValueItem item = null;
                    for (TitleValueItem checkItem : items) {
                        if (checkItem.getData() != null && (int) checkItem.getData() == showOption) {
                            item = checkItem;
                            break;
                        }
                    }
                    // Nothing happens when the requested row's section was not built or the row
                    // has no data code.
                    if(item == null){
                        return;
                    }
                    int itemPosition = adapter.getPosition(item);
                    Object adapterItem = adapter.getItem(itemPosition);
                    // findViewWithTag may return null for a row that is off screen.
                    // PreferenceItemClickListener handles a null view by reading the data code
                    // from the adapter item instead.
                    listView.performItemClick(listView.findViewWithTag(adapterItem), itemPosition, adapter.getItemId(itemPosition));
                }
            });
        }
    }

    public void refreshView() {
        items.clear();
        sectionHeaders.clear();

        /* Interface Setting */
        if (BitFlags.hasFlag(showSection, 4)) {
            addHeader(Strings.get(languageId, TradingKey.INTERFACE));

            // These two switches are read with getBoolean and shown as "true"/"false" text, while
            // the other switch rows read a string directly; SwitchClickListener always writes with
            // putBoolean.
            boolean listViewShowBidAsk = apiApplication.getSettings().getBoolean("ListViewShowBidAsk", true);
            addItem(Strings.get(languageId, TradingKey.LISTVIEW_SHOW_BIDASK), String.valueOf(listViewShowBidAsk), TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ListViewShowBidAsk"));

            boolean listViewShowPl = apiApplication.getSettings().getBoolean("ListViewShowPL", true);
            addItem(Strings.get(languageId, TradingKey.LISTVIEW_SHOW_PL), String.valueOf(listViewShowPl), TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ListViewShowPL"));
        }

        /* Quote setting */
        if (BitFlags.hasFlag(showSection, 0)) {
            addHeader(Strings.get(languageId, TradingKey.QUOTE_PRICE));

            CharSequence priceChangeColor = buildArrowsText(apiApplication.getSettings().getString("PriceChangeStyle", "style1"));
            TitleValueItem priceColorItem = addItem(Strings.get(languageId, TradingKey.PRICE_CHANGE_COLOR), priceChangeColor, TitleValueItem.ValueType.SPANNER_TEXT, true);
            // Code 101 opens the price colour checklist in PreferenceItemClickListener.
            priceColorItem.setData(101);
            priceChangeItem = priceColorItem;

            // The realtime snapshot switch appears only when the trade context reports
            // isAppOption8Set.
            if (apiProxyWrapper.getTradeContext().isAppOption8Set()) {
                // Realtime snapshot
                boolean autoRealtimeSnapshot = apiApplication.getSettings().getBoolean("AutoRealtimeSnapshot", true);
                addItem(Strings.get(languageId, TradingKey.AUTO_REALTIME_SNAPSHOT), String.valueOf(autoRealtimeSnapshot), TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("AutoRealtimeSnapshot"));
            }
        }

        /* Chart setting */
        if (BitFlags.hasFlag(showSection, 1)) {
            addHeader(Strings.get(languageId, TradingKey.CHART));

            ChartInterval chartPeriod = apiApplication.getSettings().getChartInterval("ChartPeriod");
            String chartPeriodStr = ReportFormatter.format(languageId, chartPeriod);
            TitleValueItem chartPeriodItem = addItem(Strings.get(languageId, TradingKey.DEFAULT_PERIOD), chartPeriodStr, TitleValueItem.ValueType.SIMPLE_TEXT, true);
            // Code 102 opens the chart period checklist, and the itemsByKey entry lets
            // ValuePickerListener rewrite this row after a choice.
            chartPeriodItem.setData(102);
            itemsByKey.put("ChartPeriod", chartPeriodItem);

            // show ticker
            String showTickerValue = apiApplication.getSettings().getString("ShowTicker", "true");
            addItem(Strings.get(languageId, TradingKey.TICKER), showTickerValue, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ShowTicker"));

            // show TA menu
            String showTechAnalysisMenu = apiApplication.getSettings().getString("ShowChartTAMenu", "true");
            addItem(Strings.get(languageId, TradingKey.SHOW_TA_MENU), showTechAnalysisMenu, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ShowChartTAMenu"));

            String showRsi = apiApplication.getSettings().getString("ShowRsi", "true");
            TitleValueItem showRsiItem = addItem(Strings.get(languageId, TradingKey.CHART_SHOW_RSI), showRsi, TitleValueItem.ValueType.SWITCH_BUTTON, false);
            // 113 and 114 have no case in PreferenceItemClickListener, so tapping these rows does
            // nothing there; the codes still let showOption find the row.
            showRsiItem.setData(113);
            showRsiItem.setClickListener(new SwitchClickListener("ShowRsi"));

            String showMacd = apiApplication.getSettings().getString("ShowMacd", "true");
            TitleValueItem showMacdItem = addItem(Strings.get(languageId, TradingKey.CHART_SHOW_MACD), showMacd, TitleValueItem.ValueType.SWITCH_BUTTON, false);
            showMacdItem.setData(114);
            showMacdItem.setClickListener(new SwitchClickListener("ShowMacd"));

            String expandInWatchList = apiApplication.getSettings().getString("ChartExpandInWatchList", "false");
            TitleValueItem expandInWatchListItem = addItem(Strings.get(languageId, TradingKey.CHART_EXPAND_IN_WATCHLIST), expandInWatchList, TitleValueItem.ValueType.SWITCH_BUTTON, false);
            expandInWatchListItem.setData(114);
            expandInWatchListItem.setClickListener(new SwitchClickListener("ChartExpandInWatchList"));
        }

        /* Place Order setting */
        if (BitFlags.hasFlag(showSection, 2)) {
            addHeader(Strings.get(languageId, TradingKey.PLACE_ORDER));

            // Defaults to 3, the same fallback showNumberPicker uses for this key.
            int generalDeviation = apiApplication.getSettings().getInt("GeneralPriceDeviation-", 3);
            addNumberItem(generalDeviation, Strings.get(languageId, TradingKey.GENERAL_PRICE_DEVIATION), 104);

            // Stored as a double because its picker steps by 0.5; -1 stays the unset marker, as in
            // setDoubleItemText.
            double deviationOption = apiApplication.getSettings().getDouble("OptionsPriceDeviation-", -1);
            StringBuilder valueString = new StringBuilder();
            if (deviationOption == -1) {
                valueString.append(Strings.get(languageId, TradingKey.UNSET));
            } else {
                valueString.append(CommonUtilsWrapper.formatDecimal(deviationOption, 1));
            }
            TitleValueItem optionsPriceDeviation = addItem(Strings.get(languageId, TradingKey.OPTIONS_PRICE_DEVIATION), valueString.toString(), TitleValueItem.ValueType.SIMPLE_TEXT, true);
            optionsPriceDeviation.setData(105);

            // Each quantity setting defaults to -1, which addNumberItem shows as UNSET until the
            // user picks a value.
            int maxQty = apiApplication.getSettings().getInt("MaxQty-", -1);
            addNumberItem(maxQty, Strings.get(languageId, TradingKey.MAX_QTY), 106);

            int defaultQty = apiApplication.getSettings().getInt("DefaultQty-", -1);
            addNumberItem(defaultQty, Strings.get(languageId, TradingKey.DEFAULT_QTY), 107);

            int defaultToler = apiApplication.getSettings().getInt("DefaultToler-", -1);
            addNumberItem(defaultToler, Strings.get(languageId, TradingKey.DEFAULT_TOLER), 108);
        }

        /* General Preference */
        if (BitFlags.hasFlag(showSection, 3)) {
            addHeader(Strings.get(languageId, TradingKey.GENERAL_PREFERENCE));

            if (StringUtils.isNotBlank("YOUR_BAIDU_PUSH_API_KEY")) {
                String pushType = apiApplication.getSettings().getString("PushType", "GOOGLE");
                // The stored push type is turned into an enum name, for example "GOOGLE" becomes
                // PUSH_TYPE_GOOGLE. A stored value with no matching constant makes Enum.valueOf
                // throw IllegalArgumentException.
                String pushTypeStr = Strings.get(languageId, TradingKey.valueOf("PUSH_TYPE_" + pushType));
                TitleValueItem pushTypeItem = addItem(Strings.get(languageId, TradingKey.PUSH_TYPE), pushTypeStr, TitleValueItem.ValueType.SIMPLE_TEXT, true);
                pushTypeItem.setData(109);
                this.pushTypeItem = pushTypeItem;
            }

            // All three inputs are account-scoped through getAccountKey, so the biometrics row
            // depends on the logged-in user and system.
            String biometricsSaveKey = getAccountKey("SaveLoginPassword-");
            boolean biometricsReady = this.apiApplication.getSessionStore().isFingerprintAvailable();
            boolean biometricsSave = this.apiApplication.getSettings().getBoolean(biometricsSaveKey, false);

            String encryptKey = getAccountKey("EncryptedLoginPassword-");
            String encryptedLoginPassword = this.apiApplication.getSettings().getString(encryptKey, "");
            boolean biometricsPwd = StringUtils.isNotEmpty(encryptedLoginPassword);

            // The row is shown only when saving is enabled, fingerprint is available and an
            // encrypted password is stored; on API levels below 23 it is always hidden.
            boolean hideBiometrics = !(biometricsSave && biometricsReady && biometricsPwd);
            if (Build.VERSION.SDK_INT < 23) {
                hideBiometrics = true;
            }

            if (!hideBiometrics) {
                // The switch writes to the account-scoped "ShowBiometrics" key, so each account
                // keeps its own setting.
                biometricsSaveKey = getAccountKey("ShowBiometrics");
                String showBiometrics = this.apiApplication.getSettings().getString(biometricsSaveKey, "true");
                addItem(Strings.get(languageId, TradingKey.SHOW_BIOMETRICS), showBiometrics, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener(biometricsSaveKey));
            }


            int lastTimeoutMin = apiApplication.getSettings().getInt("SessionTimeout", 15);
            // The stored minutes pass through clampSessionTimeout before display. Code 100 opens
            // the timeout picker, whose range also comes from clampSessionTimeout.
            int timeoutMin = apiApplication.clampSessionTimeout(lastTimeoutMin);
            String timeoutStr = Strings.get(languageId, TradingKey.MINUTE);
            addItem(Strings.get(languageId, TradingKey.SESSION_TIMEOUT), timeoutMin + " " + timeoutStr, TitleValueItem.ValueType.SIMPLE_TEXT, true).setData(100);

            String showMainPageQuickMenu = apiApplication.getSettings().getString("ShowMainQuickMenu", "true");
            addItem(Strings.get(languageId, TradingKey.QUICK_MENU_IN_MAINPAGE), showMainPageQuickMenu, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ShowMainQuickMenu"));

            String showOpenPositionPl = apiApplication.getSettings().getString("ShowOpenPositionPL", "false");
            addItem(Strings.get(languageId, TradingKey.SHOW_OPEN_POSITION_PL), showOpenPositionPl, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ShowOpenPositionPL"));

            String forceLogout = apiApplication.getSettings().getString("ForceLogout", "false");
            addItem(Strings.get(languageId, TradingKey.FORCE_LOGOUT_AFTER_SWITCH_APP), forceLogout, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ForceLogout"));

            String showMainProductOrders = apiApplication.getSettings().getString("ShowMainProductOrders", "false");
            addItem(Strings.get(languageId, TradingKey.SHOW_MAIN_PRODUCT_ORDERS), showMainProductOrders, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ShowMainProductOrders"));

            String soundAlert = apiApplication.getSettings().getString("SoundAlert", "true");
            addItem(Strings.get(languageId, TradingKey.SOUND_ALERT), soundAlert, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("SoundAlert"));

            // Defaults to 14 days, which is one of the choices in the 111 checklist, so that
            // checklist opens with an item checked.
            int keepInboxPeriod = apiApplication.getSettings().getInt("KeepInboxPeriod", 14);
            String inboxDayStr = Strings.get(languageId, TradingKey.DAY);
            TitleValueItem keepInboxPeriodItem = addItem(Strings.get(languageId, TradingKey.KEEP_INBOX_PERIOD), keepInboxPeriod + " " + inboxDayStr, TitleValueItem.ValueType.SIMPLE_TEXT, true);
            keepInboxPeriodItem.setData(111);
            itemsByKey.put("KeepInboxPeriod", keepInboxPeriodItem);

            String showHelpManual = apiApplication.getSettings().getString("ShowHelpManual", "true");
            addItem(Strings.get(languageId, TradingKey.SHOW_HELPMANUAL), showHelpManual, TitleValueItem.ValueType.SWITCH_BUTTON, false).setClickListener(new SwitchClickListener("ShowHelpManual"));
        }

        // One notify after the whole rebuild, instead of one per added row.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the chart period checklist (ChartInterval tags) and the inbox period checklist
     * (Integer tags). The choice is stored as an int: seconds for a ChartInterval and days for an
     * Integer.
     */
    class ValuePickerListener implements ItemClickListener {

        private String key;
        private String suffix;

        /**
         * Returns silently if the key has no row in itemsByKey. A value of any other type leaves
         * the row text unchanged but still triggers a redraw.
         */
        public void applyValue(Object value) {
            TitleValueItem titleValueItem = (TitleValueItem) itemsByKey.get(key);
            if (titleValueItem == null) {
                return;
            }

            String valueStr = null;
            if (value instanceof ChartInterval) {
                ChartInterval period = (ChartInterval) value;
                valueStr = ReportFormatter.format(languageId, period);
                titleValueItem.setValue(valueStr);
            } else if (value instanceof Integer) {
                StringBuilder valueBuilder = new StringBuilder();
                valueBuilder.append(String.valueOf(value));
                // For example, choosing 30 for KeepInboxPeriod with the day word as suffix shows
                // "30 " plus that word; ChartPeriod passes a null suffix and never reaches this
                // branch.
                if (StringUtils.isNotEmpty(suffix)) {
                    valueBuilder.append(" ");
                    valueBuilder.append(suffix);
                }
                valueStr = valueBuilder.toString();
                titleValueItem.setValue(valueStr);
            }
            adapter.notifyDataSetChanged();
        }

        ValuePickerListener(String key, String suffix) {
            this.key = key;
            this.suffix = suffix;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row's holder carries the same tag that PreferenceItemClickListener set
            // on the ChecklistItem.
            ChecklistAdapter.ChecklistHolder holder = (ChecklistAdapter.ChecklistHolder) view.getTag();
            Object tag = holder.getTag();

            // Each tag is reduced to an int id, seconds for intervals and the raw value for
            // integers, so the check marks can be matched by comparing ids; a tag of neither type
            // becomes 0.
            int selectedId = 0;
            if (tag instanceof ChartInterval) {
                ChartInterval period = (ChartInterval) tag;
                selectedId = (int) period.getSeconds();
            } else if (tag instanceof Integer) {
                selectedId = (Integer) tag;
            }

            int itemCount = parent.getCount();
            for (int index = 0; index < itemCount; index++) {
                ChecklistItem item = (ChecklistItem) parent.getItemAtPosition(index);
                Object itemTag = item.getTag();
                int itemId = 0;
                if (itemTag instanceof ChartInterval) {
                    itemId = (int) ((ChartInterval) itemTag).getSeconds();
                } else if (itemTag instanceof Integer) {
                    itemId = (Integer) itemTag;
                }

                // Exactly the items whose id equals the selection are checked, which gives
                // radio-button behaviour inside the checklist.
                if (itemId == selectedId) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }

            ((ChecklistAdapter) parent.getAdapter()).notifyDataSetChanged();
            // The setting is stored before the row is rewritten, so a rebuild between the two
            // still reads the new value.
            apiApplication.getSettings().putInt(key, selectedId);
            applyValue(tag);
        }
    }

    /**
     * Stores the chosen arrow style under "PriceChangeStyle" and redraws the quote section's
     * colour row with buildArrowsText.
     */
    class PriceChangeStyleListener implements ItemClickListener {

        public void applyValue(Object value) {
            CharSequence priceChangeColor = buildArrowsText((String) value);
            priceChangeItem.setValue(priceChangeColor);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChecklistAdapter.ChecklistHolder holder = (ChecklistAdapter.ChecklistHolder) view.getTag();
            String selectStyle = (String) holder.getTag();
            int itemCount = parent.getCount();
            for (int index = 0; index < itemCount; index++) {
                ChecklistItem item = (ChecklistItem) parent.getItemAtPosition(index);
                // Compared with StringUtils.equals, so exactly the items whose style string equals
                // the selection are checked.
                if (StringUtils.equals((String) item.getTag(), selectStyle)) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
            ((ChecklistAdapter) parent.getAdapter()).notifyDataSetChanged();
            apiApplication.getSettings().putString("PriceChangeStyle", selectStyle);
            applyValue(selectStyle);
        }
    }

    /**
     * Stores the chosen push type, restarts the matching push service, and marks the type as
     * confirmed.
     */
    class PushTypeListener implements ItemClickListener {

        public void applyValue(Object value) {
            String pushType = (String) value;
            String pushTypeStr = Strings.get(languageId, TradingKey.valueOf("PUSH_TYPE_" + pushType));
            pushTypeItem.setValue(pushTypeStr);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChecklistAdapter.ChecklistHolder holder = (ChecklistAdapter.ChecklistHolder) view.getTag();
            String pushType = (String) holder.getTag();
            int itemCount = parent.getCount();
            for (int index = 0; index < itemCount; index++) {
                ChecklistItem item = (ChecklistItem) parent.getItemAtPosition(index);
                if (item.getTag() == pushType) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
            ((ChecklistAdapter) parent.getAdapter()).notifyDataSetChanged();
            apiApplication.getSettings().putString("PushType", pushType);

            // Both branches reset the push service before enabling the new provider; a type other
            // than BAIDU or GOOGLE is only stored.
            if (StringUtils.equals(pushType, "BAIDU")) {
                if (StringUtils.isNotBlank("YOUR_BAIDU_PUSH_API_KEY")) {
                    apiApplication.resetPushService(getSpActivity());
                    apiApplication.startBaiduPush();
                }
            } else if (StringUtils.equals(pushType, "GOOGLE")) {
                apiApplication.resetPushService(getSpActivity());
                apiApplication.enableGooglePush();
                apiApplication.getNotificationService().registerSPCloud(true);
            }

            // Set after every selection, whatever the chosen type.
            apiApplication.getSettings().putBoolean("ConfirmedPushType", true);
            applyValue(pushType);
        }
    }

    /**
     * Writes the switch's checked state under its key as a boolean, then rebuilds the list so the
     * rows re-read their values.
     */
    class SwitchClickListener implements View.OnClickListener {

        private String key;

        public SwitchClickListener(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View view) {
            // Clicks from views that are not a Switch are ignored, so no setting changes.
            if (!(view instanceof Switch)) {
                return;
            }

            Switch changeSwitch = (Switch) view;
            boolean newValue = changeSwitch.isChecked();
            apiApplication.getSettings().putBoolean(key, newValue);
            // Only the main-page quick menu switch asks the app controller to refresh its
            // fragments, since that setting affects other screens.
            if (StringUtils.equals("ShowMainQuickMenu", key)) {
                getSpActivity().getApiApplication().getAppController().refreshFragments();
            }
            refreshView();
        }
    }

    /**
     * Resolves the clicked row's data code and opens the matching dialog. Rows without a code,
     * including headers, do nothing.
     */
    class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
        private Context context;

        PreferenceItemClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int dialogId = 0;

            try {
                Object data = null;
                // A real tap supplies a view whose holder carries the row's data. The programmatic
                // click from onResume may pass a null view, so the code is then read from the
                // adapter item at that position.
                if (view != null) {
                    TitleOptionAdapter.TitleOptionHolder holder = (TitleOptionAdapter.TitleOptionHolder) view.getTag();
                    if (holder.getTag() == null) {
                        return;
                    }
                    data = holder.getTag();
                } else {
                    data = ((TitleValueItem) adapter.getItem(position)).getData();
                }
                // Any failure while resolving the code, such as a missing holder or a non-integer
                // tag, leaves dialogId at 0 and falls through to the default case.
                dialogId = (int) data;
            } catch (Exception e) {
                // do nothing
            }

            switch (dialogId) {
                case 100: // session timeout
                    // The picker's upper bound is 120 minutes passed through clampSessionTimeout,
                    // and the current value is clamped the same way so the preselection lies
                    // inside the range.
                    int maxDurationMin = apiApplication.clampSessionTimeout(120);

                    int lastTimeoutMin = apiApplication.getSettings().getInt("SessionTimeout", 15);
                    int timeoutMin = apiApplication.clampSessionTimeout(lastTimeoutMin);
                    String title = Strings.get(languageId, TradingKey.SESSION_TIMEOUT);

                    spActivity.showNumberPickerDialog(title + " , " + 0 + " - " + maxDurationMin, 0, maxDurationMin, timeoutMin,

                            new ItemSelectedListener() {
                                @Override
                                public void onItemSelected(int timeout) {
                                    // The picked value is stored as minutes, and setIntItemText
                                    // then re-reads it with the minute suffix.
                                    apiApplication.getSettings().putInt("SessionTimeout", timeout);
                                    setIntItemText("SessionTimeout", 100, 15, Strings.get(languageId, TradingKey.MINUTE));
                                }
                            });
                    break;

                case 101: // Price change color
                    // The checklist offers the two known styles, each titled with its coloured
                    // arrows and checked if it matches the stored style.
                    String currentStyle = apiApplication.getSettings().getString("PriceChangeStyle", "style1");
                    List<ChecklistItem> items = new ArrayList();
                    for (String styleKey : new String[]{"style1", "style2"}) {
                        ChecklistItem item = new ChecklistItem();
                        CharSequence title2 = buildArrowsText(styleKey);
                        item.setTitle(title2);
                        if (StringUtils.equals(styleKey, currentStyle)) {
                            item.setChecked(true);
                        }
                        item.setTag(styleKey);
                        items.add(item);
                    }

                    spActivity.showChecklistDialog(Strings.get(languageId, TradingKey.PRICE_CHANGE_COLOR), items, new PriceChangeStyleListener());
                    break;

                case 102: // Chart period
                    items = new ArrayList();
                    // An interval is checked when its length in seconds matches the stored period,
                    // the same comparison ValuePickerListener uses.
                    long lastDurationSeconds = apiApplication.getSettings().getChartInterval("ChartPeriod").getSeconds();
                    for (ChartInterval period : ChartInterval.values()) {
                        ChecklistItem item = new ChecklistItem();
                        item.setTitle(ReportFormatter.format(languageId, period));
                        if (lastDurationSeconds == period.getSeconds()) {
                            item.setChecked(true);
                        }
                        item.setTag(period);
                        items.add(item);
                    }

                    spActivity.showChecklistDialog(Strings.get(languageId, TradingKey.DEFAULT_PERIOD), items, new ValuePickerListener("ChartPeriod", null));
                    break;
                case 103: // Chart CandleStick
                    int lastMaxCandleStick = apiApplication.getSettings().getInt("MaxCandleStick", 500);
                    title = Strings.get(languageId, TradingKey.CHART_MAX_CANDLESTICK);

                    // The range is fixed at 100 to 900 with 500 as the fallback, and the picked
                    // value is stored as is under "MaxCandleStick".
                    spActivity.showNumberPickerDialog(title + " , " + 100 + " - " + 900, 100,
                            900, lastMaxCandleStick, new ItemSelectedListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    apiApplication.getSettings().putInt("MaxCandleStick", position);
                                    setIntItemText("MaxCandleStick", 103, 500, null);
                                }
                            });
                    break;

                case 104: // general price deviation
                    // Integer pickers run from 1 to 100 in steps of 1; the options deviation below
                    // runs from 0 to 200 in steps of 0.5 and is stored as a double.
                    showNumberPicker(Strings.get(languageId, TradingKey.GENERAL_PRICE_DEVIATION), "GeneralPriceDeviation-", 104, 1, 100, 1, false, "");
                    break;

                case 105: // options price deviation
                    showNumberPicker(Strings.get(languageId, TradingKey.OPTIONS_PRICE_DEVIATION), "OptionsPriceDeviation-", 105, 0, 200, 0.5, true, "#0.0#");
                    break;

                case 106: // max qty
                    showNumberPicker(Strings.get(languageId, TradingKey.MAX_QTY), "MaxQty-", 106, 1, 100, 1, false, "");
                    break;

                case 107: // default qty
                    showNumberPicker(Strings.get(languageId, TradingKey.DEFAULT_QTY), "DefaultQty-", 107, 1, 100, 1, false, "");
                    break;

                case 108: // default toler
                    showNumberPicker(Strings.get(languageId, TradingKey.DEFAULT_TOLER), "DefaultToler-", 108, 1, 100, 1, false, "");
                    break;

                case 109: // push type
                    items = new ArrayList();
                    String lastPushType = apiApplication.getSettings().getString("PushType", "GOOGLE");
                    for (String pushType : new String[]{"GOOGLE", "BAIDU"}) {
                        ChecklistItem item = new ChecklistItem();
                        // Titles come from the enum constants named exactly GOOGLE and BAIDU.
                        item.setTitle(Strings.get(languageId, TradingKey.valueOf(pushType)));
                        if (StringUtils.equals(lastPushType, pushType)) {
                            item.setChecked(true);
                        }
                        item.setTag(pushType);
                        items.add(item);
                    }

                    spActivity.showChecklistDialog(Strings.get(languageId, TradingKey.PUSH_TYPE),
                            Strings.get(languageId, TradingKey.CONFIRM), items, new PushTypeListener(), new LifecycleListener() {
                                @Override
                                public void onShow() {
                                    // Runs when the dialog opens, so the push service is reset and
                                    // the type marked confirmed even if the user closes it without
                                    // choosing.
                                    apiApplication.resetPushService(getSpActivity());
                                    apiApplication.getSettings().putBoolean("ConfirmedPushType", true);
                                }

                                @Override
                                public void onHide() {
                                    // do nothing
                                }
                            });
                    break;

                case 111: // keep inbox period
                    items = new ArrayList();

                    int lastDurationDay = apiApplication.getSettings().getInt("KeepInboxPeriod", 14);
                    // Fixed choices; a stored period outside this set leaves no item checked.
                    int[] keepDays = new int[]{3, 7, 14, 30, 60};
                    for (int day : keepDays) {
                        String dayStr = Strings.get(languageId, TradingKey.DAY);
                        ChecklistItem item = new ChecklistItem();
                        item.setTitle(day + " " + dayStr);
                        if (day == lastDurationDay) {
                            item.setChecked(true);
                        }
                        // An Integer tag sends ValuePickerListener down its integer branch, so the
                        // stored value is the number of days.
                        item.setTag(new Integer(day));
                        items.add(item);
                    }

                    spActivity.showChecklistDialog(Strings.get(languageId, TradingKey.KEEP_INBOX_PERIOD), items,
                            new ValuePickerListener("KeepInboxPeriod", Strings.get(languageId, TradingKey.DAY)));
                    break;

                default:
                    // do nothing
                    break;
            }
        }
    }
}
