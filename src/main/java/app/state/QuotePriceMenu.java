/*
 * Builds and handles a quick-action menu for one product code on the quote screen. bindView
 * creates the adapter over the shared items list and attaches the click listener. populateMenu
 * then clears and refills that list and notifies the adapter, so bindView must run before
 * populateMenu, and setProductCode must run before it for the product-dependent rows to appear.
 * Each row carries an integer tag, and the click listener switches on that tag to open a chart,
 * search, product info, news or teletext screen, toggle the bookmark, or request a snapshot price,
 * then dismisses the menu.
 */
package app.state;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.TextRowAdapter;
import adapter.TextRowItem;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.WebId;
import app.util.RequestParams;
import app.util2.PriceFormatter;
import app.util2.UiHelper;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.pojo.price.TQuoteUser;
import hk.com.elridex.spapi.ProductUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.BasePresenter;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.QuotePriceViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductSearchActivity;
import search.NavigationMode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QuotePriceMenu extends BasePresenter
{
	private TextRowAdapter adapter;
	/**
	 * Same list instance handed to the adapter in bindView; populateMenu mutates it in place
	 * rather than replacing it, which is what lets notifyDataSetChanged show the new rows.
	 */
	private List items = new ArrayList();
	private String productCode;
	private ListView listView;
	private QuotePriceViewFragment quoteFragment;

	public QuotePriceMenu(SPBaseActivity activity, QuotePriceViewFragment quoteFragment)
	{
		super(activity);
		this.quoteFragment = quoteFragment;
	}

	@Override
	public void bindView(View view)
	{
		listView = (ListView) view.findViewById(android.R.id.list);
		this.adapter = new TextRowAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MenuItemClickListener());
	}

	@Override
	public void load()
	{
	}

	/**
	 * Release rebuilds the menu from the current product code instead of tearing anything down;
	 * load does nothing.
	 */
	@Override
	public void release()
	{
		populateMenu();
	}

	class MenuItemClickListener implements AdapterView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
		{
			// The tag is read from the row's ViewHolder, not derived from the position, so it is
			// the tag set on the TextRowItem in populateMenu.
			TextRowAdapter.ViewHolder holder = (TextRowAdapter.ViewHolder) view.getTag();
			// Current watchlist page; add and remove bookmark act on this page only, the same page
			// populateMenu checked when choosing between the two rows.
			int pageId = app.getTradingSession().getCurrentPage();
			
			switch ((Integer)holder.getTag())
			{
				case 302: // Chart
					UiHelper.openIxveVio(getActivity(), productCode);
					break;
				case 304: // Add bookmark
					app.getWatchListRepository().add(pageId, productCode);
					// The fragment is told after each add or remove so its own bookmark state
					// follows the repository.
					quoteFragment.updateWatchState();
					break;
				case 305: // Remove bookmark
					app.getWatchListRepository().remove(pageId, productCode);
					quoteFragment.updateWatchState();
					break;
				case 306: // Snapshot quote
					apiProxy.requestSnapPrice(productCode, true, quoteFragment.getSubscriber());
					break;
				case 303: // Search product
					// Flags the search as showing and registers the fragment as a watched item
					// before launching the search screen in bookmarkable mode with a non-focusable
					// bookmark icon.
					app.getTradingSession().setProductSearchShowing(true);
                    app.getTradingSession().addWatchedItem(quoteFragment);
                    Intent i = new Intent(activity, ProductSearchActivity.class);
                    i.putExtra("ProductSearchViewMode", NavigationMode.BOOKMARKABLE);
					i.putExtra("BookmarkIconFocusable", false);
                    activity.startActivity(i);
					break;
				case 301: // Product info
					UiHelper.openProductInfoWebView(getActivity(), apiProxy, app, productCode);
					break;
				case 307: // Markets
					UiHelper.openNewsWebView(getActivity(), apiProxy, app, productCode);
					break;
				case 308: // Teletext
					UiHelper.openTeletextIxveVio(getActivity(), null);
					break;
				default:
					UiHelper.showMessageDialog(getActivity(), language, 
							Strings.get(language, TradingKey.COMING_SOON));
			}
			
			// Dismiss quick menu when moving to another page
			getListener().dismiss();		
		}
	}

	/**
	 * Row order is fixed: search always first, then snapshot and teletext, chart, bookmark and
	 * product info, and markets last; every row except search depends on a condition.
	 */
	public void populateMenu()
	{
		items.clear();

		// Search product
		TextRowItem item1 = new TextRowItem();
        item1.setTitle(Strings.get(language, TradingKey.SEARCH_PRODUCT));
        item1.setTag(303);
        item1.setImageResId(R.drawable.search);
		items.add(item1);

		// The lookup can yield null, for example for an unknown code; then the snapshot, teletext,
		// bookmark and info rows are all skipped.
		TProduct prod = apiProxy.getCacheHolder().getProductCache().getProduct(productCode, false);
		if (prod != null) 
		{
			if (ProductUtilsWrapper.isSecurity(prod.ProdType)) // Snapshot, Teletext only for security
			{
                if (PriceFormatter.isTradable(apiProxy, prod)) // Only tradable product
                {
                    // Snapshot price (Hide if not snap price user)
                    TQuoteUser quoteUser = apiProxy.getTradeContext().getMarketSnapPriceQuote(productCode);
                    if (quoteUser != null && quoteUser.IsSnapPriceUser)
                    {
                        TextRowItem item3 = new TextRowItem();
                        StringBuilder sb = new StringBuilder();
                        sb.append(Strings.get(language, TradingKey.SNAPSHOT_QUOTE)).append(" ")
                                .append("(").append(Strings.get(language, TradingKey.QUOTA)).append(":");
                        // A negative remaining quota is shown as 0: quota 5 gives a title ending
                        // ':5)', while -1 gives ':0)'.
                        if (quoteUser.RemainingQuota >= 0)
                            sb.append(quoteUser.RemainingQuota);
                        else
                            sb.append("0");
                        sb.append(")");
                        item3.setTitle(sb.toString());
                        item3.setTag(306);
                        item3.setImageResId(R.drawable.ic_refresh);
                        items.add(item3);
                    }

                    // Teletext price
                    TextRowItem item5 = new TextRowItem();
                    item5.setTitle(Strings.get(language, TradingKey.TELETEXT));
                    item5.setTag(308);
                    item5.setImageResId(R.drawable.teletext);
                    items.add(item5);
                }
			}
		}

		// IxveVio
		if (apiProxy.getTradeContext().isAppOptionSet(80) && UiHelper.isOpenGlEs2Supported(getActivity()))
		{
			// The chart row needs both app option 80 and OpenGL ES 2 support on the device.
			TextRowItem item2 = new TextRowItem();
			item2.setTitle(Strings.get(language, TradingKey.CHART));
			item2.setTag(302);
            item2.setImageResId(R.drawable.candle_stick);
			items.add(item2);
		}

        // Bookmark and product info
        if (StringUtils.isNotEmpty(productCode) && prod != null)
        {
            int pageId = app.getTradingSession().getCurrentPage();
            // Exactly one of the two bookmark rows is added, chosen by whether the code is already
            // on the current page.
            if (app.getWatchListRepository().contains(pageId, productCode))
            {
                // Remove bookmark
                TextRowItem removeBookmark = new TextRowItem();
                removeBookmark.setTitle(Strings.get(language, TradingKey.REMOVE_BOOKMARK));
                removeBookmark.setTag(305);
                removeBookmark.setImageResId(R.drawable.bookmark_add);
                items.add(removeBookmark);
            } else {
                // Add to watchlist
                TextRowItem addWatchlist = new TextRowItem();
                addWatchlist.setTitle(Strings.get(language, TradingKey.ADD_BOOKMARK));
                addWatchlist.setTag(304);
                addWatchlist.setImageResId(R.drawable.bookmark_remove);
                items.add(addWatchlist);
            }

            // Product Info
            TextRowItem pInfo = new TextRowItem();
            pInfo.setTitle(Strings.get(language, TradingKey.PRODUCT_INFO));
            pInfo.setTag(301);
            pInfo.setImageResId(R.drawable.product_detail);
            items.add(pInfo);
        }

        // Market News
		String priceNewsUrl = RequestParams.resolveUrl(apiProxy, app.getTradingSession().getConnectionProfile(), WebId.WEBID_PRICE_PORTAL);
		// The markets row appears only when a price-portal URL resolves to a non-empty string for
		// the current connection profile.
		if (StringUtils.isNotEmpty(priceNewsUrl))
		{
			TextRowItem news = new TextRowItem();
			news.setTitle(Strings.get(language, TradingKey.MARKETS));
			news.setTag(307);
			news.setImageResId(R.drawable.market_news);
			items.add(news);
		}

		adapter.notifyDataSetChanged();
	}

	public void setProductCode(String productCode) 
	{
		// Only stores the code; the rows keep reflecting the old product until populateMenu runs
		// again.
		this.productCode = productCode;
	}

}//End of class
