/*
 * Holds what TextRowAdapter shows in one row: an icon given as a resource ID or as an ImageView
 * whose drawable is reused, an optional tint, a title with style and color, badge text and
 * background, and two action icons with listeners. Boxed Integer fields use null for unset and int
 * resource fields use 0. The icon is shown by default.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;

import hk.com.elridex.spmobile.sptraderprohd.R;

public class TextRowItem {
	/**
	 * The adapter reads only its drawable, and only when imageResId is 0.
	 */
	private ImageView icon;
	private int imageResId;
	/**
	 * Boxed so null means no tint.
	 */
	private Integer tintColor;

	private String title;
	/**
	 * A Typeface style constant; 0 is normal.
	 */
	private int titleStyle;
	/**
	 * Null restores the layout's title colors; any other value is passed as a color int to
	 * setTextColor.
	 */
	private Integer titleColor;

	private Object tag;

	private boolean showIcon = true;
	private int iconSizeDp = 40;

	/**
	 * A value of 0 hides the matching action icon.
	 */
	private int action1ResId;
	private int action2ResId;

	/**
	 * Null, empty or "0" hides the badge.
	 */
	private String badgeText;
	private int badgeBackgroundResId;

	private View.OnClickListener action1Listener;
	private View.OnClickListener action2Listener;

	/**
	 * Starts as a color resource ID, not a resolved color value.
	 */
	private Integer backgroundColor = R.color.dashboardBlueColor;

	public void setTitleColor(Integer titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleStyle(int titleStyle) {
		this.titleStyle = titleStyle;
	}

	public View.OnClickListener getAction1Listener() {
		return action1Listener;
	}

	public View.OnClickListener getAction2Listener() {
		return action2Listener;
	}

	public int getImageResId() {
		return imageResId;
	}

	public Integer getTintColor() {
		return tintColor;
	}

	public ImageView getIcon() {
		return icon;
	}

	public int getAction1ResId() {
		return action1ResId;
	}

	public int getAction2ResId() {
		return action2ResId;
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public int getIconSizeDp() {
		return iconSizeDp;
	}

	public Object getTag() {
		return tag;
	}

	public int getBadgeBackgroundResId() {
		return badgeBackgroundResId;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public String getTitle() {
		return title;
	}

	public Integer getTitleColor() {
		return titleColor;
	}

	public int getTitleStyle() {
		return titleStyle;
	}

	public boolean getShowIcon() {
		return showIcon;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public void setTintColor(Integer tintColor) {
		this.tintColor = tintColor;
	}

	public void setIcon(ImageView icon) {
		this.icon = icon;
	}

	public void setBackgroundColor(Integer backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setIconSizeDp(int iconSizeDp) {
		this.iconSizeDp = iconSizeDp;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setBadgeBackgroundResId(int badgeBackgroundResId) {
		this.badgeBackgroundResId = badgeBackgroundResId;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
