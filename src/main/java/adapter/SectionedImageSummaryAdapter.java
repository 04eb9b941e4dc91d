/*
 * Binds a list of RowItem objects to two layouts: positions in the inherited selectedPositions set
 * become section headers inflated from headerLayoutRes, and every other position becomes an icon
 * row with summary, detail, an optional action button and an optional custom action icon. The
 * constructor fixes the header style and the default pixel sizes once. getView then inflates a
 * layout, caches its child views in an ImageSummaryHolder stored as the view's tag, and on reuse
 * only rebinds that holder. Recycled views keep what an earlier item set, so values an item leaves
 * at 0 (image, text sizes, header colour) carry over from the previous row.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hipmob.gifanimationdrawable.GifAnimationDrawable;

import app.util2.UiHelper;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.DialogStyle;

import java.util.List;
import java.util.TreeSet;

/**
 * Adapter with two view types: positions in selectedPositions are section headers, all others are
 * icon and summary rows.
 */
public class SectionedImageSummaryAdapter extends TwoViewTypeAdapter {
    /**
     * Icon width and height in pixels, used whenever an item gives no icon size of its own.
     */
    private int iconSize;
    /**
     * Vertical padding in pixels around the icon and the text, used unless the item gives its own
     * padding.
     */
    private int padding;
    /**
     * Decides both the header layout and whether getView looks up and binds the three header
     * action views.
     */
    private DialogStyle headerStyle;
    /**
     * Layout resource inflated for header rows, chosen once in init from headerStyle.
     */
    private int headerLayoutRes;
    /**
     * The class's full name, used as the tag for errors logged through SPLog.
     */
    public final String logTag = getClass().getName();
    
    /**
     * Hands the regular row layout, the data and the header positions to the base class, then init
     * sets the pixel sizes and the header layout.
     */
    public SectionedImageSummaryAdapter(Context context, DialogStyle headerStyle, List data, TreeSet sectionPositions) {
        super(context, R.layout.row_image_summary_detail, data, sectionPositions);
        this.init(context, headerStyle);
    }
    
    /**
     * Default icon size of 45 dp and padding of 5 dp are converted to pixels once, for the current
     * display density.
     */
    private void init(Context context, DialogStyle headerStyle) {
        this.headerStyle = headerStyle;
        // The cast truncates; for example, at a density of 2.0, 45 dp gives 90 px, and at 1.5 it
        // gives 67 px.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
        // At a density of 2.0 this gives 10 px.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        
        // Any other style leaves headerLayoutRes at 0, and inflating a header would then fail.
        switch (headerStyle) {
            case DEFAULT:
                headerLayoutRes = R.layout.listview_header;
                break;
            case WITH_ACTION_BUTTON:
                headerLayoutRes = R.layout.listview_section_header_with_actionbutton;
                break;
        }
    }
    
