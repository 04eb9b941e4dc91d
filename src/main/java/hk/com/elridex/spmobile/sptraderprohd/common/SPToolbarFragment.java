/*
 * Builds and runs a toolbar that shows one of two layouts, chosen by the ShowMainQuickMenu setting
 * (default true): a quick menu with ten icon slots, or an info mode with three menu slots plus the
 * account number, buying power and two account figures that depend on the trading mode.
 * onCreateView looks up every view, tags each slot with a main menu code and wires one shared
 * click listener to all of them. onActivityCreated then wires the menu, account and connection
 * buttons, and onResume picks the visible layout and refreshes the icons, slot widths, account
 * number and connection icon. A click records the slot's code as the session's main menu and opens
 * the matching screen, mostly by posting to the fragment's handler. Account figures come from the
 * account cache through updateAccountInfo, and market price subscriptions for cached positions are
 * made only in info mode.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiAccMarginData;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spmobile.sptraderprohd.MenuActivity;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.connections.ConnectionsStatusListActivity;
import hk.com.elridex.spmobile.sptraderprohd.notification.NotificationListener;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.dialogs.SaveNameClickListener;
import app.util2.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Uses apiApplication, apiProxyWrapper, languageId and getHandler, which it inherits and does not
 * declare. The view fields below stay null until onCreateView has run, so every refresh method
 * depends on that call having happened.
 */
public class SPToolbarFragment extends SpFragment {

    private HorizontalScrollView horizontalScroll;
    private ImageButton menuButton;
    private TextView menuBadge;
    private LinearLayout accountNoView;
    private LinearLayout toolbarLayout;
    private ImageButton infoMenuButton;
    private TextView infoBadge;

    /**
     * The ten quick-mode slots in display order. onCreateView tags index i with menu code 2+i, and
     * refreshQuickMenuLabels assumes caption i belongs to slot i.
     */
    private LinearLayout[] quickMenuViews;
    private ImageView quickIcon0;
    private ImageView quickIcon1;
    private ImageView quickIcon2;
    private ImageView quickIcon3;
    private ImageView quickIcon4;
    private ImageView quickIcon5;
    private ImageView quickIcon6;
    private ImageView quickIcon7;
    private ImageView quickIcon8;
    private ImageView quickIcon9;

    private ImageView infoIcon0;
    private ImageView infoIcon1;
    private ImageView infoIcon2;

    private TextView quickLabel0;
    private TextView quickLabel1;
    private TextView quickLabel2;
    private TextView quickLabel3;
    private TextView quickLabel4;
    private TextView quickLabel5;
    private TextView quickLabel6;
    private TextView quickLabel7;
    private TextView quickLabel8;
    private TextView quickLabel9;

    private TextView infoLabel0;
    private TextView infoLabel1;
    private TextView infoLabel2;

    private TextView accountNoLabel;
    private TextView accountNoValue;
    private TextView infoHeader0;
    private TextView infoHeader1;
    private TextView infoHeader2;
    private TextView infoValue0;
    private TextView infoValue1;
    private TextView infoValue2;

    /**
     * Runs parallel to quickMenuViews: quickLabels[i] is the caption of quickMenuViews[i].
     */
    private TextView[] quickLabels;
    private LinearLayout menuView0;
    private LinearLayout menuView1;
    private LinearLayout menuView2;
    private LinearLayout menuView3;
    private LinearLayout menuView4;
    private LinearLayout menuView5;
    private LinearLayout menuView6;
    private LinearLayout menuView7;
    private LinearLayout menuView8;
    private LinearLayout menuView9;
    private LinearLayout quickModeLayout;
    private LinearLayout infoModeLayout;

    private FrameLayout connectionStatusContainer;
    private ImageView connectionStatusIcon;

    private LinearLayout scrollViewLayout;

    /**
     * The three info-mode slots, tagged with codes 2, 3 and 4, the same codes as the first three
     * quick slots.
     */
    private LinearLayout[] infoMenuViews;
    private TextView[] infoLabels;
    private LinearLayout infoMenuView0;
    private LinearLayout infoMenuView1;
    private LinearLayout infoMenuView2;

    private FrameLayout menuFrame;
    private FrameLayout infoMenuFrame;

    /**
     * Both are replaced with new instances on every click of menu code 9.
     */
    private SaveNameClickListener loginController;
    private TextInputDialog loginDialog;
    /**
     * Pixel width of 44dp, computed in onCreateView; on a display of density 2.0 it is 88.
     * applyMenuVisibility gives this width to the slots it shows and width 0 to the slots it
     * collapses.
     */
    private int menuWidth;
    private AccountMarketListener accountListener;
    /**
     * Last unread message count seen by updateMenuLayoutIfLinkCountChanged. It starts at 0, so a
     * first notification that finds 0 unread messages triggers nothing.
     */
    private int lastLinkCount;
    /**
     * Created in onActivityCreated, added to the notification service in onResume and removed in
     * onPause.
     */
    private RemoteNotificationListener notificationListener;
    private View accountInfoContainer;


