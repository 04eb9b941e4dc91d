/*
 * Holds the data and display options of one row bound by ImageSummaryAdapter: icon, texts, text
 * sizes, column weights, visibility flags, an action button and a custom action. Zero sizes and a
 * null padding tell the adapter to keep its defaults. The item also carries the GIF drawable the
 * adapter starts for the loading image, so a later bind of the same item can stop it.
 */
package adapter;

import android.view.View;

import com.hipmob.gifanimationdrawable.GifAnimationDrawable;

public class RowItem {
	/**
	 * A value of 0 leaves the row's current image, and R.raw.loading selects the animated GIF path
	 * in the adapter.
	 */
	private int imageResId;

	/**
	 * In dp; 0 means the adapter's 45 dp default.
	 */
	private int iconSize;
    /**
     * Boxed so that null can mean the 5 dp default while 0 can mean no padding.
     */
    private Integer iconPadding;

	/**
	 * Sizes are in sp, and 0 keeps the text size the view already has.
	 */
	private int summaryTextSize;
	private int detailTextSize;

	/**
	 * The summary accepts any CharSequence, so spans survive, while the detail is a plain String.
	 */
	private CharSequence summaryText;
	private String detailText;

	/**
	 * When true, the adapter sets the detail container to GONE.
	 */
	private boolean detailHidden;

	private View.OnClickListener actionListener;
	private String actionLabel;

	private ItemAction customAction;
	private ItemAction primaryAction;
	private ItemAction secondaryAction;
	private ItemAction tertiaryAction;

	/**
	 * Copied onto the action button and the row's ViewHolder each time the item is bound.
	 */
	private Object tag;

	private String key;
	private int position;
	/**
	 * Written by the adapter when it starts the loading GIF, and stopped by it when the item later
	 * shows another image.
	 */
	private GifAnimationDrawable animationDrawable;

	/**
	 * When false, the adapter hides the icon column and indents the text by 10 dp.
	 */
	private boolean visible = true;

    /**
     * LinearLayout weights for the summary and detail containers. The 0.5 defaults split spare
     * width evenly, while for example 0.7 and 0.3 split it 70/30.
     */
    private float summaryWeight = (float)0.5;
    private float detailWeight = (float)0.5;

	/**
	 * False by default, so the action button stays hidden unless a caller turns it on.
	 */
	private boolean actionVisible = false;

	public RowItem() {

	}

	public RowItem(String key) {
		this.key = key;
	}

	public void setDetailWeight(float detailWeight) {
		this.detailWeight = detailWeight;
	}

	public void setAnimationDrawable(GifAnimationDrawable animationDrawable) {
		this.animationDrawable = animationDrawable;
	}

	public void setPrimaryAction(ItemAction primaryAction) {
		this.primaryAction = primaryAction;
	}

	public void setSecondaryAction(ItemAction secondaryAction) {
		this.secondaryAction = secondaryAction;
	}

	public void setTertiaryAction(ItemAction tertiaryAction) {
		this.tertiaryAction = tertiaryAction;
	}

	public void setDetailHidden(boolean detailHidden) {
		this.detailHidden = detailHidden;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public void setCustomAction(ItemAction customAction) {
		this.customAction = customAction;
	}

	public void setIconPadding(Integer iconPadding) {
		this.iconPadding = iconPadding;
	}

	public void setActionVisible(boolean actionVisible) {
		this.actionVisible = actionVisible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSummaryText(CharSequence summaryText) {
		this.summaryText = summaryText;
	}

	public void setSummaryTextSize(int summaryTextSize) {
		this.summaryTextSize = summaryTextSize;
	}

	public void setSummaryWeight(float summaryWeight) {
		this.summaryWeight = summaryWeight;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public View.OnClickListener getActionListener() {
		return actionListener;
	}

	public String getActionLabel() {
		return actionLabel;
	}

	public String getDetailText() {
		return detailText;
	}

	public int getDetailTextSize() {
		return detailTextSize;
	}

	public float getDetailWeight() {
		return detailWeight;
	}

	public GifAnimationDrawable getAnimationDrawable() {
		return animationDrawable;
	}

	public ItemAction getPrimaryAction() {
		return primaryAction;
	}

	public ItemAction getSecondaryAction() {
		return secondaryAction;
	}

	public ItemAction getTertiaryAction() {
		return tertiaryAction;
	}

	public int getIconSize() {
		return iconSize;
	}

	public int getImageResId() {
		return imageResId;
	}

	public ItemAction getCustomAction() {
		return customAction;
	}

	public Integer getIconPadding() {
		return iconPadding;
	}

	public CharSequence getSummaryText() {
		return summaryText;
	}

	public int getSummaryTextSize() {
		return summaryTextSize;
	}

	public float getSummaryWeight() {
		return summaryWeight;
	}

	public Object getTag() {
		return tag;
	}

	public String getKey() {
		return key;
	}

	public int getPosition() {
		return position;
	}

	public boolean getDetailHidden() {
		return detailHidden;
	}

	public boolean getActionVisible() {
		return actionVisible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setActionListener(View.OnClickListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setActionLabel(String actionLabel) {
		this.actionLabel = actionLabel;
	}

	public void setDetailText(String detailText) {
		this.detailText = detailText;
	}

	public void setDetailTextSize(int detailTextSize) {
		this.detailTextSize = detailTextSize;
	}
}