    // 1 = section header, 0 = regular row
    @Override
    public int getItemViewType(int position) {
        // Positions must match indexes in the data list; a stale set makes rows use the wrong
        // layout.
        return selectedPositions.contains(position) ? 1 : 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is read once and drives both the inflate switch and the bind switch, so the
        // layout and the fields that get bound always agree.
        final int type = getItemViewType(position);
        ImageSummaryHolder holder;
        // With no view to recycle, a fresh layout is inflated and its children are looked up once,
        // so later binds of the same view skip findViewById.
        if (convertView == null) {
            holder = new ImageSummaryHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            
            switch (type) {
                case 0:
                    // attachToRoot is false, so the parent supplies layout params while the list
                    // adds the view itself.
                    convertView = inflater.inflate(R.layout.row_image_summary_detail, parent, false);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
                    holder.summaryView = (TextView) convertView.findViewById(R.id.textViewSummary);
                    holder.detailView = (TextView) convertView.findViewById(R.id.textViewDetail);
                    holder.iconFrame = (FrameLayout) convertView.findViewById(R.id.imageViewFrameLayout);
                    holder.iconContainer = convertView.findViewById(R.id.imageViewContainer);
                    holder.actionButton = (Button) convertView.findViewById(R.id.buttonAction);
                    holder.buttonActionView = convertView.findViewById(R.id.buttonActionView);
                    holder.textSummaryContainer = convertView.findViewById(R.id.textViewSummaryContainer);
                    holder.textDetailContainer = convertView.findViewById(R.id.textViewDetailContainer);
                    holder.textContainer = convertView.findViewById(R.id.textContainer);
                    holder.customActionContainer = convertView.findViewById(R.id.imageViewCustomActionContainer1);
                    holder.customActionIcon = (ImageView) convertView.findViewById(R.id.imageViewCustomAction1);
                    convertView.setTag(holder);
                    break;
                case 1:
                    // With a style that init does not match, headerLayoutRes is still 0 here.
                    convertView = inflater.inflate(headerLayoutRes, parent, false);
                    holder.sectionTitle = (TextView) convertView.findViewById(R.id.sectionTitleView);
                    holder.titleContainer = convertView.findViewById(R.id.titleContainer);
                    // Only the action-button header layout has these views; under the default
                    // style these holder fields stay null.
                    if (headerStyle == DialogStyle.WITH_ACTION_BUTTON) {
                        holder.action1Container = convertView.findViewById(R.id.buttonAction1Container);
                        holder.action1Icon = (ImageView) convertView.findViewById(R.id.buttonAction1);
                        holder.action2Container = convertView.findViewById(R.id.buttonAction2Container);
                        holder.action2Icon = (ImageView) convertView.findViewById(R.id.buttonAction2);
                        holder.action3Container = convertView.findViewById(R.id.buttonAction3Container);
                        holder.action3Icon = (ImageView) convertView.findViewById(R.id.buttonAction3);
                    }
                    
                    break;
            }
            // The tag is set again here, which also covers the header view that case 1 never tags.
            convertView.setTag(holder);
        } else {
            // A recycled view reuses the holder cached in its tag; this relies on the view having
            // been built for the same view type.
            holder = (ImageSummaryHolder) convertView.getTag();
        }
        
        switch (type) {
            case 0:
                // The data list must hold RowItem objects; any other element fails this cast.
                final RowItem cacheItem = (RowItem) getItem(position);
                // An invisible item hides the whole icon container, but its sizes, texts and
                // actions are still bound below.
                if (cacheItem.getVisible()) {
                    
                    // 0 means no image, so a recycled row keeps its previous icon.
                    if (cacheItem.getImageResId() != 0) {
                        // The loading resource is decoded as an animated GIF and looped; other
                        // resources are shown as still images.
                        if (cacheItem.getImageResId() == R.raw.loading) {
                            try {
    
                                // The raw resource is opened and decoded on every bind, so each
                                // bind of a loading row creates a new animation object.
                                GifAnimationDrawable anim = new GifAnimationDrawable(getContext().getResources().openRawResource(cacheItem.getImageResId()));
                                anim.setOneShot(false);
                                holder.iconView.setImageDrawable(anim);
                                // The second argument asks the drawable to restart from its first
                                // frame before start is called.
                                anim.setVisible(true, true);
                                anim.start();
                                // The item keeps the animation so it can be stopped once its image
                                // changes.
                                cacheItem.setAnimationDrawable(anim);
    
                            } catch (Exception ex) {
                                // If decoding fails, the error is logged and the icon view keeps
                                // whatever image it had.
                                SPLog.e(logTag, "Exception:", ex);
                            }
                        } else {
    
                            // Stops the loading animation this item started earlier before
                            // replacing its image.
                            if (cacheItem.getAnimationDrawable() != null) {
                                // Only the animation stored on this same item is stopped; an
                                // animation left on a recycled view by another item is not touched
                                // here.
                                cacheItem.getAnimationDrawable().stop();
                            }
                            holder.iconView.setImageResource(cacheItem.getImageResId());
                        }
                    }
                    
                    holder.iconContainer.setVisibility(View.VISIBLE);
                    
                } else {
                    holder.iconContainer.setVisibility(View.GONE);
                }
                
                // 0 icon size and a null padding each fall back to the defaults set in init.
                int itemIconSize = iconSize;
                // The item's size is in dp and converted per bind; for example, 30 gives 60 px at
                // density 2.0.
                if (cacheItem.getIconSize() != 0) {
                    itemIconSize = UiHelper.dpToPxInt(getContext(), cacheItem.getIconSize());
                }
                
                int itemIconPadding = padding;
                // The padding is nullable, so an explicit 0 gives no padding, while null falls
                // back to the default.
                if (cacheItem.getIconPadding() != null) {
                    itemIconPadding = UiHelper.dpToPxInt(getContext(), cacheItem.getIconPadding());
                }
                
                // New params are made on every bind, which keeps the icon square at the chosen
                // size.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemIconSize, itemIconSize);
                holder.iconView.setLayoutParams(params);
                // The icon frame and the text container get the same top and bottom padding.
                holder.iconFrame.setPadding(0, itemIconPadding, 0, itemIconPadding);
                holder.textContainer.setPadding(0, itemIconPadding, 0, itemIconPadding);
                // The icon container is as wide as the icon plus one padding, e.g. 45 dp + 5 dp =
                // 50 dp.
                holder.iconContainer.getLayoutParams().width = itemIconSize + itemIconPadding;
                
                // A text size of 0 keeps the current size, which may come from a recycled row.
                if (cacheItem.getSummaryTextSize() != 0) {
                    holder.summaryView.setTextSize(cacheItem.getSummaryTextSize());
                }
    
                if (cacheItem.getDetailTextSize() != 0) {
                    holder.detailView.setTextSize(cacheItem.getDetailTextSize());
                }
                
                // The button's tag carries the item's tag, so a shared listener can tell which row
                // was tapped.
                if (cacheItem.getActionVisible()) {
                    holder.buttonActionView.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(cacheItem.getActionLabel());
                    holder.actionButton.setTag(cacheItem.getTag());
                    holder.actionButton.setOnClickListener(cacheItem.getActionListener());
                } else {
                    holder.buttonActionView.setVisibility(View.GONE);
                }
                
                // The detail container is set in both branches, so a recycled row never keeps a
                // hidden state from another item.
                if (cacheItem.getDetailHidden()) {
                    holder.textDetailContainer.setVisibility(View.GONE);
                } else {
                    holder.textDetailContainer.setVisibility(View.VISIBLE);
                }
                
                // The custom action sets image, listener and focusability each time it is shown;
                // when it is absent, only the container is hidden.
                ItemAction customAction = cacheItem.getCustomAction();
                if (customAction != null) {
                    holder.customActionContainer.setVisibility(View.VISIBLE);
                    holder.customActionIcon.setImageResource(customAction.getImageResId());
                    holder.customActionIcon.setOnClickListener(customAction.getClickListener());
                    // In a list row, a focusable child can take clicks away from the row itself,
                    // so this setting affects whether the row still gets item clicks.
                    holder.customActionIcon.setFocusable(customAction.getFocusable());
                } else {
                    holder.customActionContainer.setVisibility(View.GONE);
                }
    
                holder.summaryView.setText(cacheItem.getSummaryText());
                holder.detailView.setText(cacheItem.getDetailText());
                // The holder keeps the item's tag so that code holding the row view can read it
                // through getTag.
                holder.tag = cacheItem.getTag();

                
                break;
            case 1:
                // Header rows are RowItem objects too, read from the same data list.
                final RowItem headerItem = (RowItem) getItem(position);
                // Section headers take their title from the item's key.
                holder.sectionTitle.setText(headerItem.getKey());
                // The header item's position value is used as a background colour; 0 leaves the
                // current background.
                if (headerItem.getPosition() != 0) {
                    // The int is an ARGB colour; a colour whose value is 0 (fully transparent)
                    // cannot be set this way and leaves the recycled background.
                    holder.titleContainer.setBackgroundColor(headerItem.getPosition());
                }
                
                // The action holders are filled only for this style, so other styles must not
                // reach here.
                if (headerStyle == DialogStyle.WITH_ACTION_BUTTON) {
                    
                    // All three actions are bound the same way: an action that is present fills
                    // icon, listener, tag and colours, then shows its container, and a null action
                    // hides it.
                    if (headerItem.getPrimaryAction() != null) {
                        try {
                            // Setting visibility comes last, so an exception on any earlier line
                            // leaves the container as it was.
                            holder.action1Icon.setImageResource(headerItem.getPrimaryAction().getImageResId());
                            holder.action1Container.setOnClickListener(headerItem.getPrimaryAction().getClickListener());
                            // Each action container gets the header item's tag so its listener can
                            // tell which section was tapped.
                            holder.action1Container.setTag(headerItem.getTag());
                            // The inner size value is used as a background colour and the outer
                            // size as a tint; 0 skips each one.
                            if (headerItem.getPrimaryAction().getInnerSize() != 0) {
                                holder.action1Icon.setBackgroundColor(headerItem.getPrimaryAction().getInnerSize());
                            }
                            
                            if (headerItem.getPrimaryAction().getOuterSize() != 0) {
                                // The single-int ImageView.setColorFilter tints the icon in
                                // SRC_ATOP mode.
                                holder.action1Icon.setColorFilter(headerItem.getPrimaryAction().getOuterSize());
                            }
                            holder.action1Container.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            // If binding fails, the error is logged and the container keeps its
                            // previous visibility.
                            SPLog.e(logTag, "Exception:", ex);
                        }
                        
                    } else {
                        holder.action1Container.setVisibility(View.GONE);
                    }
                    
                    // Bound as the primary action is, in the action2 views.
                    if (headerItem.getSecondaryAction() != null) {
                        try {
                            holder.action2Icon.setImageResource(headerItem.getSecondaryAction().getImageResId());
                            holder.action2Container.setOnClickListener(headerItem.getSecondaryAction().getClickListener());
                            holder.action2Container.setTag(headerItem.getTag());
                            if (headerItem.getSecondaryAction().getInnerSize() != 0) {
                                holder.action2Icon.setBackgroundColor(headerItem.getSecondaryAction().getInnerSize());
                            }
                            
                            if (headerItem.getSecondaryAction().getOuterSize() != 0) {
                                holder.action2Icon.setColorFilter(headerItem.getSecondaryAction().getOuterSize());
                            }
                            holder.action2Container.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            SPLog.e(logTag, "Exception:", ex);
                        }
                    } else {
                        holder.action2Container.setVisibility(View.GONE);
                    }
                    
                    // Bound as the primary action is, in the action3 views.
                    if (headerItem.getTertiaryAction() != null) {
                        try {
                            holder.action3Icon.setImageResource(headerItem.getTertiaryAction().getImageResId());
                            holder.action3Container.setOnClickListener(headerItem.getTertiaryAction().getClickListener());
                            holder.action3Container.setTag(headerItem.getTag());
                            if (headerItem.getTertiaryAction().getInnerSize() != 0) {
                                holder.action3Icon.setBackgroundColor(headerItem.getTertiaryAction().getInnerSize());
                            }
                            
                            if (headerItem.getTertiaryAction().getOuterSize() != 0) {
                                holder.action3Icon.setColorFilter(headerItem.getTertiaryAction().getOuterSize());
                            }
                            holder.action3Container.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            SPLog.e(logTag, "Exception:", ex);
                        }
                    } else {
                        holder.action3Container.setVisibility(View.GONE);
                    }
                    
                }
            
            // Case 1 falls through to here on purpose, since default does nothing.
            default:
                break;
        }
        
        // The same view is returned whether it was inflated or recycled, now bound to this
        // position.
        return convertView;
    }
    
    /**
     * One holder type serves both layouts; the fields for the other layout stay null.
     */
    public static class ImageSummaryHolder {
        View iconContainer;
        ImageView iconView;
        FrameLayout iconFrame;
        TextView summaryView;
        TextView detailView;
        /**
         * The item's tag copied at the last bind; it stays null for header holders, which never
         * set it.
         */
        Object tag;
        /**
         * The header views below are filled only for header rows, and the action views only under
         * the action-button style.
         */
        View titleContainer;
        TextView sectionTitle;
        View action1Container;
        ImageView action1Icon;
        View action2Container;
        ImageView action2Icon;
        View action3Container;
        ImageView action3Icon;
        /**
         * The row views from here on are filled only for regular rows.
         */
        Button actionButton;
        View textSummaryContainer;
        View textDetailContainer;
        View buttonActionView;
        View textContainer;
        View customActionContainer;
        ImageView customActionIcon;
        
        /**
         * Returns the tag of the item last bound to a regular row, or null for a header.
         */
        public Object getTag() {
            return tag;
        }
    }
    
}
