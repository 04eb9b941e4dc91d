/*
 * Feeds a RecyclerView with rows built from ItemRegistry.Item objects held in a list shared with
 * the caller. onCreateViewHolder inflates a row and, on its first call only, looks up the deleted
 * and undo labels in the hosting activity's language. onBindViewHolder hands off to bindItem,
 * which fills in the text, the date, the read or unread styling, the click handling and a
 * thumbnail loaded asynchronously. removeItem edits the shared list and notifies the view so row
 * positions stay in step; changes made to the list from elsewhere need their own notify calls.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.util2.UiHelper;
import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import okhttp3.Call;
import okhttp3.Response;
import rest.RestResponse;

public class ItemListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list itself, kept as passed; getItemCount, binding and removeItem all read or
     * change it.
     */
    private final List items;
    private SPBaseActivity activity;
    private String deletedLabel;
    /**
     * Set once the labels are resolved, so later inflations reuse deletedLabel and undoLabel
     * without looking them up again.
     */
    private boolean labelsLoaded;
    private String undoLabel;
    private Context context;
    /**
     * Used when the inflating context is not an SPBaseActivity.
     */
    private Language language = Language.ENG;

    public ItemListAdapter(SPBaseActivity activity, List items) {
        this.items = items;
        this.activity = activity;
    }

    // allow outside to retrieve item.
    public ItemRegistry.Item getItem(int position) {
        // Casts without checking, so a non-Item element throws ClassCastException and an
        // out-of-range position throws from the list.
        return (ItemRegistry.Item) items.get(position);
    }

    public void bindItem(final ItemViewHolder holder, int position) {

        final ItemRegistry.Item item = (ItemRegistry.Item) items.get(position);
        // Records which item the holder now shows, so the image callback can tell whether the row
        // has since been rebound.
        holder.item = item;

        holder.titleView.setText(item.title);
        holder.contentView.setText(item.content);

        long createdTime = item.createdTime;
        // Items from today show a relative span in minutes, such as "10 minutes ago"; older items
        // go through formatSameDayTime, which shows a short date because they are not on the same
        // day as now.
        boolean thisDay = DateUtils.isToday(createdTime);
        long now = System.currentTimeMillis();
        CharSequence dateStr = !thisDay ?
                DateUtils.formatSameDayTime(createdTime, now, SimpleDateFormat.SHORT, SimpleDateFormat.SHORT) :
                DateUtils.getRelativeTimeSpanString(createdTime, now, DateUtils.MINUTE_IN_MILLIS);
        holder.dateView.setText(dateStr);

        holder.deletedView.setText(deletedLabel);
        holder.undoView.setText(undoLabel);

        // Both branches set typeface and colour on both views, so a recycled row never keeps the
        // previous item's read styling.
        if (!item.read) {
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.contentView.setTypeface(Typeface.DEFAULT_BOLD);

            holder.titleView.setTextColor(Color.BLACK);
            holder.contentView.setTextColor(Color.BLACK);
        } else {
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.contentView.setTypeface(Typeface.DEFAULT);

            holder.titleView.setTextColor(UiHelper.GREY_DARK);
            holder.contentView.setTextColor(UiHelper.GREY);
        }

        // With no listener, the listener from the item a recycled row showed before is cleared.
        if (item.clickListener != null) {
            holder.rootView.setOnClickListener(item.clickListener);
        } else {
            holder.rootView.setOnClickListener(null);
            // A null listener does not reset clickability, so the row is made non-clickable
            // explicitly.
            holder.rootView.setClickable(false);
        }

        // render thumb image
        if (StringUtils.isNotEmpty(item.imageUrl)) {

            holder.thumbContainer.setVisibility(View.VISIBLE);

            // The image is fetched on every bind with no cache; a response that arrives after the
            // holder was rebound to another item is ignored.
            holder.thumbView.setImageBitmap(null);
            activity.getApiApplication().getConnectionManagerInstance().get(item.imageUrl, new FallbackCallback() {

                @Override
                public void onSPResponse(Call call, Response response) {
                    RestResponse apiResponse = new RestResponse(response);

                    InputStream inputStream = apiResponse.getBody().getInputStream();
                    // Decoded in the callback and only then posted to the UI thread; if the bytes
                    // cannot be decoded, decodeStream returns null and the thumbnail stays empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reference comparison against the item captured at bind time.
                            if (holder.item == item) {
                                holder.thumbView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        } else {
            holder.thumbContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup container, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.row_simple_item, container, false);

        context = view.getContext();
        if (!labelsLoaded) {
            // The language comes from the activity that owns the RecyclerView, as seen through the
            // row's context.
            if (view.getContext() instanceof SPBaseActivity) {
                language = ((SPBaseActivity) view.getContext()).getLanguageId();
            }
            deletedLabel = Strings.getString(language, TradingKey.DELETED);
            undoLabel = Strings.getString(language, TradingKey.UNDO);
            labelsLoaded = true;
        }

        return new ItemViewHolder(view);
    }

    public void removeItem(int position) {
        items.remove(position);
        // Notifying after the removal lets RecyclerView drop the row and shift the later positions
        // down by one.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;
        TextView dateView;

        TextView deletedView;
        TextView undoView;

        ImageView thumbView;

        View thumbContainer;

        View rootView;

        /**
         * Set by bindItem and read by the image callback.
         */
        ItemRegistry.Item item;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.titleView = (TextView) itemView.findViewById(R.id.textViewTitle);
            this.contentView = (TextView) itemView.findViewById(R.id.textViewContent);
            this.dateView = (TextView) itemView.findViewById(R.id.textViewCreatedDate);
            this.deletedView = (TextView) itemView.findViewById(R.id.textViewDeleted);
            this.undoView = (TextView) itemView.findViewById(R.id.textViewUndo);

            this.thumbView = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            this.thumbContainer = itemView.findViewById(R.id.thumbImageViewContainer);
        }
    }
}
