/*
 * The list adapter is built once in bindView over the items list, and release refills that same
 * list rather than making a new one. LANGUAGES and NAMES are parallel arrays, and row positions
 * follow their order, which the click listener uses to map a tapped position back to a language.
 * The current language comes from the inherited language field, which a tap also updates before
 * calling back.
 */
package langmenu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.TextRowAdapter;
import adapter.TextRowItem;
import app.lang.Language;
import hk.com.elridex.spmobile.sptraderprohd.common.BasePresenter;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The language menu of the markets screens: one row per language of the string tables, each
 * named in its own language. A tapped row closes the menu and passes its language to the
 * callback.
 */
public class LanguagePopupController extends BasePresenter {

	/**
	 * Must keep the same order and length as NAMES; the row at position i is LANGUAGES[i].
	 */
	private static final Language[] LANGUAGES = { Language.ENG, Language.TCHI, Language.SCHI };
	private static final String[] NAMES = { "English", "\u7e41\u9ad4\u4e2d\u6587", "\u7b80\u4f53\u4e2d\u6587" };

	private final ProductListCallback callback;
	private final List<TextRowItem> items = new ArrayList<TextRowItem>();

	public LanguagePopupController(SPBaseActivity activity, ProductListCallback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	public void bindView(View view) {
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setAdapter(new TextRowAdapter(getActivity(), items));
		listView.setOnItemClickListener(new LanguageClickListener());
	}

	@Override
	public void load() {
	}

	/** The rows are made again each time, with the current language marked. */
	@Override
	public void release() {
		// Cleared first, so repeated calls do not pile up rows.
		items.clear();
		for (int i = 0; i < LANGUAGES.length; i++) {
			TextRowItem item = new TextRowItem();
			item.setTitle(NAMES[i]);
			item.setTag(LANGUAGES[i]);
			// Compared by enum identity; only the row of the current language is bold.
			if (LANGUAGES[i] == language) {
				item.setTitleStyle(android.graphics.Typeface.BOLD);
			}
			items.add(item);
		}
	}

	class LanguageClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes LANGUAGES directly, which holds because rows were added in
			// array order.
			Language selected = LANGUAGES[position];
			// The menu closes on every tap, even on the language already in use.
			getListener().dismiss();
			// Picking the current language, or having no callback, changes nothing and fires no
			// callback.
			if (selected != language && callback != null) {
				language = selected;
				callback.onLanguageChanged(selected);
			}
		}
	}
}