    /**
     * Compares the session's unread message count with lastLinkCount and re-lays out the toolbar
     * only when the count has moved. For example, with a stored 0 and a current 3, it stores 3 and
     * posts one update; a later notification that still finds 3 does nothing.
     */
    private void updateMenuLayoutIfLinkCountChanged() {
        boolean changed = false;
        if ( lastLinkCount != this.apiApplication.getTradingSession().getUnreadMessageCount() ) {
            lastLinkCount = this.apiApplication.getTradingSession().getUnreadMessageCount();
            changed = true;
        }

        if ( changed ) {
            // The layout work is posted to the fragment's handler rather than run inside the
            // caller, so the views are touched from the handler's queue.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateMenuLayout();
                }
            });
        }
    }

    /**
     * Shared by all thirteen slots; it tells them apart only by the Integer menu code that
     * onCreateView stores as each view's tag.
     */
    class MenuItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Every view given this listener gets a tag in onCreateView; a view without an Integer
            // tag would fail this unboxing cast.
            int menuCode = (int)view.getTag();
            // the account login menu (9) may be reopened while it is the current menu
            if ( menuCode == apiApplication.getTradingSession().getMainMenu() && menuCode != 9 )
                return;

            // The code is recorded before the switch, so codes 10 and 11, which only reach the
            // coming-soon message, still become the current main menu and are coloured orange on
            // the next label refresh.
            apiApplication.getTradingSession().setMainMenu( menuCode );

            switch( menuCode ) {
                case 3:
                    // The screen-opening calls are posted to the handler, so they run after this
                    // click callback has returned.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openWatchList(getSpActivity(), false);
                        }
                    });
                    break;
                case 2:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openAddOrderFromTab(getActivity(), false);
                        }
                    });
                    break;
                case 5:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openAccountInfo(getActivity());
                        }
                    });
                    break;
                case 6:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openPositions(getActivity());
                        }
                    });
                    break;
                case 7:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openOrderList(getActivity());
                        }
                    });
                    break;
                case 8:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openTradeList(getActivity());
                        }
                    });
                    break;
                case 9:
                    // A new dialog and controller are built on each click. The LOGIN button hands
                    // the entered account number to SaveNameClickListener together with the proxy
                    // wrapper.
                    loginDialog = new TextInputDialog(getActivity(), getView(), languageId, Strings.getText(languageId, TradingKey.ACCOUNT_LOGIN ), Strings.getText(languageId, TradingKey.ENTER_ACCOUNT_NO ) );
                    loginController = new SaveNameClickListener(getActivity(), loginDialog, getApiProxyWrapper());
                    loginDialog.setPositiveButton(Strings.getText(languageId, TradingKey.LOGIN), loginController);
                    loginDialog.show();
                    break;
                case 4:
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Code 4 opens the options screen when app option 5 is set, otherwise
                            // the teletext chart. The caption and icon for this slot are chosen
                            // from the same flag, in the label refresh and in
                            // onResume.
                            if ( !apiProxyWrapper.getTradeContext().isAppOptionSet(5) ) {
                                UiHelper.openTeletextIxveVio(getActivity(), null);
                            }
                            else {
                                UiHelper.openOptionsMaster(getActivity());
                            }
                        }
                    });
                    break;
                default:
                    // Reached by codes 10 and 11, the last two quick slots; the message is shown
                    // at once rather than posted.
                    UiHelper.showMessageDialog(getActivity(), languageId, Strings.getText(languageId, TradingKey.COMING_SOON));
                    break;
            }
        }
    }

    /**
     * Sets the three info-mode captions and colours the caption whose tag equals the current main
     * menu orange and the others black. The third caption follows app option 5, like the icon
     * chosen in onResume.
     */
    private void refreshInfoMenuLabels() {
        List<String> menuCaptionList = new ArrayList<>();
        menuCaptionList.add( Strings.getText(languageId, TradingKey.PLACE_ORDER ) );
        menuCaptionList.add( Strings.getText(languageId, TradingKey.MARKETS ) );
        if ( apiProxyWrapper.getTradeContext().isAppOptionSet(5)) {
            menuCaptionList.add( Strings.getText(languageId, TradingKey.MENU_OPTIONSMASTER ) );
        }
        else {
            menuCaptionList.add( Strings.getText(languageId, TradingKey.MENU_TELETEXT ) );
        }

        int curMenu = apiApplication.getTradingSession().getMainMenu();
        // The list always holds three captions, matching the lengths of infoLabels and
        // infoMenuViews, so index i is in range for all three.
        for ( int i=0; i<menuCaptionList.size(); i++ ) {
            infoLabels[i].setText( menuCaptionList.get(i) );
            if ( this.infoMenuViews[i].getTag() != null ) {
                int menuId = (int)this.infoMenuViews[i].getTag();
                if ( menuId == curMenu )
                    infoLabels[i].setTextColor( UiHelper.ORANGE );
                else
                    infoLabels[i].setTextColor( Color.BLACK );
            }
        }

        // Also redraws the account figures, passing true to bypass the refresh throttle; a null
        // result shows dashes.
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount(), false );
        updateAccountInfo(accInfo, true);
    }

    /**
     * Sets the ten quick-mode captions in slot order (codes 2 to 11) and colours the current
     * menu's caption orange and the others black.
     */
    private void refreshQuickMenuLabels() {
        List<String> menuCaptionList = new ArrayList<>();
        menuCaptionList.add(Strings.getText(languageId, TradingKey.PLACE_ORDER));
        menuCaptionList.add(Strings.getText(languageId, TradingKey.MARKETS));
        if (apiProxyWrapper.getTradeContext().isAppOptionSet(5)) {
            menuCaptionList.add(Strings.getText(languageId, TradingKey.MENU_OPTIONSMASTER));
        }
        else {
            menuCaptionList.add(Strings.getText(languageId, TradingKey.MENU_TELETEXT));
        }
        menuCaptionList.add(Strings.getText(languageId, TradingKey.MENU_ACCOUNT));
        menuCaptionList.add(Strings.getText(languageId, TradingKey.MENU_POSITIONS));
        menuCaptionList.add(Strings.getText(languageId, TradingKey.MENU_ORDERS));
        menuCaptionList.add(Strings.getText(languageId, TradingKey.MENU_TRADES));
        menuCaptionList.add(Strings.getText(languageId, TradingKey.MENU_ACCOUNTLOGIN));
        menuCaptionList.add(Strings.getText(languageId, TradingKey.PREFERENCE));
        menuCaptionList.add(Strings.getText(languageId, TradingKey.CONSTATUS_CAPTION));

        int curMenu = apiApplication.getTradingSession().getMainMenu();
        // The caption count of ten matches quickLabels and quickMenuViews; adding a caption
        // without a slot would index past the arrays.
        for ( int i=0; i<menuCaptionList.size(); i++ ) {
            quickLabels[i].setText( menuCaptionList.get(i) );
            if ( this.quickMenuViews[i].getTag() != null ) {
                int menuId = (int)this.quickMenuViews[i].getTag();
                if ( menuId == curMenu )
                    quickLabels[i].setTextColor( UiHelper.ORANGE );
                else
                    quickLabels[i].setTextColor( Color.BLACK );
            }
        }
    }

    /**
     * Sets the info-mode column headers to match the values updateAccountInfo writes for the same
     * mode. Margin mode shows NAV and today's transactions, option mode shows option value and
     * initial margin, and every other mode shows total P/L and initial margin.
     */
    private void refreshInfoBar() {
        this.infoHeader0.setText( Strings.getText(languageId, TradingKey.BUYPOWER_ABBR ) );
        if ( apiProxyWrapper.getTradeContext().isMarginMode() ) {
            this.infoHeader1.setText(Strings.getText(languageId, TradingKey.NAV));
            this.infoHeader2.setText(Strings.getText(languageId, TradingKey.TRANSACTION_ABBR));
        }
        else if ( apiProxyWrapper.getTradeContext().isOptionMode() ) {
            this.infoHeader1.setText( Strings.getText(languageId, TradingKey.OPTIONS_VALUE_ABBR ) );
            this.infoHeader2.setText( Strings.getText(languageId, TradingKey.IMARGIN_ABBR ) );
        }
        else {
            this.infoHeader1.setText(Strings.getText(languageId, TradingKey.TOTAL_PL_ABBR));
            this.infoHeader2.setText(Strings.getText(languageId, TradingKey.IMARGIN_ABBR));
        }

        // In info mode the unread-message badge sits on the info menu button.
        if ( this.apiApplication.getTradingSession().getUnreadMessageCount() > 0 )
            this.infoBadge.setVisibility( View.VISIBLE );
        else
            this.infoBadge.setVisibility( View.GONE );
    }

    /**
     * Sets the visibility and width of quick slots 3 to 9. Outside AE mode (hiddenMenu false),
     * slots 3 to 6 (codes 5 to 8) show at menuWidth and the login slot 7 collapses to width 0. In
     * AE mode with no account, slots 3 to 6 become invisible at width 0 and slot 7 shows. In AE
     * mode with an account, slots 3 to 6 and slot 7 all show.
     */
    private void applyMenuVisibility( boolean hiddenMenu, boolean isLogin ) {
        int toolbarMenuWidth = menuWidth;

        if ( hiddenMenu ) {
            int menuVisibility = View.INVISIBLE;
            if ( isLogin ) {
                menuVisibility = View.VISIBLE;
            }
            else {
                // Width 0 removes the invisible slots' space as well, so the remaining slots close
                // up in the scroll row.
                toolbarMenuWidth = 0;
            }

            this.menuView3.setVisibility( menuVisibility );
            this.menuView4.setVisibility( menuVisibility );
            this.menuView5.setVisibility( menuVisibility );
            this.menuView6.setVisibility( menuVisibility );
        }
        else {
            this.menuView3.setVisibility( View.VISIBLE );
            this.menuView4.setVisibility( View.VISIBLE );
            this.menuView5.setVisibility( View.VISIBLE );
            this.menuView6.setVisibility( View.VISIBLE );
        }

        this.menuView3.getLayoutParams().width = toolbarMenuWidth;
        this.menuView4.getLayoutParams().width = toolbarMenuWidth;
        this.menuView5.getLayoutParams().width = toolbarMenuWidth;
        this.menuView6.getLayoutParams().width = toolbarMenuWidth;

        // The account-login slot (code 9) appears only in AE mode.
        if ( hiddenMenu ) {
            this.menuView7.setVisibility( View.VISIBLE );
            menuView7.getLayoutParams().width = this.menuWidth;
        }
        else {
            this.menuView7.setVisibility( View.INVISIBLE );
            menuView7.getLayoutParams().width = 0;
        }

        // Slots 8 and 9 (codes 10 and 11) are collapsed in every case here.
        this.menuView8.setVisibility( View.INVISIBLE );
        this.menuView9.setVisibility( View.INVISIBLE );
        menuView8.getLayoutParams().width = 0;
        menuView9.getLayoutParams().width = 0;

        if ( apiApplication.getTradingSession().getUnreadMessageCount() > 0 ) {
            this.menuBadge.setVisibility( View.VISIBLE );
        } else {
            this.menuBadge.setVisibility( View.GONE );
        }
    }

    /**
     * Assumes the host activity is an SPBaseActivity; any other host makes this cast throw. It
     * refreshes the logo, slot layout and account number, then the activity itself.
     */
    public void refreshAll() {
        updateQuickMenuIcon();
        updateMenuLayout();
        updateAccountNo();
        ((SPBaseActivity)getActivity()).refresh();
    }

    /**
     * A null accInfo shows a dash in every value with the primary colour and ignores the throttle.
     * Otherwise the throttle may drop the update unless ignoreThrottle is true. Each value is
     * formatted with two decimals and the base currency, and coloured by its sign.
     */
    public void updateAccountInfo( SPApiAccInfo accInfo, boolean ignoreThrottle ) {
        if (accInfo == null) {
            infoValue0.setText("-");
            infoValue1.setText("-");
            infoValue2.setText("-");

            int infoColor = UiHelper.getColorFromResource(getActivity(), R.color.colorPrimary);
            infoValue0.setTextColor(infoColor);
            infoValue1.setTextColor(infoColor);
            infoValue2.setTextColor(infoColor);
            return;
        }
        // The throttle is checked only after the null case, so clearing the values is never
        // skipped.
        if ( !getRefreshUIThrottle().canRefresh(200, ignoreThrottle) ) {
            return;
        }

        // A null or empty base currency becomes "", so the amounts are formatted without a unit.
        String currencyCode = StringUtils.defaultIfEmpty( accInfo.AccMkt.BaseCcy, "" );
        infoValue0.setText(CommonUtilsWrapper.formatAmountWithUnit(accInfo.BuyingPower, 2, currencyCode));
        infoValue0.setTextColor( UiHelper.getColorForSign(accInfo.BuyingPower));

        if ( apiProxyWrapper.getTradeContext().isMarginMode() ) {
            infoValue1.setText(CommonUtilsWrapper.formatAmountWithUnit(accInfo.NAV, 2, currencyCode));
            infoValue1.setTextColor(UiHelper.getColorForSign(accInfo.NAV));

            infoValue2.setText(CommonUtilsWrapper.formatAmountWithUnit(accInfo.TodayTrans, 2, currencyCode));
            infoValue2.setTextColor(UiHelper.getColorForSign(accInfo.TodayTrans));
        }
        else if ( apiProxyWrapper.getTradeContext().isOptionMode() ) {
            // Option value comes from the separate margin data, not from accInfo; when no margin
            // data exists for the account it shows as 0.
            SPApiAccMarginData optionMarginAcc = apiProxyWrapper.getTradeContext().getAccountMarginData(apiProxyWrapper.getLastAccount());
            double optionMarketValue = 0;
            if ( optionMarginAcc != null )
                optionMarketValue = optionMarginAcc.StockOptionValue;

            infoValue1.setText(CommonUtilsWrapper.formatAmountWithUnit(optionMarketValue, 2, currencyCode));
            infoValue1.setTextColor(UiHelper.getColorForSign(optionMarketValue));

            infoValue2.setText(CommonUtilsWrapper.formatAmountWithUnit(accInfo.IMargin, 2, currencyCode));
            infoValue2.setTextColor(UiHelper.getColorForSign(accInfo.IMargin));
        }
        else {
            infoValue1.setText(CommonUtilsWrapper.formatAmountWithUnit(accInfo.CommodityPL, 2, currencyCode));
            infoValue1.setTextColor(UiHelper.getColorForSign(accInfo.CommodityPL));

            infoValue2.setText(CommonUtilsWrapper.formatAmountWithUnit(accInfo.IMargin, 2, currencyCode));
            infoValue2.setTextColor(UiHelper.getColorForSign(accInfo.IMargin));
        }
    }

    /**
     * Buying power is recalculated for the last account before the cache is read, so the figure
     * shown reflects that recalculation.
     */
    public void refreshAccountInfo( boolean ignoreThrottle ) {
        this.apiProxyWrapper.recalcBuyingPower( this.apiProxyWrapper.getLastAccount() );
        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount(), false );
        updateAccountInfo( accInfo, ignoreThrottle );
    }

    /**
     * An empty or null last account shows the not-logged-in text instead of a number.
     */
    public void updateAccountNo() {
        String accNo = apiProxyWrapper.getLastAccount();
        if ( StringUtils.isEmpty(accNo) ) {
            accountNoValue.setText( Strings.getText(languageId, TradingKey.CONMSG_NOTLOGIN) );
        } else {
            accountNoValue.setText(accNo);
        }
    }

    /**
     * The icon turns red whenever the valid and total link counts differ; 2 valid of 3 gives red,
     * and 3 of 3 (or 0 of 0) gives green.
     */
    public void updateConnectionIcon() {
        ConnectionStatusInfo statusInfo = apiProxyWrapper.getConnectionStatus();
        if ( statusInfo.getValidLinks() != statusInfo.getTotalLinks() ) {
            this.connectionStatusIcon.setImageResource( R.drawable.redicon );
        } else {
            this.connectionStatusIcon.setImageResource( R.drawable.greenicon );
        }
    }

    /**
     * Loads the logo into slot 0 of whichever layout is active: quickIcon0 in quick mode,
     * infoIcon0 in info mode.
     */
    public void updateQuickMenuIcon() {
        String salesCode = apiProxyWrapper.getTradeContext().getSystemIdentifier();
        boolean isQuickMode = apiApplication.getSettings().getBoolean( "ShowMainQuickMenu", true );
        String aeId = null;
        // The AE id is passed only outside AE mode, when app option 170 is set and the last
        // account has cached info; in every other case loadLogo receives null.
        if ( !apiProxyWrapper.getTradeContext().isAeMode() && apiProxyWrapper.getTradeContext().isAppOptionSet(170)) {
            String accNo = apiProxyWrapper.getLastAccount();
            SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo( accNo );
            if ( accInfo != null )
                aeId = accInfo.AccMkt.AEId;
        }

        if ( isQuickMode ) {
            apiApplication.getConnectionManagerInstance().loadLogo( this.quickIcon0, apiApplication.getTradingSession().getConnectionProfile(), apiApplication.getTradingSession().getLoginProfile(), "", salesCode, aeId, null );
        }
        else {
            apiApplication.getConnectionManagerInstance().loadLogo( this.infoIcon0, apiApplication.getTradingSession().getConnectionProfile(), apiApplication.getTradingSession().getLoginProfile(), "", salesCode, aeId, null );
        }
    }

    /**
     * AE mode decides whether the account slots are hidden, and a non-empty last account counts as
     * logged in. Quick mode adjusts the slot widths, and info mode refreshes the headers and the
     * badge instead.
     */
    public void updateMenuLayout() {
        SPNativeApiProxyWrapper proxyWrapper = getApiProxyWrapper();

        boolean hiddenMenu = proxyWrapper.getTradeContext().isAeMode();
        boolean isLogin = !StringUtils.isEmpty(proxyWrapper.getLastAccount());
        boolean isQuickMode = apiApplication.getSettings().getBoolean( "ShowMainQuickMenu", true );

        if ( isQuickMode ) {
            // applyMenuVisibility changes layout params, which on their own do not trigger a new
            // layout. The layout pass requested here runs later and picks up the new widths.
            this.scrollViewLayout.requestLayout();
            applyMenuVisibility(hiddenMenu, isLogin);
        }
        else {
            refreshInfoBar();
        }
    }

    /**
     * All four subscribe and unsubscribe methods do nothing in quick mode, because only info mode
     * shows live account figures.
     */
    public void subscribeAccountUpdates() {
        if ( apiApplication.getSettings().getBoolean("ShowMainQuickMenu", true ) )
            return;

        apiProxyWrapper.registerAccountDataListener( accountListener );
    }

    public void subscribePositions() {
        if ( apiApplication.getSettings().getBoolean("ShowMainQuickMenu", true ) )
            return;

        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if ( accInfo == null )
            return;

        // Subscribes market prices for every position key in the account's cached position map;
        // with no cached account info, nothing is subscribed.
        for( Map.Entry<String, SPApiPos> posEntry : accInfo.getPosMap().getCacheMap().entrySet() ) {
            apiProxyWrapper.subscribeMarketPrice( posEntry.getKey(), accountListener );
        }
    }

    public void subscribePosition( String posKey ) {
        if ( apiApplication.getSettings().getBoolean("ShowMainQuickMenu", true ) )
            return;

        apiProxyWrapper.subscribeMarketPrice(posKey, accountListener);
    }

    public void unsubscribeAccountUpdates() {
        if ( apiApplication.getSettings().getBoolean("ShowMainQuickMenu", true ) )
            return;

        apiProxyWrapper.removeAccountDataListener( accountListener );
    }

    /**
     * Reads the same cache as subscribePositions. Positions added to or removed from the cache in
     * between are not matched one for one.
     */
    public void unsubscribePositions() {
        if ( apiApplication.getSettings().getBoolean("ShowMainQuickMenu", true ) )
            return;

        SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount());
        if ( accInfo == null )
            return;

        for( Map.Entry<String, SPApiPos> posEntry : accInfo.getPosMap().getCacheMap().entrySet() ) {
            apiProxyWrapper.unsubscribeMarketPrice( posEntry.getKey(), accountListener );
        }
    }

    /**
     * Runs after onCreateView, so the view fields are set here. The fragment registers with the
     * app controller, and onDestroyView removes it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        notificationListener = new RemoteNotificationListener();
        updateQuickMenuIcon();
        this.apiApplication.getAppController().addFragment( this );

        accountListener = new AccountMarketListener(this);
        // Starts as not logged in; updateAccountNo in onResume overwrites this with the real
        // account.
        accountNoValue.setText( Strings.getText(languageId, TradingKey.CONMSG_NOTLOGIN) );

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });
        menuFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });

        infoMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });
        infoMenuFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Opens account info only when a last account exists and its info is in the cache;
        // otherwise the tap is ignored.
        this.accountInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( StringUtils.isEmpty( apiProxyWrapper.getLastAccount() ) ) {
                    return;
                }

                SPApiAccInfo accInfo = apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(apiProxyWrapper.getLastAccount(), false );
                if ( accInfo == null )
                    return;

                UiHelper.openAccountInfo( getActivity() );
            }
        });
        this.connectionStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ConnectionsStatusListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the toolbar layout, looks up every view used elsewhere, and tags the quick and info
     * slots with menu codes. All slots share one click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // applyDimension returns a float that the cast truncates, so a result of 66.5 becomes 66.
        menuWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0F, getResources().getDisplayMetrics());
        View profileFragment = inflater.inflate(R.layout.fragment_sptoolbar, parent, false);

        this.quickModeLayout = (LinearLayout)profileFragment.findViewById(R.id.toolbarQuickIconMode);
        this.infoModeLayout = (LinearLayout)profileFragment.findViewById(R.id.toolbarInfoMode);
        this.toolbarLayout = (LinearLayout)profileFragment.findViewById(R.id.toolbarLinearLayout );
        this.scrollViewLayout = (LinearLayout)profileFragment.findViewById(R.id.scrollViewLinearLayout );
        this.menuButton = (ImageButton)profileFragment.findViewById(R.id.imageButtonMenu);
        this.menuFrame = (FrameLayout)profileFragment.findViewById(R.id.frameLayoutMenu);
        this.menuBadge = (TextView)profileFragment.findViewById(R.id.badgeIcon);
        this.infoMenuButton = (ImageButton)profileFragment.findViewById(R.id.imageButtonMenuInfoMode);
        this.infoMenuFrame = (FrameLayout)profileFragment.findViewById(R.id.frameLayoutMenuInfoMode);
        this.infoBadge = (TextView)profileFragment.findViewById(R.id.infoBadgeIcon);

        this.accountNoView = (LinearLayout)profileFragment.findViewById(R.id.accountNoView );
        this.horizontalScroll = (HorizontalScrollView)profileFragment.findViewById(R.id.horizontalScrollView);
        this.menuView0 = (LinearLayout)profileFragment.findViewById(R.id.menuView0);
        this.menuView1 = (LinearLayout)profileFragment.findViewById(R.id.menuView1);
        this.menuView2 = (LinearLayout)profileFragment.findViewById(R.id.menuView2);
        this.menuView3 = (LinearLayout)profileFragment.findViewById(R.id.menuView3);
        this.menuView4 = (LinearLayout)profileFragment.findViewById(R.id.menuView4);
        this.menuView5 = (LinearLayout)profileFragment.findViewById(R.id.menuView5);
        this.menuView6 = (LinearLayout)profileFragment.findViewById(R.id.menuView6);
        this.menuView7 = (LinearLayout)profileFragment.findViewById(R.id.menuView7);
        this.menuView8 = (LinearLayout)profileFragment.findViewById(R.id.menuView8);
        this.menuView9 = (LinearLayout)profileFragment.findViewById(R.id.menuView9);
        this.infoMenuView0 = (LinearLayout)profileFragment.findViewById(R.id.menuView0InfoMode);
        this.infoMenuView1 = (LinearLayout)profileFragment.findViewById(R.id.menuView1InfoMode);
        this.infoMenuView2 = (LinearLayout)profileFragment.findViewById(R.id.menuView2InfoMode);

        this.quickIcon0 = (ImageView)profileFragment.findViewById(R.id.imageView0);
        this.quickIcon1 = (ImageView)profileFragment.findViewById(R.id.imageView1);
        this.quickIcon2 = (ImageView)profileFragment.findViewById(R.id.imageView2);
        this.quickIcon3 = (ImageView)profileFragment.findViewById(R.id.imageView3);
        this.quickIcon4 = (ImageView)profileFragment.findViewById(R.id.imageView4);
        this.quickIcon5 = (ImageView)profileFragment.findViewById(R.id.imageView5);
        this.quickIcon6 = (ImageView)profileFragment.findViewById(R.id.imageView6);
        this.quickIcon7 = (ImageView)profileFragment.findViewById(R.id.imageView7);
        this.quickIcon8 = (ImageView)profileFragment.findViewById(R.id.imageView8);
        this.quickIcon9 = (ImageView)profileFragment.findViewById(R.id.imageView9);
        this.infoIcon0 = (ImageView)profileFragment.findViewById(R.id.imageView0InfoMode);
        this.infoIcon1 = (ImageView)profileFragment.findViewById(R.id.imageView1InfoMode);
        this.infoIcon2 = (ImageView)profileFragment.findViewById(R.id.imageView2InfoMode);

        this.quickLabel0 = (TextView)profileFragment.findViewById(R.id.textView0);
        this.quickLabel1 = (TextView)profileFragment.findViewById(R.id.textView1);
        this.quickLabel2 = (TextView)profileFragment.findViewById(R.id.textView2);
        this.quickLabel3 = (TextView)profileFragment.findViewById(R.id.textView3);
        this.quickLabel4 = (TextView)profileFragment.findViewById(R.id.textView4);
        this.quickLabel5 = (TextView)profileFragment.findViewById(R.id.textView5);
        this.quickLabel6 = (TextView)profileFragment.findViewById(R.id.textView6);
        this.quickLabel7 = (TextView)profileFragment.findViewById(R.id.textView7);
        this.quickLabel8 = (TextView)profileFragment.findViewById(R.id.textView8);
        this.quickLabel9 = (TextView)profileFragment.findViewById(R.id.textView9);
        this.infoLabel0 = (TextView)profileFragment.findViewById(R.id.textView0InfoMode);
        this.infoLabel1 = (TextView)profileFragment.findViewById(R.id.textView1InfoMode);
        this.infoLabel2 = (TextView)profileFragment.findViewById(R.id.textView2InfoMode);

        accountNoLabel = (TextView)profileFragment.findViewById(R.id.textViewAccNoLabel);
        accountNoValue = (TextView)profileFragment.findViewById(R.id.textViewAccNoVal);
        this.infoHeader0 = (TextView)profileFragment.findViewById(R.id.textViewInfo0Header);
        this.infoHeader1 = (TextView)profileFragment.findViewById(R.id.textViewInfo1Header);
        this.infoHeader2 = (TextView)profileFragment.findViewById(R.id.textViewInfo2Header);
        this.infoValue0 = (TextView)profileFragment.findViewById(R.id.textViewInfo0Value);
        this.infoValue1 = (TextView)profileFragment.findViewById(R.id.textViewInfo1Value);
        this.infoValue2 = (TextView)profileFragment.findViewById(R.id.textViewInfo2Value);

        this.connectionStatusContainer = (FrameLayout)profileFragment.findViewById(R.id.connectionStatusIconContainer);
        this.connectionStatusIcon = (ImageView)profileFragment.findViewById(R.id.imageViewConnectionStatus);

        this.accountInfoContainer = profileFragment.findViewById(R.id.accountInfoContainer);

        // Array order is display order and must stay in step with menuCodeList and with the
        // caption order in refreshQuickMenuLabels.
        quickMenuViews = new LinearLayout[]{ menuView0, menuView1, menuView2, menuView3, menuView4, menuView5,
        menuView6, menuView7, menuView8, menuView9 };

        this.quickLabels = new TextView[] { this.quickLabel0, this.quickLabel1, this.quickLabel2, this.quickLabel3,
            this.quickLabel4, this.quickLabel5, this.quickLabel6, this.quickLabel7, this.quickLabel8, this.quickLabel9};

        // main menu codes, kept as view tags and compared with the profile's current main menu
        int[] menuCodeList = new int[]{ 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

        MenuItemClickListener menuItemClickListener = new MenuItemClickListener();
        // Both loops use the same listener instance; it reads the tag on each click, so slots that
        // share a code behave alike.
        for ( int i=0; i<quickMenuViews.length; i++ ) {
            this.quickMenuViews[i].setTag( menuCodeList[i] );
            this.quickMenuViews[i].setOnClickListener( menuItemClickListener );
        }

        infoMenuViews = new LinearLayout[]{ infoMenuView0, infoMenuView1, infoMenuView2 };
        infoLabels = new TextView[]{ infoLabel0, infoLabel1, infoLabel2 };

        // The info slots reuse codes 2 to 4, so a click there opens the same screens as quick
        // slots 0 to 2.
        int[] infoMenuCodeList = new int[]{ 2, 3, 4 };

        for ( int i=0; i<infoMenuViews.length; i++ ) {
            this.infoMenuViews[i].setTag( infoMenuCodeList[i] );
            this.infoMenuViews[i].setOnClickListener( menuItemClickListener );
        }
        return profileFragment;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the app controller before the superclass tears the view down, the
        // reverse of the registration in onActivityCreated.
        this.apiApplication.getAppController().removeFragment( this );
        super.onDestroyView();
    }

    /**
     * Undoes the notification listener and the market and account subscriptions made in onResume,
     * so no callbacks reach this fragment while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.apiApplication.getNotificationService().removeListener( this.notificationListener );
        unsubscribePositions();
        unsubscribeAccountUpdates();
        apiProxyWrapper.removeAccountDataListener( accountListener );
    }

    /**
     * Registers the notification and account listeners, shows one layout and hides the other by
     * the quick-menu setting, then refreshes the layout and the subscriptions. Reading the setting
     * here means a change made elsewhere takes effect on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.apiApplication.getNotificationService().addListener( this.notificationListener );

        apiProxyWrapper.registerAccountDataListener( accountListener );

        if ( apiApplication.getSettings().getBoolean( "ShowMainQuickMenu", true ) ) {
            this.quickModeLayout.setVisibility( View.VISIBLE );
            this.infoModeLayout.setVisibility( View.GONE );
        }
        else {
            this.quickModeLayout.setVisibility( View.GONE );
            this.infoModeLayout.setVisibility( View.VISIBLE );
        }

        // Under main menu 2 or 5 the account number row is set to GONE; this method never makes it
        // visible again.
        if ( apiApplication.getTradingSession().getMainMenu() == 2 || apiApplication.getTradingSession().getMainMenu() == 5 ) {
            accountNoView.setVisibility( View.GONE );
        }

        // Slot 2's icon follows app option 5, the same flag that picks its caption and its click
        // target for code 4.
        int iconId = R.drawable.icon_teletext_90;
        if ( apiProxyWrapper.getTradeContext().isAppOptionSet(5) ) {
            iconId = R.drawable.options_master;
        }
        this.quickIcon2.setImageResource( iconId );
        this.infoIcon2.setImageResource( iconId );

        // Runs after the layout visibility is set, because updateMenuLayout reads the same setting
        // to choose between slot widths and info headers.
        this.updateMenuLayout();
        this.updateAccountNo();
        this.updateConnectionIcon();
        this.subscribePositions();
        this.subscribeAccountUpdates();
    }

    /**
     * Refreshes only the captions of the layout the setting currently selects, plus the account
     * label shared by both.
     */
    @Override
    public void refreshLabel() {
        if ( apiApplication.getSettings().getBoolean( "ShowMainQuickMenu", true ) )
            refreshQuickMenuLabels();
        else
            refreshInfoMenuLabels();

        this.accountNoLabel.setText( Strings.getText(languageId, TradingKey.ACCOUNT_ABBR) );
    }

    /**
     * Every remote notification re-checks the unread count; the toolbar is re-laid out only when
     * that count has changed.
     */
    public class RemoteNotificationListener implements NotificationListener {
        @Override
        public void onRemoteNotificationReceived() {
            updateMenuLayoutIfLinkCountChanged();
        }
    }
}
