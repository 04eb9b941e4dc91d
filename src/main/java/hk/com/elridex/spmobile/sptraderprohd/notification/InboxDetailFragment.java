/*
 * Shows one inbox message as a page of the pager. The message comes either from a MessageId extra
 * taken once from the host activity's intent, looked up in the session's quote buffer with the
 * inbox database as fallback, or from the quote buffer item at the page index given to create.
 * Each resume rebinds the views; a message requested by id is also marked read. A message with a
 * content URL is shown in an embedded web view, otherwise as subject, date, text and an optional
 * image fetched over the network. Neighbouring pages exist at the same time, so a page installs
 * its toolbar as the action bar only when it becomes the shown page.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import hk.com.elridex.spapi.FallbackCallback;
import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SPWebViewFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

import adapter.ItemRegistry;

import okhttp3.Call;
import okhttp3.Response;

public class InboxDetailFragment extends SpFragment {

    /**
     * Page index from the arguments; used to pick the item when no message id is set, and sent
     * back as the page extra when navigating up.
     */
    private int position;
    private Toolbar toolbar;
    /**
     * When set, it overrides position on every refresh of this fragment.
     */
    private String userTriggeredMessageId;
    private TextView customToolbarTitle;

    private InboxMessage inboxMessage;

    private TextView textViewInboxDetail;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    private View itemDetailContainer;
    private View imageViewContainer;
    private View webViewContainer;   // Webview for show html content

    private TextView textViewWebViewCreatedDate;
    private TextView textViewCreatedDate;
    private ImageView imageViewContent;

    private SPWebViewFragment webViewFragment;

    /**
     * Keeping the index in the arguments Bundle lets it survive the fragment being recreated.
     */
    public static InboxDetailFragment create(int pageNumber) {
        InboxDetailFragment inboxDetailFragment = new InboxDetailFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        inboxDetailFragment.setArguments(args);
        return inboxDetailFragment;
    }

    /**
     * Makes this page's toolbar the activity's action bar and turns on the up button, whose clicks
     * reach onOptionsItemSelected.
     */
    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView and before onResume, so webViewFragment is ready when
        // refreshView first uses it.
        webViewFragment = (SPWebViewFragment) getChildFragmentManager().findFragmentById(R.id.webViewFragment);
        webViewFragment.setSettingEnabled(true);

        SPLog.d(LOG_TAG, "InboxDetailFragment onActivityCreated");
        // Whichever page gets here first takes the id. Pages created after it find no extra and
        // show the item at their own position.
        if (getActivity().getIntent().hasExtra("MessageId")) {
            userTriggeredMessageId = getActivity().getIntent().getExtras().getString("MessageId");

            // Consume the extra so the message id is only handled once.
            getActivity().getIntent().removeExtra("MessageId");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by create; a fragment made any other way has null arguments and
        // fails here.
        position = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_inbox_detail, container, false);

        customToolbarTitle = rootView.findViewById(R.id.toolbar_title);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        collapsingToolbarLayout = rootView.findViewById(R.id.toolbar_layout);
        // A transparent expanded title hides the collapsing layout's own title while it is
        // expanded, leaving the custom title view to show the subject.
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        toolbar = rootView.findViewById(R.id.toolbar);
        textViewInboxDetail = rootView.findViewById(R.id.inboxDetailView);
        textViewCreatedDate = rootView.findViewById(R.id.textViewCreatedDate);
        imageViewContainer = rootView.findViewById(R.id.imageViewContainer);
        imageViewContent = rootView.findViewById(R.id.imageViewContent);
        webViewContainer = rootView.findViewById(R.id.webViewContainer);
        itemDetailContainer = rootView.findViewById(R.id.itemDetailContainer);
        textViewWebViewCreatedDate = rootView.findViewById(R.id.textViewWebViewCreatedDate);
        Linkify.addLinks(textViewInboxDetail, Linkify.WEB_URLS);

        // Without this, the fragment is never called with menu item clicks such as the home (up)
        // button.
        setHasOptionsMenu(true);
        // The pager makes the pages beside the shown one too: only the shown page's bar is the action bar.
        if (isMenuVisible()) {
            initToolbar();
        }

        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The pager shows this page: its bar becomes the action bar.
        if (menuVisible && toolbar != null) {
            initToolbar();
        }
    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        SPLog.d(LOG_TAG, "InboxDetailFragment onOptionsItemSelected");

        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent upIntent = new Intent(getActivity(), InboxActivity.class);
            // Carries this page's own index, not the pager's last selected index that the
            // activity's back handler sends.
            upIntent.putExtra("page", position);
            NavUtils.navigateUpTo(getActivity(), upIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        SPLog.d(LOG_TAG, "InboxDetailFragment onResume, isVisible(): " + isVisible());
        // Rebinding on every resume picks up changes to the quote buffer or to the message made
        // since the views were last filled.
        refreshView();
    }

    public void refreshView() {

        // When a specific message was requested and it is not in the item registry,
        // the item is built from the message stored in the database.
        ItemRegistry.Item item = null;
        // No message id given: show the item at this page's position
        if (StringUtils.isEmpty(userTriggeredMessageId)) {
            item = apiApplication.getTradingSession().getQuoteBuffer().getItem(position);
        } else {
            //item from registry
            item = apiApplication.getTradingSession().getQuoteBuffer().getItemByKey(userTriggeredMessageId);

            // The id is not in the registry, so a fresh item is filled from the database copy. If
            // the database has no such message either, nothing is built and nothing is marked
            // read.
            if (item == null) {
                item = new ItemRegistry.Item();
                InboxMessage msg = apiApplication.getRepositories().getInboxDao().getMessageById(userTriggeredMessageId);
                if (msg != null) {
                    Gson gson = new Gson();
                    apiApplication.getNotificationService().buildInboxItem(item, msg, gson);
                    apiApplication.getNotificationService().markInboxMessageRead(spActivity, msg);
                }
            } else {
                // Mark the message as read.
                apiApplication.getNotificationService().markInboxMessageRead(spActivity, (InboxMessage) item.payload);
            }
        }

        // If the resolved item carries no message, the check below skips all binding and the views
        // keep their previous content.
        InboxMessage msg = (InboxMessage) item.payload;
        this.inboxMessage = msg;

        if (msg != null) {
            collapsingToolbarLayout.setTitle(msg.getSubject());
            customToolbarTitle.setText(inboxMessage.getSubject());

            long time = inboxMessage.getCreatedDate();
            // Times within the last week read as relative text plus a time, such as 3 hours ago
            // followed by the clock time, and older times as an abbreviated date. Anything under a
            // minute is rounded to minute resolution.
            CharSequence formattedDateTime = DateUtils.getRelativeDateTimeString(getSpActivity(),
                    time,
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_ALL);

            textViewCreatedDate.setText(formattedDateTime);
            // Both date views get the same text because only one of the two containers is visible
            // at a time, depending on the content URL.
            textViewWebViewCreatedDate.setText(formattedDateTime);

            textViewInboxDetail.setText(inboxMessage.getContent());

            // A content URL takes priority: the app bar and the text layout are hidden and the
            // page is loaded in the web view instead.
            if (StringUtils.isNotEmpty(inboxMessage.getContentUrl())) {
                itemDetailContainer.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.VISIBLE);

                webViewFragment.showUrl(inboxMessage.getContentUrl(), false);
            } else {
                appBarLayout.setVisibility(View.VISIBLE);
                itemDetailContainer.setVisibility(View.VISIBLE);
                webViewContainer.setVisibility(View.GONE);

                // The image container is shown straight away, and the bitmap is filled in later
                // when the download completes.
                if (StringUtils.isNotEmpty(inboxMessage.getImageUrl())) {
                    imageViewContainer.setVisibility(View.VISIBLE);

                    apiApplication.getServiceManager().fetch(inboxMessage.getImageUrl(), new FallbackCallback() {
                        @Override
                        public void onSPResponse(Call req, Response resp) {
                            InputStream content = resp.body().byteStream();
                            // The stream is decoded on the callback's thread, and only the
                            // finished bitmap is posted to the fragment's handler, where it is set
                            // on the view.
                            final Bitmap bmp = BitmapFactory.decodeStream(new BufferedInputStream(content));

                            InboxDetailFragment.this.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    InboxDetailFragment.this.imageViewContent.setImageBitmap(bmp);
                                }
                            });
                        }
                    });
                } else {
                    // Hides any image area left visible from an earlier bind of this page.
                    imageViewContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
