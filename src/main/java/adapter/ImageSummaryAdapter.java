/*
 * Binds each RowItem to a row inflated from row_image_summary_detail, reusing rows through a
 * ViewHolder stored as the row's tag. getView looks up the child views once per new row, then on
 * every call applies the item's icon, column weights, icon size and padding, text sizes, action
 * button, detail visibility, custom action and texts. Sizes on the item are in dp and converted to
 * pixels. An item size of 0, or a null padding, falls back to defaults of 45 dp and 5 dp computed
 * in the constructor. The loading image is played as a looping GIF, and its drawable is stored
 * back on the item so a later bind can stop it.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hipmob.gifanimationdrawable.GifAnimationDrawable;

import app.util2.UiHelper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;

import java.util.List;

public class ImageSummaryAdapter extends ArrayAdapter<RowItem> {
    /**
     * Caches a row's child views so recycled rows skip findViewById; tag holds the bound item's
     * tag and is read through getTag.
     */
    public static class ViewHolder {
        ImageView icon;
        FrameLayout iconFrame;
        View iconContainer;

        TextView summaryView;
        TextView detailView;
        View actionView;
        Button actionButton;
        Object tag;

        View summaryContainer;
        View detailContainer;
        View textContainer;
        View customActionContainer;
        ImageView customActionIcon;

        public Object getTag() {
            return tag;
        }
    }

    /**
     * Default icon edge and vertical padding in pixels, used whenever the item gives no override.
     */
    private int iconSize;
    private int iconPadding;

    /**
     * Built from the runtime class, so a subclass logs under its own class name.
     */
    private String logTag = getClass().getName();

    public ImageSummaryAdapter(Context context, List<RowItem> objects) {
        super(context, R.layout.row_image_summary_detail, objects);

        // applyDimension turns dp into pixels by screen density, and the cast truncates; for
        // example, at density 2.0, 45 dp gives 90 px and 5 dp gives 10 px.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                45.0F, context.getResources().getDisplayMetrics());

        iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5.0F, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowItem rowItem = getItem(position);

        ViewHolder holder;
        View rowView = convertView;

        // A null convertView means there is no recycled row. The new row is inflated with
        // attachToRoot false so the list attaches it, and the holder is stored as its tag for
        // reuse.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_image_summary_detail, parent, false);

            holder.icon = (ImageView) rowView.findViewById(R.id.imageViewIcon);
            holder.summaryView = (TextView) rowView.findViewById(R.id.textViewSummary);
            holder.detailView = (TextView) rowView.findViewById(R.id.textViewDetail);

            holder.iconFrame = (FrameLayout) rowView.findViewById(R.id.imageViewFrameLayout);
            holder.iconContainer = rowView.findViewById(R.id.imageViewContainer);
            holder.actionButton = (Button) rowView.findViewById(R.id.buttonAction);
            holder.actionView = rowView.findViewById(R.id.buttonActionView);

            holder.summaryContainer = rowView.findViewById(R.id.textViewSummaryContainer);
            holder.detailContainer = rowView.findViewById(R.id.textViewDetailContainer);
            holder.textContainer = rowView.findViewById(R.id.textContainer);
            holder.customActionContainer = rowView.findViewById(R.id.imageViewCustomActionContainer1);
            holder.customActionIcon = (ImageView) rowView.findViewById(R.id.imageViewCustomAction1);

            rowView.setTag(holder);
        }
        else {
            // A recycled row carries the holder set when it was first inflated, so every
            // convertView is expected to come from this adapter's layout.
            holder = (ViewHolder) rowView.getTag();
        }

        // An imageResId of 0 leaves whatever image the recycled row already shows.
        if (rowItem.getVisible()) {
            if (rowItem.getImageResId() != 0) {
                // The loading resource is decoded as a new GIF drawable on each bind.
                // setOneShot(false) makes it loop, and setVisible(true, true) followed by start
                // plays it from the first frame.
                if (rowItem.getImageResId() == R.raw.loading) {
                    try {
                        GifAnimationDrawable asyncImage = new GifAnimationDrawable(getContext().getResources().openRawResource(rowItem.getImageResId()));
                        asyncImage.setOneShot(false);

                        holder.icon.setImageDrawable(asyncImage);
                        asyncImage.setVisible(true, true);
                        asyncImage.start();

                        // Keeping the drawable on the item lets a later bind with a different
                        // image stop this animation.
                        rowItem.setAnimationDrawable(asyncImage);
                    }
                    catch (Exception e) {
                        // A decode or playback failure is only logged, and binding goes on with
                        // the rest of the row.
                        SPLog.e(logTag, "Exception:", e);
                    }
                }
                else {
                    // Stops the item's earlier GIF before a static image replaces it in the icon.
                    if (rowItem.getAnimationDrawable() != null) {
                        rowItem.getAnimationDrawable().stop();
                    }

                    holder.icon.setImageResource(rowItem.getImageResId());
                }
            }

            holder.iconContainer.setVisibility(View.VISIBLE);

            // With the icon shown, the text container sits directly beside it with no left margin.
            LinearLayout.LayoutParams textLayoutParams = ((LinearLayout.LayoutParams)holder.textContainer.getLayoutParams());
            textLayoutParams.setMargins(0, 0, 0, 0);
        }
        else {
            // GONE removes the icon column's space, and a 10 dp left margin keeps the text off the
            // row edge.
            holder.iconContainer.setVisibility(View.GONE);

            int gapDp = UiHelper.dpToPxInt(this.getContext(), 10);

            LinearLayout.LayoutParams textLayoutParams = ((LinearLayout.LayoutParams)holder.textContainer.getLayoutParams());
            textLayoutParams.setMargins(gapDp, 0, 0, 0);
        }

        /**
         * Weight
         */
        ((LinearLayout.LayoutParams)holder.summaryContainer.getLayoutParams()).weight = rowItem.getSummaryWeight();
        ((LinearLayout.LayoutParams)holder.detailContainer.getLayoutParams()).weight  = rowItem.getDetailWeight();

        /**
         * Icon size
         */
        int dynamicIconSize = iconSize;

        // An item icon size of 0 keeps the default; any other value is taken as dp, so 30 becomes
        // 60 px at density 2.0.
        if (rowItem.getIconSize() != 0) {
            dynamicIconSize = UiHelper.dpToPxInt(getContext(), rowItem.getIconSize());
        }

        int dynamicIconPadding = iconPadding;

        // A null padding keeps the 5 dp default, while an explicit 0 removes the vertical padding
        // altogether.
        if (rowItem.getIconPadding() != null) {
            dynamicIconPadding = UiHelper.dpToPxInt(this.getContext(), rowItem.getIconPadding());
        }

        // New square params are set on every bind, so a recycled row never keeps the previous
        // item's icon size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dynamicIconSize, dynamicIconSize);
        holder.icon.setLayoutParams(layoutParams);

        // The same top and bottom padding on the icon frame and the text container keeps them
        // vertically aligned.
        holder.iconFrame.setPadding(0, dynamicIconPadding, 0, dynamicIconPadding);
        holder.textContainer.setPadding(0, dynamicIconPadding, 0, dynamicIconPadding);

        // The column is as wide as the icon plus one padding; for example, at density 2.0 the
        // defaults give 90 + 10 = 100 px.
        holder.iconContainer.getLayoutParams().width = dynamicIconSize + dynamicIconPadding;

        /**
         * Font size
         */
        if (rowItem.getSummaryTextSize() != 0) {
            // The single-argument setTextSize takes scaled pixels (sp), and it runs only for
            // nonzero item sizes.
            holder.summaryView.setTextSize(rowItem.getSummaryTextSize());
        }

        if (rowItem.getDetailTextSize() != 0) {
            holder.detailView.setTextSize(rowItem.getDetailTextSize());
        }

        // The item's tag is put on the button so its click listener can read it from the clicked
        // view.
        if (rowItem.getActionVisible()) {
            holder.actionView.setVisibility(View.VISIBLE);

            holder.actionButton.setText(rowItem.getActionLabel());
            holder.actionButton.setTag(rowItem.getTag());
            holder.actionButton.setOnClickListener(rowItem.getActionListener());
        }
        else {
            // GONE, not INVISIBLE, so the hidden button takes no width.
            holder.actionView.setVisibility(View.GONE);
        }

        if (rowItem.getDetailHidden()) {
            holder.detailContainer.setVisibility(View.GONE);
        }
        else {
            holder.detailContainer.setVisibility(View.VISIBLE);
        }

        // Custom Action
        ItemAction customAction = rowItem.getCustomAction();

        // The custom action's image is always applied. Its size changes only when nonzero, and
        // ItemAction starts at 35, so 35 dp applies unless the caller sets 0.
        if (customAction != null) {
            holder.customActionContainer.setVisibility(View.VISIBLE);
            holder.customActionIcon.setImageResource(customAction.getImageResId());

            if (customAction.getIconSize() != 0) {
                // This local iconSize shadows the field of the same name and holds the custom
                // icon's size in pixels.
                int iconSize = UiHelper.dpToPxInt(this.getContext(), customAction.getIconSize());

                ViewGroup.LayoutParams customCustomActionIconLayoutParam = holder.customActionIcon.getLayoutParams();
                customCustomActionIconLayoutParam.width = iconSize;
                customCustomActionIconLayoutParam.height = iconSize;

                holder.customActionIcon.setLayoutParams(customCustomActionIconLayoutParam);
            }

            // The listener goes on both the icon and its container, so a tap on either one fires
            // it.
            holder.customActionIcon.setOnClickListener(customAction.getClickListener());
            holder.customActionContainer.setOnClickListener(customAction.getClickListener());
            holder.customActionIcon.setFocusable(customAction.getFocusable());
        }
        else {
            holder.customActionContainer.setVisibility(View.GONE);
        }

        // Texts are set last. The summary is a CharSequence, so styled text keeps its spans.
        holder.summaryView.setText(rowItem.getSummaryText());
        holder.detailView.setText(rowItem.getDetailText());

        // Gives code holding the row view access to the bound item's tag through
        // ViewHolder.getTag.
        holder.tag = rowItem.getTag();

        return rowView;
    }
}
