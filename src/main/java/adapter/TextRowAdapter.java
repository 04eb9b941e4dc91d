/*
 * Binds each TextRowItem to a row from row_imagetext, caching child views in a ViewHolder stored
 * as the row's tag. getView sets the icon, the title's style, text and color, a badge and two
 * optional action icons from the item. Each optional part is collapsed with GONE, or to zero
 * width, when the item gives no value. The title's layout colors are captured once at inflation so
 * that rows whose item has no color go back to them.
 */
package adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.UiHelper;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TextRowAdapter extends ArrayAdapter<TextRowItem> {
	public static class ViewHolder {
		ImageView icon;
		TextView title;
		/**
		 * The layout's own title colors, used to reset a recycled row whose new item sets no
		 * color.
		 */
		ColorStateList defaultTitleColors;

		View iconContainer;

		View action1Container;
		ImageView action1Icon;

		View badgeContainer;
		TextView badgeView;

		View action2Container;
		ImageView action2Icon;

		Object tag;

		public Object getTag() {
			return tag;
		}
	}

	public TextRowAdapter(Context context, List<TextRowItem> objects) {
		super(context, R.layout.row_imagetext, objects);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextRowItem rowItem = getItem(position);

		ViewHolder holder;
		View rowView = convertView;

		if (rowView == null) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_imagetext, parent, false);

			holder.icon = (ImageView) rowView.findViewById(R.id.imageViewIcon);
			holder.title = (TextView) rowView.findViewById(R.id.textViewTitle);
			// Read right after inflation, before any setTextColor call, so it reflects the layout
			// and not an earlier item.
			holder.defaultTitleColors = holder.title.getTextColors();
			holder.iconContainer = rowView.findViewById(R.id.imageViewIconContainer);

			holder.action1Container = rowView.findViewById(R.id.buttonAction1View);
			holder.action1Icon = (ImageView) rowView.findViewById(R.id.imageViewAction1);

			holder.badgeContainer = rowView.findViewById(R.id.badgeView);
			holder.badgeView = (TextView) rowView.findViewById(R.id.textViewBadge);

			holder.action2Container = rowView.findViewById(R.id.buttonAction2View);
			holder.action2Icon = (ImageView) rowView.findViewById(R.id.imageViewAction2);

			rowView.setTag(holder);
		}
		else {
			holder = (ViewHolder) rowView.getTag();
		}

		// A layout without imageViewIcon skips all icon handling; when the icon exists,
		// iconContainer is expected to exist too.
		if (holder.icon != null) {
			if (rowItem.getShowIcon()) {
				// The icon column gets a fixed 40 dp width whenever the icon is shown.
				holder.iconContainer.getLayoutParams().width = UiHelper.dpToPxInt(this.getContext(), 40);

				// A resource ID takes precedence over the item's ImageView; with neither set, the
				// icon is cleared.
				if (rowItem.getImageResId() != 0) {
					// The resource is decoded into a bitmap on every bind.
					Bitmap bitmap = UiHelper.decodeBitmapResource(this.getContext().getResources(), rowItem.getImageResId());
					holder.icon.setImageBitmap(bitmap);
				}
				else if (rowItem.getIcon() != null) {
					holder.icon.setImageDrawable(rowItem.getIcon().getDrawable());
				}
				else {
					holder.icon.setImageDrawable(null);
				}

				// The tint is applied to whichever drawable the icon holds after the branches
				// above.
				if (rowItem.getTintColor() != null) {
					UiHelper.tintDrawable(this.getContext(), holder.icon.getDrawable(), rowItem.getTintColor());
				}
			}
			else {
				// Zero width collapses the icon column while the container stays in the layout.
				holder.iconContainer.getLayoutParams().width = 0;
			}
		}

		// The style is a Typeface constant; an item's default of 0 is Typeface.NORMAL, which
		// resets bold text left by an earlier item.
		holder.title.setTypeface(Typeface.DEFAULT, rowItem.getTitleStyle());
		holder.title.setText(rowItem.getTitle());

		// Without a color the title returns to the layout's default color.
		if (rowItem.getTitleColor() != null) {
			holder.title.setTextColor(rowItem.getTitleColor());
		}
		else {
			holder.title.setTextColor(holder.defaultTitleColors);
		}

		holder.tag = rowItem.getTag();

		// The badge shows only for text that is non-null, non-empty and not "0"; for example, "3"
		// shows while null, "" and "0" hide it.
		if (StringUtils.isNotEmpty(rowItem.getBadgeText()) && !StringUtils.equals(rowItem.getBadgeText(), "0")) {
			holder.badgeContainer.setVisibility(View.VISIBLE);
			holder.badgeView.setText(rowItem.getBadgeText());

			// A background resource of 0 removes the badge's background.
			holder.badgeView.setBackgroundResource(rowItem.getBadgeBackgroundResId());
		}
		else {
			holder.badgeContainer.setVisibility(View.GONE);
		}

		// The slot shows only for a nonzero image resource, and the listener is reassigned on
		// every bind so a recycled row takes the new item's listener.
		if (rowItem.getAction1ResId() != 0) {
			holder.action1Container.setVisibility(View.VISIBLE);
			holder.action1Icon.setOnClickListener(rowItem.getAction1Listener());
			holder.action1Icon.setImageResource(rowItem.getAction1ResId());
		}
		else {
			holder.action1Container.setVisibility(View.GONE);
		}

		// Same rule as the first action slot, applied to the second.
		if (rowItem.getAction2ResId() != 0) {
			holder.action2Container.setVisibility(View.VISIBLE);
			holder.action2Icon.setOnClickListener(rowItem.getAction2Listener());
			holder.action2Icon.setImageResource(rowItem.getAction2ResId());
		}
		else {
			holder.action2Container.setVisibility(View.GONE);
		}

		return rowView;
	}
}
