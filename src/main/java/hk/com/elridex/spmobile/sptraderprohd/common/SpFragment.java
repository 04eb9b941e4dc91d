/*
 * Abstract base for the app's fragments: it caches the host SPBaseActivity, the application, the
 * API proxy wrapper and the current language. initFragment refreshes these references from
 * onActivityCreated and again from every onResume, so subclasses can rely on them after the first
 * of those callbacks. UI work such as dialogs, progress-bar toggles and delayed navigation is
 * posted to the activity's Handler, which lets those calls come from any thread. It also offers
 * date and time picker dialogs whose listeners write a single formatted value into an
 * adapter-backed list, plus hooks for label refresh, show and hide state, and progress-bar
 * changes.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import app.lang.Language;
import app.util2.UiHelper;
import app.events.ApiHolder;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public abstract class SpFragment extends Fragment {

    protected ApiApplication apiApplication;

    protected SPNativeApiProxyWrapper apiProxyWrapper;

    protected SPBaseActivity spActivity;

    protected Language languageId;

    public final String LOG_TAG = this.getClass().getName();

    /**
     * Set at once by showProgressBar and hideProgressBar, before the posted visibility change
     * actually runs.
     */
    protected boolean loading = false;

    /**
     * Only toggled through onShow and onHide; subclasses that override them must call super to
     * keep this flag correct.
     */
    protected boolean isShowing = false;

    /**
     * Optional view; while it is null, both progress-bar methods do nothing and loading keeps its
     * value.
     */
    protected View progressBarContainer;

    /**
     * One limiter shared by the whole fragment, while refreshUIThrottleMap below holds a separate
     * limiter for each fragment tag.
     */
    protected RateLimiter refreshUIThrottle = new RateLimiter(100L);

    protected RateLimiterRegistry refreshUIThrottleMap = new RateLimiterRegistry();

    /**
     * @param listener TouchEventListener
     * @Description add touch event listener
     * @function addTouchEventListener:
     */
    public void addTouchEventListener(final TouchEventListener listener) {
        // Delegates to the host activity, so spActivity must already be set through setSpActivity
        // or initFragment.
        spActivity.addTouchEventListener(listener);
    }

    /**
     * @param newLangiageId Language
     * @Description change language
     * @function changeLanguage:
     */
    public void changeLanguage(Language newLangiageId) {
        // Labels are refreshed only on an actual change, so passing the current language does
        // nothing.
        if (languageId != newLangiageId) {
            languageId = newLangiageId;
            refreshLabel();
        }
    }

    /**
     * @return languageId
     * @Description get languageId
     * @function getLanguageId
     */
    public Language getLanguageId() {
        return languageId;
    }

    /**
     * @return ApiApplication
     * @function getApiApplication
     */
    public ApiApplication getApiApplication() {
        return apiApplication;
    }

    /**
     * @return SPNativeApiProxyWrapper
     * @function getApiProxyWrapper
     */
    public SPNativeApiProxyWrapper getApiProxyWrapper() {
        // Returns the host activity's wrapper rather than the apiProxyWrapper field that
        // initFragment fills from ApiHolder.
        return spActivity.getApiProxyWrapper();
    }

    /**
     * @return Handler
     * @function getHandler
     */
    public Handler getHandler() {
        return spActivity.getHandler();
    }

    public SPBaseActivity getSpActivity() {
        return spActivity;
    }

    public RateLimiter getRefreshUIThrottle() {
        return refreshUIThrottle;
    }

    /**
     * Synchronized, so concurrent callers asking for a limiter by tag go through the registry one
     * at a time.
     */
    public synchronized RateLimiter getRefreshUIThrottle(String fragmentTag) {
        return refreshUIThrottleMap.getLimiter(fragmentTag);
    }

    /**
     * @param spActivity SPBaseActivity
     * @Description set spActivity
     * @function setSpActivity
     */
    public void setSpActivity(SPBaseActivity spActivity) {
        this.spActivity = spActivity;
    }

    public void setLanguageId(Language languageId) {
        this.languageId = languageId;
    }

    public void setRefreshUIThrottle(RateLimiter refreshUIThrottle) {
        this.refreshUIThrottle = refreshUIThrottle;
    }

    /**
     * @Description hide keyboard
     * @function hideKeyboard
     */
    public void hideKeyboard() {
        spActivity.hideKeyboard();
    }

    public void hideKeyboard(final View target) {
        spActivity.hideKeyboard(target);
    }

    /**
     * @param listener TouchEventListener
     * @Description remove touch event listener
     * @function removeTouchEventListener
     */
    public void removeTouchEventListener(final TouchEventListener listener) {
        spActivity.removeTouchEventListener(listener);
    }

    /**
     * @param enabled boolean
     * @Description switch keyboard
     * @function switchKeyboard
     */
    public void switchKeyboard(final boolean enabled) {
        spActivity.switchKeyboard(enabled);
    }

    /**
     * @Description refresh the labels
     * @function refreshLabel
     */
    public void refreshLabel() {

    }

    /**
     * @param target String
     * @Description set action bar title
     * @function setActionBarTitle
     */
    protected void setActionBarTitle(final String target) {
        // The host must be an AppCompatActivity that has a support action bar; unlike the
        // back-button helpers, there is no null check here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionbar = activity.getSupportActionBar();
        actionbar.setTitle(target);
    }

    /**
     * @param title String
     * @Description show dialog
     * @function showDialog
     */
    protected void showDialog(final String title) {
        // Posted so callers on any thread can use it; any failure while showing the dialog is
        // ignored.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    UiHelper.showMessageDialog(getActivity(), languageId, title);
                } catch (final Exception e) {
                }
            }
        });
    }

    /**
     * @Description show progress bar
     * @function showProgressBar
     */
    protected synchronized void showProgressBar() {
        if (null == progressBarContainer) {
            return;
        }

        // The flag is set synchronously, so isLoading reports true before the posted visibility
        // change runs.
        this.loading = true;

        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                progressBarContainer.setVisibility(View.VISIBLE);
                onShowProgressBar();
            }
        });
    }

    /**
     * @Description hide progress bar
     * @function hideProgressBar
     */
    protected synchronized void hideProgressBar() {
        if (null == progressBarContainer) {
            return;
        }

        // The flag clears at once, while the view is hidden only when the handler runs the posted
        // task.
        this.loading = false;

        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                progressBarContainer.setVisibility(View.GONE);
                onHideProgressBar();
            }
        });
    }

    /**
     * @return boolean
     * @Description is Loading
     * @function isLoading
     */
    public boolean isLoading() {
        return loading;
    }

    protected void onShowProgressBar() {

    }

    protected void onHideProgressBar() {

    }

    /**
     * @param savedInstanceState Bundle
     * @Description activity is created
     * @function onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first setup of the cached references happens here; onResume repeats it.
        this.initFragment();
    }

    /**
     * @Description finish the activity shortly after a successful authentication
     * @function onAuthSuccess
     */
    protected void onAuthSuccess() {
        // The delay is 500 ms; the activity is finished first and then used as the context to open
        // the add-order screen.
        this.getHandler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    SPLog.d(LOG_TAG, "SPFragment: onAuthSuccess.");

                    spActivity.finish();
                    UiHelper.openAddOrderFromContext(spActivity);
                }
            },
            500);
    }

    @CallSuper
    public void onHide() {
        isShowing = false;
    }

    /**
     * @Description reinitialise the fragment and refresh the labels
     * @function onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        // initFragment sets languageId directly without refreshing labels, so refreshLabel is
        // called explicitly after it.
        initFragment();
        refreshLabel();
    }

    @CallSuper
    public void onShow() {
        isShowing = true;
    }

    /**
     * @param data List<String>
     * @param callback OnDateSetListener
     * @return Dialog
     * @Description create date dialog
     * @function createDateDialog
     */
    public Dialog createDateDialog(final List<String> data, final DatePickerDialog.OnDateSetListener callback) {
        // The dialog opens on today's date unless the first list entry parses as dd/MM/yyyy; an
        // empty list or a parse failure leaves today in place.
        Calendar calendar = Calendar.getInstance();

        if (CollectionUtils.isNotEmpty(data)) {
            try {
                Date now = DateUtils.parseDate(data.get(0), "dd/MM/yyyy");
                calendar.setTime(now);
            } catch (ParseException e) {
                SPLog.e(LOG_TAG, "Exception:", e);
            }
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, the same base DatePickerDialog expects, so the value is
        // passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), callback, year, month, day);
    }

    /**
     * Writes the picked date into an adapter-backed list; the list ends with exactly one entry.
     */
    public static class DateSetAdapterListener implements DatePickerDialog.OnDateSetListener {
        private ArrayAdapter adapter;
        private List items;

        public DateSetAdapterListener(final ArrayAdapter adapter, final List items) {
            this.adapter = adapter;
            this.items = items;
        }

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Starting from the current instant only affects the time of day, which the dd/MM/yyyy
            // output drops.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Clearing first makes the list hold only the newly picked date, and the adapter is
            // notified so the view redraws.
            items.clear();
            items.add(DateFormatUtils.format(calendar, "dd/MM/yyyy", Locale.ENGLISH));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param data List<String>
     * @param callback OnTimeSetListener
     * @return Dialog
     * @function createTimeDialog:
     */
    public Dialog createTimeDialog(final List<String> data, final TimePickerDialog.OnTimeSetListener callback) {
        // The dialog opens at the current time unless the first list entry parses as HH:mm; only
        // the hour and minute are read back.
        Calendar calendar = Calendar.getInstance();

        if (CollectionUtils.isNotEmpty(data)) {
            try {
                Date now = DateUtils.parseDate(data.get(0), "HH:mm");
                calendar.setTime(now);
            } catch (ParseException e) {
                SPLog.e(LOG_TAG, "Exception:", e);
            }
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The final true selects the 24-hour picker, matching the HH:mm format.
        return new TimePickerDialog(getActivity(), callback, hour, minute, true);
    }

    /**
     * Time counterpart of DateSetAdapterListener; it replaces the list with a single HH:mm entry.
     */
    public static class TimeSetAdapterListener implements TimePickerDialog.OnTimeSetListener {
        private ArrayAdapter adapter;
        private List items;

        public TimeSetAdapterListener(final ArrayAdapter adapter, final List items) {
            this.adapter = adapter;
            this.items = items;
        }

        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            items.clear();
            items.add(DateFormatUtils.format(calendar, "HH:mm", Locale.ENGLISH));
            adapter.notifyDataSetChanged();
        }
    }

    protected void hideActionBarBackButton() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        // Activities without a support action bar are left as they are.
        if (ab == null) {
            return;
        }

        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
    }

    protected void showActionBarBackButton() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        // Same guard as hideActionBarBackButton: nothing happens when there is no action bar.
        if (ab == null) {
            return;
        }

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    protected void initFragment() {
        // The host must be an SPBaseActivity whose application is an ApiApplication, or these
        // casts throw.
        spActivity = (SPBaseActivity) getActivity();
        apiApplication = (ApiApplication) spActivity.getApplication();
        apiProxyWrapper = ApiHolder.getInstance().getProxyWrapper();
        // The language comes from the global proxy wrapper, so each resume picks up any language
        // change made elsewhere.
        languageId = apiProxyWrapper.getLanguage();
    }
}
