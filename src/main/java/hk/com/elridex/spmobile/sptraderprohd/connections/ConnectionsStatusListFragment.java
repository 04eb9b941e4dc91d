/*
 * Builds the rows from apiProxyWrapper.getConnectionStatus() on each resume and whenever the
 * ConnectionsFragmentListener passes in a status line. It reuses one list that is bound to the
 * adapter. The listener is registered only between onResume and onPause. The price-link popup is
 * created in onActivityCreated around a PriceLinkSwitchFragment presenter and is dismissed on
 * pause.
 */
package hk.com.elridex.spmobile.sptraderprohd.connections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapter.ImageSummaryAdapter;
import adapter.RowItem;
import app.connections.ConnectionsFragmentListener;
import app.connections.PriceLinkSwitchFragment;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.util2.UiHelper;
import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.common.SPConnectionInfo;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.PopupHelper;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

/**
 * One row per server link (trade server, price servers, ...) with its address, whether it is
 * connected and whether the user is logged in there; below it the connection events as they come.
 * The price link button opens the list of price link groups (PriceLinkSwitchFragment) to switch to.
 */
public class ConnectionsStatusListFragment extends SpFragment {

    private ListView listView;
    private TextView statusText;
    private ScrollView statusScroll;
    private Button priceLinkButton;
    private ImageSummaryAdapter adapter;
    /**
     * The adapter holds this exact list. refreshList refills it in place and notifies, so the
     * field must never be reassigned.
     */
    private final List<RowItem> items = new ArrayList<RowItem>();
    private ConnectionsFragmentListener proxyListener;
    private PriceLinkSwitchFragment priceLinkPresenter;
    private PopupHelper priceLinkPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connections_status, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        statusText = (TextView) view.findViewById(R.id.textViewStatus);
        statusScroll = (ScrollView) view.findViewById(R.id.statusScrollView);
        priceLinkButton = (Button) view.findViewById(R.id.buttonPriceLink);
        adapter = new ImageSummaryAdapter(inflater.getContext(), items);
        listView.setAdapter(adapter);
        priceLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceLinks();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These objects need the activity (getSpActivity, getActivity), so they are built here
        // rather than in onCreateView.
        proxyListener = new ConnectionsFragmentListener(this);
        priceLinkPresenter = new PriceLinkSwitchFragment(getSpActivity());
        priceLinkPopup = new PopupHelper(getActivity(), R.layout.popup_price_link, priceLinkPresenter,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Presenter and popup are wired both ways: the popup got the presenter when it was built,
        // and the presenter gets the popup here.
        priceLinkPresenter.setPopup(priceLinkPopup);
    }

    @Override
    public void onResume() {
        super.onResume();
        apiProxyWrapper.registerProxyListener(proxyListener);
        refreshLabel();
        refreshList();
    }

    @Override
    public void onPause() {
        apiProxyWrapper.removeProxyListener(proxyListener);
        // The popup is anchored to this fragment's button, so it is closed when the screen leaves
        // the foreground; the null check covers a pause before onActivityCreated.
        if (priceLinkPopup != null && priceLinkPopup.isShowing()) {
            priceLinkPopup.dismiss();
        }
        super.onPause();
    }

    @Override
    public void refreshLabel() {
        priceLinkButton.setText(Strings.get(languageId, TradingKey.SWITCH_PRICE_LINK));
    }

    public Language getLanguage() {
        return languageId;
    }

    /** Adds a line to the event log and brings the rows up to date; called on the UI thread. */
    public void appendStatus(String status) {
        if (status != null) {
            // A null status still refreshes the rows, so the listener can pass null just to redraw
            // them.
            spActivity.appendText(statusText, statusScroll, status);
        }
        refreshList();
    }

    public void dismissProgress() {
        hideProgressBar();
    }

    public void refreshList() {
        // Rows are rebuilt from scratch; a null status object leaves the list empty.
        items.clear();
        ConnectionStatusInfo statusInfo = apiProxyWrapper.getConnectionStatus();
        if (statusInfo != null) {
            // Row order follows the iteration order of the returned map.
            for (Map.Entry<Integer, SPConnectionInfo> entry : statusInfo.getConnectionStatusMap().entrySet()) {
                SPConnectionInfo info = entry.getValue();
                RowItem item = new RowItem();
                item.setImageResId(info.IsConnected ? R.drawable.greenicon : R.drawable.redicon);
                // The summary is two lines: the localized server type, then host:port.
                item.setSummaryText(UiHelper.getServerTypeLabel(info.HostType, languageId) + "\r\n" + info.Host + ":" + info.Port);
                String connected = Strings.get(languageId, info.IsConnected ? TradingKey.CONNECTED : TradingKey.DISCONNECTED);
                // Any nonzero LoginStatus counts as logged in.
                String login = Strings.get(languageId, info.LoginStatus != 0 ? TradingKey.CONMSG_LOGGEDIN : TradingKey.CONMSG_NOTLOGIN);
                item.setDetailText(connected + ", " + login);
                // The map key is kept as the row's tag, so a row can be matched back to its
                // connection.
                item.setTag(entry.getKey());
                items.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showPriceLinks() {
        // The popup is shown centred rather than dropped below the button.
        priceLinkPopup.showPopupWithGravity(priceLinkButton, android.view.Gravity.CENTER, false);
    }
}
