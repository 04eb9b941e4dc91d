/*
 * Fills a list with two kinds of rows chosen by position: positions found in sectionPositions
 * become section headers, and all others become icon rows with a title, an optional badge and up
 * to two action buttons. Reporting two view types lets the list recycle each kind separately, so
 * getView can rely on a given convertView already having the layout and holder of its position's
 * type. Every item, header or not, is read as a TextRowItem. On each bind the holder's views are
 * filled from the item, and zero resource ids or empty values hide the matching parts of the row.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.UiHelper;

import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ImageTextAdapter extends ArrayAdapter {
    
    /**
     * Raw set of header positions. contains autoboxes the int position to an Integer, so the set
     * must hold Integer values for the lookup and the TreeSet's comparisons to work.
     */
    private TreeSet sectionPositions;
    
    public ImageTextAdapter(Context context, List data, TreeSet sectionPositions) {
        super(context, R.layout.row_title_option, data);
        this.sectionPositions = sectionPositions;
    }
    
    // 1 = section header, 0 = regular row
    @Override
    public int getItemViewType(int position) {
        return sectionPositions.contains(position) ? 1 : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType can return, 0 and 1.
        return 2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        
        ImageTextHolder holder;
        if (convertView == null) {
            holder = new ImageTextHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.row_imagetext, parent, false);
                    holder.icon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
                    holder.title = (TextView) convertView.findViewById(R.id.textViewTitle);
                    holder.iconContainer = convertView.findViewById(R.id.imageViewIconContainer);
                    holder.action1Container = convertView.findViewById(R.id.buttonAction1View);
                    holder.action1Icon = (ImageView) convertView.findViewById(R.id.imageViewAction1);
                    holder.badgeContainer = convertView.findViewById(R.id.badgeView);
                    holder.badgeText = (TextView) convertView.findViewById(R.id.textViewBadge);
                    holder.action2Container = convertView.findViewById(R.id.buttonAction2View);
                    holder.action2Icon = (ImageView) convertView.findViewById(R.id.imageViewAction2);
                    convertView.setTag(holder);
                    break;
                
                case 1:
                    convertView = inflater.inflate(R.layout.listview_header, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.sectionTitleView);
                    holder.sectionContainer = convertView.findViewById(R.id.titleContainer);
                    break;
            }
            // The header branch does not set the tag itself, so this call is what stores the
            // holder on header views.
            convertView.setTag(holder);
        } else {
            holder = (ImageTextHolder) convertView.getTag();
        }
        
        // Both header and regular positions must hold TextRowItem objects.
        TextRowItem cacheItem = (TextRowItem) getItem(position);
        
        switch (type) {
            case 0:
                
                if (holder.icon != null) {
                    if (cacheItem.getShowIcon()) {
                        // The icon is hidden by collapsing its container to zero width rather than
                        // by changing visibility. A shown icon gets a container width computed
                        // from 40 by UiHelper.dpToPxInt.
                        holder.iconContainer.getLayoutParams().width = UiHelper.dpToPxInt(getContext(), 40);
                        // A resource id takes precedence over the item's icon; with neither set,
                        // the ImageView keeps the image it already had.
                        if (cacheItem.getImageResId() != 0) {
                            Bitmap bitmap = UiHelper.decodeBitmapResource(getContext().getResources(), cacheItem.getImageResId());
                            holder.icon.setImageBitmap(bitmap);
                        } else if (cacheItem.getIcon() != null) {
                            holder.icon.setImageDrawable(cacheItem.getIcon().getDrawable());
                        }
                        
                        if (cacheItem.getTintColor() != null) {
                            // The tint goes to whatever drawable the ImageView holds after the
                            // step above.
                            UiHelper.tintDrawable(getContext(), holder.icon.getDrawable(), cacheItem.getTintColor());
                        }
                    } else {
                        holder.iconContainer.getLayoutParams().width = 0;
                    }
                }
                
                // getTitleStyle supplies the Typeface style flags, which are applied to the
                // default family.
                holder.title.setTypeface(Typeface.DEFAULT, cacheItem.getTitleStyle());
                holder.title.setText(cacheItem.getTitle());
                // With no title color, the view keeps its current text color.
                if (cacheItem.getTitleColor() != null) {
                    holder.title.setTextColor(cacheItem.getTitleColor());
                }
                holder.tag = cacheItem.getTag();
                
                
                // The badge shows only for non-empty text other than "0". For example, "5" shows
                // it, while null, "" or "0" hide it; both StringUtils calls accept null.
                if (StringUtils.isNotEmpty(cacheItem.getBadgeText()) && !StringUtils.equals(cacheItem.getBadgeText(), "0")) {
                    holder.badgeContainer.setVisibility(View.VISIBLE);
                    holder.badgeText.setText(cacheItem.getBadgeText());
                    holder.badgeText.setBackgroundResource(cacheItem.getBadgeBackgroundResId());
                } else {
                    holder.badgeContainer.setVisibility(View.GONE);
                }
                
                // A zero resource id hides the first action button; otherwise its icon and
                // listener come from the item.
                if (cacheItem.getAction1ResId() != 0) {
                    holder.action1Container.setVisibility(View.VISIBLE);
                    holder.action1Icon.setOnClickListener(cacheItem.getAction1Listener());
                    holder.action1Icon.setImageResource(cacheItem.getAction1ResId());
                } else {
                    holder.action1Container.setVisibility(View.GONE);
                }
                
                if (cacheItem.getAction2ResId() != 0) {
                    holder.action2Container.setVisibility(View.VISIBLE);
                    holder.action2Icon.setOnClickListener(cacheItem.getAction2Listener());
                    holder.action2Icon.setImageResource(cacheItem.getAction2ResId());
                } else {
                    holder.action2Container.setVisibility(View.GONE);
                }
                
                break;
            
            case 1:
                ViewGroup.LayoutParams layoutParams = holder.sectionContainer.getLayoutParams();
                // The header height comes from getIconSizeDp, passed through UiHelper.dpToPxInt.
                int height = UiHelper.dpToPxInt(getContext(), cacheItem.getIconSizeDp());
                layoutParams.height = height;
                // The value from getBackgroundColor is used here as a drawable resource id, not as
                // a color value.
                Drawable background = ContextCompat.getDrawable(getContext(), cacheItem.getBackgroundColor());
                holder.sectionContainer.setBackground(background);
                holder.title.setText(cacheItem.getTitle());
                break;
            
            default:
                break;
        }
        
        return convertView;
    }
    
    /**
     * Public so code outside the adapter can read a row's bound tag. Header views leave every
     * field null except title and sectionContainer.
     */
    public static class ImageTextHolder {
        ImageView icon;
        TextView title;
        Object tag;
        ImageView action1Icon;
        View action1Container;
        View action2Container;
        View badgeContainer;
        TextView badgeText;
        ImageView action2Icon;
        View sectionContainer;
        View iconContainer;
        
        public Object getTag() {
            return tag;
        }
        
    }
    
}
