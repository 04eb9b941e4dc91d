/*
 * Lists the saved watchlist pages by name. Picking one makes it the session's current page and
 * closes the hosting activity. onCreateView finds the list, and onActivityCreated binds an adapter
 * over the shared pages list. onResume refills that list from the repository every time the screen
 * returns.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.SimpleTextAdapter;
import adapter.SimpleTextItem;

import hk.com.elridex.spcore.cache.WatchListPage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WatchListPagesListFragment extends SpFragment {
	private SimpleTextAdapter adapter;
	private ListView listView;
	/**
	 * Holds SimpleTextItem rows, each carrying its WatchListPage as data for the click listener.
	 */
	private List pages = new ArrayList();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final SimpleTextAdapter adapter = new SimpleTextAdapter(getActivity(), this.pages);
		this.adapter = adapter;
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new WatchListPagesListFragment.PageClickListener(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_watchlist_pageslist, container, false);
		this.listView = (ListView) view.findViewById(android.R.id.list);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.refreshView();
	}

	/**
	 * Clears and refills the rows in repository order; it relies on the adapter set in
	 * onActivityCreated.
	 */
	public void refreshView() {
		List pageList = this.apiApplication.getWatchListRepository().getPages();
		this.pages.clear();
		Iterator i = pageList.iterator();

		while (i.hasNext()) {
			WatchListPage page = (WatchListPage) i.next();
			SimpleTextItem item = new SimpleTextItem();
			item.setText(page.getName());
			item.setTopMargin(10);
			item.setTextSize(18);
			item.setData(page);
			this.pages.add(item);
		}

		this.adapter.notifyDataSetChanged();
	}

	class PageClickListener implements AdapterView.OnItemClickListener {
		private Context context;

		PageClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The page is read from the row's view holder; a tap on a row with any other data does
			// nothing.
			Object data = ((SimpleTextAdapter.ViewHolder) view.getTag()).getData();
			if (data instanceof WatchListPage) {
				WatchListPage page = (WatchListPage) data;
				WatchListPagesListFragment.this.apiApplication.getTradingSession().setCurrentPage(page.getId());
				WatchListPagesListFragment.this.spActivity.finish();
			}
		}
	}
}
