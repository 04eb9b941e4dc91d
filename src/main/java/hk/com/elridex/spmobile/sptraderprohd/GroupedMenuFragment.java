package hk.com.elridex.spmobile.sptraderprohd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.LifecycleListener;
import hk.com.elridex.spmobile.sptraderprohd.common.MarketLevels;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.TextInputDialog;
import hk.com.elridex.spmobile.sptraderprohd.notification.NotificationListener;

import app.util.RequestParams;
import app.dialogs.SaveNameClickListener;
import app.util2.BitFlags;
import app.util2.StockCodeUtils;
import app.util2.UiHelper;
import app.lang.WebId;
import adapter.ImageTextAdapter;
import adapter.TextRowItem;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.url.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class GroupedMenuFragment extends SpFragment {

    private List items = new ArrayList();
    private TreeSet headerPositions = new TreeSet();
    private ImageTextAdapter adapter;
    private int unreadCount;
    private RemoteNotificationListener notificationListener;
    private TextRowItem unreadCountItem;
    private List<List<MarketLevels>> menuGroups = new ArrayList<>(); // to store groups of menu items
    private ListView listView;
    private TextInputDialog inputDialog;
    private SaveNameClickListener loginHandler;

    private void addHeader(String title) {
        TextRowItem header = new TextRowItem();
        header.setTitle(title);
        header.setIconSizeDp(15);
        header.setBackgroundColor(R.color.lightGrayColor);
        items.add(header);
        headerPositions.add(items.size() - 1);
    }

    // General Settings group
    private List<MarketLevels> buildGeneralGroup() {
        List<MarketLevels> generalItems = new ArrayList<>();

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(162)) {
            MarketLevels switchSystemItem = new MarketLevels();
            switchSystemItem.setMinValue(R.drawable.switch_system);
            switchSystemItem.setTitle(Strings.get(languageId, TradingKey.SWITCH_SYSTEM));
            switchSystemItem.setMaxValue(103);
            switchSystemItem.setStepValue(R.color.menuColorStyle1);
            generalItems.add(switchSystemItem);
        }

        if (StringUtils.isNotEmpty(RequestParams.resolveUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_BROKER_PORTAL))) {
            MarketLevels customerServiceItem = new MarketLevels();
            customerServiceItem.setMinValue(R.drawable.customer_services);
            customerServiceItem.setTitle(Strings.get(languageId, TradingKey.CUSTOMER_SERVICE));
            customerServiceItem.setMaxValue(120);
            customerServiceItem.setStepValue(R.color.menuColorStyle1);
            generalItems.add(customerServiceItem);
        }

        MarketLevels prefItem = new MarketLevels();
        prefItem.setMinValue(R.drawable.preference);
        prefItem.setTitle(Strings.get(languageId, TradingKey.PREFERENCE));
        prefItem.setMaxValue(100);
        prefItem.setStepValue(R.color.menuColorStyle1);
        generalItems.add(prefItem);

        MarketLevels connectionItem = new MarketLevels();
        connectionItem.setMinValue(R.drawable.connection);
        connectionItem.setTitle(Strings.get(languageId, TradingKey.CONSTATUS_CAPTION));
        connectionItem.setMaxValue(101);
        connectionItem.setStepValue(R.color.menuColorStyle1);
        generalItems.add(connectionItem);

        MarketLevels profileItem = new MarketLevels();
        profileItem.setMinValue(R.drawable.profile);
        profileItem.setTitle(Strings.get(languageId, TradingKey.PROFILE));
        profileItem.setMaxValue(115);
        profileItem.setStepValue(R.color.menuColorStyle1);
        generalItems.add(profileItem);

        MarketLevels logoutItem = new MarketLevels();
        logoutItem.setMinValue(R.drawable.logout);
        logoutItem.setTitle(Strings.get(languageId, TradingKey.LOGOUT));
        logoutItem.setMaxValue(118);
        logoutItem.setStepValue(R.color.menuColorStyle1);
        generalItems.add(logoutItem);

        return generalItems;
    }

    // Security group
    private List<MarketLevels> buildSecurityGroup() {
        List<MarketLevels> securityItems = new ArrayList<>();

        MarketLevels changePasswordItem = new MarketLevels();
        changePasswordItem.setMinValue(R.drawable.changepwd);
        changePasswordItem.setTitle(Strings.get(languageId, TradingKey.CHANGE_PASSWORD));
        changePasswordItem.setMaxValue(114);
        changePasswordItem.setStepValue(R.color.menuColorStyle2);
        securityItems.add(changePasswordItem);

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(183) || apiApplication.getTradingSession().isDeviceManagementEnabled()) {
            MarketLevels deviceMgtItem = new MarketLevels();
            deviceMgtItem.setMinValue(R.drawable.security_management);
            deviceMgtItem.setTitle(Strings.get(languageId, TradingKey.DEVICE_MANAGEMENT));
            deviceMgtItem.setMaxValue(121);
            deviceMgtItem.setStepValue(R.color.menuColorStyle2);
            securityItems.add(deviceMgtItem);
        }

        return securityItems;
    }

    // Info group
    private List<MarketLevels> buildInfoGroup() {
        List<MarketLevels> infoItems = new ArrayList<>();

        if (StringUtils.isNotEmpty(RequestParams.resolveUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_MESSAGE_PORTAL))) {
            MarketLevels messageInboxItem = new MarketLevels();
            messageInboxItem.setMinValue(R.drawable.messages);
            messageInboxItem.setTitle(Strings.get(languageId, TradingKey.MESSAGE_INBOX));
            messageInboxItem.setMaxValue(123);
            messageInboxItem.setStepValue(R.color.menuColorStyle3);
            infoItems.add(messageInboxItem);
        }

        if (StringUtils.isNotEmpty(RequestParams.resolveUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_PRICE_PORTAL))) {
            MarketLevels newsItem = new MarketLevels();
            newsItem.setMinValue(R.drawable.market);
            newsItem.setTitle(Strings.get(languageId, TradingKey.NEWS));
            newsItem.setMaxValue(102);
            newsItem.setStepValue(R.color.menuColorStyle3);
            infoItems.add(newsItem);
        }

        MarketLevels helpItem = new MarketLevels();
        helpItem.setMinValue(R.drawable.help);
        helpItem.setTitle(Strings.get(languageId, TradingKey.HELPMANUAL));
        helpItem.setMaxValue(116);
        helpItem.setStepValue(R.color.menuColorStyle3);
        infoItems.add(helpItem);

        MarketLevels disclaimerItem = new MarketLevels();
        disclaimerItem.setMinValue(R.drawable.disclaimer);
        disclaimerItem.setTitle(Strings.get(languageId, TradingKey.DISCLAIMER));
        disclaimerItem.setMaxValue(122);
        disclaimerItem.setStepValue(R.color.menuColorStyle3);
        infoItems.add(disclaimerItem);

        return infoItems;
    }

    // Account group
    private List<MarketLevels> buildAccountGroup() {
        List<MarketLevels> accountItems = new ArrayList<>();
        if (apiProxyWrapper.getTradeContext().isAeMode()) {
            MarketLevels accountLoginItem = new MarketLevels();
            accountLoginItem.setMinValue(R.drawable.account_login);
            accountLoginItem.setTitle(Strings.get(languageId, TradingKey.ACCOUNT_LOGIN));
            accountLoginItem.setMaxValue(104);
            accountLoginItem.setStepValue(R.color.menuColorStyle4);
            accountItems.add(accountLoginItem);

            MarketLevels accountSearch = new MarketLevels();
            accountSearch.setMinValue(R.drawable.account_search);
            accountSearch.setTitle(Strings.get(languageId, TradingKey.ACCOUNT_SEARCH));
            accountSearch.setMaxValue(105);
            accountSearch.setStepValue(R.color.menuColorStyle4);
            accountItems.add(accountSearch);
        }

        if (!StringUtils.isEmpty(apiProxyWrapper.getLastAccount())) {
            MarketLevels info = new MarketLevels();
            info.setMinValue(R.drawable.account_info);
            info.setTitle(Strings.get(languageId, TradingKey.ACCOUNT_INFO));
            info.setMaxValue(106);
            info.setStepValue(R.color.menuColorStyle4);
            accountItems.add(info);

            MarketLevels activeOrders = new MarketLevels();
            activeOrders.setMinValue(R.drawable.orders);
            activeOrders.setTitle(Strings.get(languageId, TradingKey.ACTIVE_ORDERS));
            activeOrders.setMaxValue(107);
            activeOrders.setStepValue(R.color.menuColorStyle4);
            accountItems.add(activeOrders);

            MarketLevels doneTrades = new MarketLevels();
            doneTrades.setMinValue(R.drawable.done_trades);
            doneTrades.setTitle(Strings.get(languageId, TradingKey.MENU_DONETRADE));
            doneTrades.setMaxValue(108);
            doneTrades.setStepValue(R.color.menuColorStyle4);
            accountItems.add(doneTrades);

            MarketLevels positions = new MarketLevels();
            positions.setMinValue(R.drawable.positions);
            positions.setTitle(Strings.get(languageId, TradingKey.POSLIST_CAPTION));
            positions.setMaxValue(109);
            positions.setStepValue(R.color.menuColorStyle4);
            accountItems.add(positions);
        }

        if (StringUtils.isNotEmpty(RequestParams.resolveUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_TRADER_REPORT))) {
            MarketLevels tradeReport = new MarketLevels();
            tradeReport.setMinValue(R.drawable.icon_report_90);
            tradeReport.setTitle(Strings.get(languageId, TradingKey.REPORTS));
            tradeReport.setMaxValue(117);
            tradeReport.setStepValue(R.color.menuColorStyle4);
            accountItems.add(tradeReport);
        }

        return accountItems;
    }

    // Trading group
    private List<MarketLevels> buildTradingGroup() {
        List<MarketLevels> tradingItems = new ArrayList<>();

        MarketLevels searchProductItem = new MarketLevels();
        searchProductItem.setMinValue(R.drawable.search);
        searchProductItem.setTitle(Strings.get(languageId, TradingKey.SEARCH_PRODUCT));
        searchProductItem.setMaxValue(110);
        searchProductItem.setStepValue(R.color.menuColorStyle5);
        tradingItems.add(searchProductItem);

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(8)) {
            MarketLevels teletextItem = new MarketLevels();
            teletextItem.setMinValue(R.drawable.teletext);
            teletextItem.setTitle(Strings.get(languageId, TradingKey.TELETEXT));
            teletextItem.setMaxValue(119);
            tradingItems.add(teletextItem);
        }

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(5)) {
            MarketLevels optionsMasterItem = new MarketLevels();
            optionsMasterItem.setMinValue(R.drawable.options_master);
            optionsMasterItem.setTitle(Strings.get(languageId, TradingKey.OPTIONS_MASTER));
            optionsMasterItem.setMaxValue(113);
            optionsMasterItem.setStepValue(R.color.menuColorStyle5);
            tradingItems.add(optionsMasterItem);
        }

        MarketLevels quickQuoteItem = new MarketLevels();
        quickQuoteItem.setMinValue(R.drawable.quick_quote);
        quickQuoteItem.setTitle(Strings.get(languageId, TradingKey.QUICK_QUOTE));
        quickQuoteItem.setMaxValue(111);
        quickQuoteItem.setStepValue(R.color.menuColorStyle5);
        tradingItems.add(quickQuoteItem);

        MarketLevels watchListItem = new MarketLevels();
        watchListItem.setMinValue(R.drawable.watch_list);
        watchListItem.setTitle(Strings.get(languageId, TradingKey.WATCHLIST));
        watchListItem.setMaxValue(112);
        watchListItem.setStepValue(R.color.menuColorStyle5);
        tradingItems.add(watchListItem);

        return tradingItems;
    }

    private void confirmLogout() {
        String message = Strings.get(languageId, TradingKey.CONFIRM_LOGOUT_MESSAGE);
        String title = Strings.get(languageId, TradingKey.LOGOUT);
        UiHelper.showYesNoDialog(getActivity(), languageId, title, message, Strings.get(languageId, TradingKey.CONFIRM), Strings.get(languageId, TradingKey.CANCEL), UiHelper.RED_DARK, 0, new LifecycleListener() {
            @Override
            public void onShow() {
                UiHelper.logout(getActivity(), apiProxyWrapper, null);
            }
            @Override
            public void onHide() {
            }
        });
    }

    public  void buildMenu(){

        // General group
        menuGroups.add(buildGeneralGroup());
        // Security group
        menuGroups.add(buildSecurityGroup());
        // Info group
        menuGroups.add(buildInfoGroup());
        // Account group
        menuGroups.add(buildAccountGroup());
        // Trading group
        menuGroups.add(buildTradingGroup());

        // Add items to adapter and listener
        for(List<MarketLevels> menuGroup: menuGroups) {
            // Add a header for each group
            addHeader("");

            for (int i = 0; i < menuGroup.size(); i++) {
                MarketLevels menuItem = menuGroup.get(i);
                int iconResId = menuItem.getMinValue(); // Icon resource ID
                String text = menuItem.getTitle(); // menu title
                Integer linkId = menuItem.getMaxValue(); // link ID

                // Build menu row
                TextRowItem menuRow = new TextRowItem();
                menuRow.setImageResId(iconResId);
                menuRow.setTitle(text);
                menuRow.setTag(linkId);
                menuRow.setTintColor(menuItem.getStepValue());

                // Update menu count item
                if (linkId == 123) {
                    menuRow.setBadgeBackgroundResId(R.drawable.item_count);
                    menuRow.setBadgeText( String.valueOf(unreadCount) );
                    unreadCountItem = menuRow;
                }
                items.add(menuRow);
            }
        }
        // Add interactive items
        listView.setOnItemClickListener(new MenuItemClickListener((SPBaseActivity)getActivity()));

    }

    class MenuItemClickListener implements AdapterView.OnItemClickListener {

        private SPBaseActivity activity;

        MenuItemClickListener(SPBaseActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ImageTextAdapter.ImageTextHolder holder = (ImageTextAdapter.ImageTextHolder) view.getTag();
            if (holder.getTag() == null) {
                return;
            }
            Intent intent;
            String url;

            switch ((int) holder.getTag()) {
                case 100:
                    intent = new Intent(activity, PreferenceActivity.class);
                    intent.putExtra("PreferenceShowSection", BitFlags.combineFlags(4, 0, 1, 2, 3));
                    startActivity(intent);
                    return;
                case 101:
                    UiHelper.openConnectionsStatus(getActivity());
                    return;
                case 102:
                    UiHelper.openNewsWebView(spActivity, apiProxyWrapper, apiApplication, null);
                    return;
                case 103:
                    UiHelper.openSwitchSystem(activity);
                    return;
                case 104:
                    // Account Login
                    inputDialog = new TextInputDialog(activity, activity.getCurrentFocus(), languageId,
                            Strings.get(languageId, TradingKey.ACCOUNT_LOGIN),
                            Strings.get(languageId, TradingKey.ENTER_ACCOUNT_NO));

                    // Login button has special logic
                    loginHandler = new SaveNameClickListener(activity, inputDialog, apiProxyWrapper);
                    inputDialog.setPositiveButton(Strings.get(languageId, TradingKey.LOGIN), loginHandler);
                    inputDialog.show();
                    return;

                case 105:
                    UiHelper.openAccountSearch(getActivity());
                    return;
                case 106:
                    UiHelper.openAccountInfo(activity);
                    return;
                case 107:
                    UiHelper.openOrderList(activity);
                    return;
                case 108:
                    UiHelper.openTradeList(activity );
                    return;
                case 109:
                    UiHelper.openPositions(activity);
                    return;
                case 110:
                    UiHelper.openProductSearch(getActivity());
                    activity.finish(); // finish menu
                    return;
                case 111:
                    // quick quote
                    TextInputDialog quickQuoteDialog = new TextInputDialog(activity, activity.getCurrentFocus(), languageId,
                            Strings.get(languageId, TradingKey.QUICK_QUOTE),
                            Strings.get(languageId, TradingKey.PRODUCT_ID));
                    quickQuoteDialog.setPositiveButton(Strings.get(languageId, TradingKey.LABEL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String productCode = StockCodeUtils.normalizeStockCode(quickQuoteDialog.getInput().getText().toString());
                            // Build parameters
                            Map extras = new HashMap();
                            extras.put("ProductCode", productCode);

                            UiHelper.openAddOrderWithExtras(getActivity(), extras);
                        }
                    });
                    quickQuoteDialog.show();
                    return;
                case 112:
                    // watch list
                    UiHelper.openWatchListMode101(activity, false);
                    return;
                case 113:
                    // options master
                    UiHelper.openOptionsMaster(activity);
                    return;
                case 114:
                    // change password
                    UiHelper.openChangePassword(activity);
                    return;
                case 115:
                    // profile
                    UiHelper.openProfile(activity);
                    return;
                case 116:
                    // help manual
                    UiHelper.openHelpManual(activity, null);
                    return;
                case 117:
                    // REPORT
                    url = RequestParams.resolveUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_TRADER_REPORT);
                    if (StringUtils.isNotEmpty(url)) {
                        UrlBuilder.UrlBuilderParams b = UrlBuilder.parse(url).newBuilder();
                        RequestParams.addDefaultParams(apiProxyWrapper, b, false);
                        activity.startWebViewActivity(Strings.get(languageId, TradingKey.REPORTS), b);
                    }
                    return;
                case 118:
                    // Logout
                    confirmLogout();
                    return;
                case 119:
                    // TELETEXT_WEBVIEW
                    UiHelper.openTeletextIxveVio(getActivity(), null);
                    return;
                case 120:
                    // Customer service
                    url = RequestParams.resolveUrl(apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_BROKER_PORTAL);
                    boolean debug = SPLog.debugMode;
                    if (StringUtils.isNotEmpty(url)) {
                        UrlBuilder.UrlBuilderParams b = UrlBuilder.parse(url).newBuilder();
                        UiHelper.addAccountParams(apiProxyWrapper, b, true);
                        activity.startWebViewActivity(Strings
                                .get(languageId, TradingKey.CUSTOMER_SERVICE), b, null, true);
                    }
                    return;
                case 121:
                    // device management
                    UiHelper.openDeviceManagement(activity);
                    return;
                case 122:
                    // disclaimer
                    url = UiHelper.buildDisclaimerUrl(apiApplication, apiProxyWrapper, false);
                    activity.startWebViewActivity(Strings.get(languageId, TradingKey.DISCLAIMER), url);
                    return;
                case 123:
                    // built-in messages
                    UiHelper.openInbox(activity, false);
                    return;
                default:
                    UiHelper.showMessageDialog(activity, languageId, Strings.get(languageId, TradingKey.COMING_SOON));
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        notificationListener = new RemoteNotificationListener();

        buildMenu();

        adapter = new ImageTextAdapter(getActivity(), items, headerPositions);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_menu, container, false);
        listView = (ListView) fragmentView.findViewById(android.R.id.list);
        return fragmentView;
    }

    @Override
    public void refreshLabel() {
    }

    public class RemoteNotificationListener implements NotificationListener {
        @Override
        public void onRemoteNotificationReceived() {
            refreshView();
        }
    }

    @Override
    public void onPause() {
        apiApplication.getNotificationService().removeListener(notificationListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        apiApplication.getTradingSession().setCurrentActivity(getActivity());
        apiApplication.getNotificationService().addListener(notificationListener);
        refreshView();
    }

    private void refreshView() {
        if (unreadCountItem == null) {
            return;
        }
        try {
            boolean modified = false;
            if (unreadCount != apiApplication.getTradingSession().getUnreadMessageCount()) {
                modified = true;
                int unreadCount = apiApplication.getTradingSession().getUnreadMessageCount();
                this.unreadCount = unreadCount;
                unreadCountItem.setBadgeText( String.valueOf(unreadCount) );
            }
            if (modified) {
                getHandler().post(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            SPLog.e(LOG_TAG, "refreshView", e);
        }
    }
}
