/*
 * Presenter that lists account ids in a ListView and shows the selected one in bold black.
 * setAccountData only stores the id set and the selection, and refreshItems rebuilds the rows from
 * them. release also calls refreshItems. bindView creates the adapter, so it must run before any
 * refresh. A tap writes the chosen id into the app's trade filter setting, reloads the
 * TradeListFragment with false and dismisses the chooser through its listener.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.SimpleTextAdapter;
import adapter.SimpleTextItem;

import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.common.BasePresenter;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.trades.TradeListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * AccountChooser:
 * Show the account list for viewing.
 *
 */
public class AccountChooser extends BasePresenter {
    private ListView listView;
    /**
     * The adapter keeps this same list, so refreshItems clears and refills it in place instead of
     * replacing it.
     */
    private List items = new ArrayList();
    private SimpleTextAdapter adapter;
    private TradeListFragment tradeFragment;
    /**
     * Raw set whose elements refreshItems casts to String, so it must hold only account id
     * strings.
     */
    private Set accountIds;
    /**
     * Compared with StringUtils.equals, so a null selection highlights no row.
     */
    private String selectedId;

    /**
     * Constructor.
     *
     * @param activity     activity
     * @param tradeFragment trade fragment
     */
    public AccountChooser(SPBaseActivity activity, TradeListFragment tradeFragment) {
        super(activity);
        this.tradeFragment = tradeFragment;
    }

    @Override
    public void bindView(View view) {
        listView = view.findViewById(android.R.id.list);

        // The adapter is created only here, so calling refreshItems before bindView throws
        // NullPointerException.
        adapter = new SimpleTextAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void load() {

    }

    @Override
    public void release() {
        refreshItems();
    }

    /**
     * Refresh account items, highlighting the selected account.
     */
    public void refreshItems() {
        // A null or empty account set leaves the list empty.
        items.clear();

        if (CollectionUtils.isEmpty(accountIds)) {
            // Notify even on the empty path so that rows cleared above also vanish from the
            // screen.
            adapter.notifyDataSetChanged();
            return;
        }

        for (String id : (Set<String>) accountIds) {
            SimpleTextItem item = new SimpleTextItem();
            item.setText(id);
            item.setTopMargin(10);
            item.setTextSize(18);
            // The id is stored as row data and read back in ItemClickListener through the row's
            // ViewHolder.
            item.setData(id);

            int color = 0;
            // For example, with ids {"A1","B2"} and selectedId "A1", the A1 row is bold black and
            // B2 is normal weight in the secondary light text color.
            if (StringUtils.equals(id, selectedId)) {
                item.setTextStyle(Typeface.BOLD);
                color = Color.BLACK;
            } else {
                item.setTextStyle(Typeface.NORMAL);
                color = UiHelper.getColorFromResource(activity, android.R.color.secondary_text_light);
            }

            item.setTextColor(color);

            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn until the next refreshItems call.
     */
    public void setAccountData(Set accountIds, String selectedId) {
        this.accountIds = accountIds;
        this.selectedId = selectedId;
    }

    /**
     * ItemClickListener:
     * Select the clicked account and refresh the trade list.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // Each row view's tag is the adapter's ViewHolder, whose data is the id set in
            // refreshItems.
            SimpleTextAdapter.ViewHolder holder = (SimpleTextAdapter.ViewHolder) view.getTag();

            String accountId = (String) holder.getData();

            // The chosen account id is saved through setTradeFilterProductCode before the trade
            // list reloads, so the reload sees the new value.
            app.getSettings().setTradeFilterProductCode(accountId);
            tradeFragment.refreshTrades(false);

            getListener().dismiss();
        }
    }

}
