/*
 * Lists the stored connection profiles as rows, each with a title, a logo icon and the profile
 * object as its tag, and marks the profile used by the current trading session as in use. Profiles
 * whose linked system id contains "APIDEMO" are skipped. onCreateView finds the list and remark
 * views, and onActivityCreated wraps the shared entries list in an adapter. onResume then rebuilds
 * that list in place and notifies the adapter. refreshView relies on the adapter, so it can only
 * run after onActivityCreated.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.TextRowAdapter;
import adapter.TextRowItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

import app.util2.UiHelper;

import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProfileFragment extends SpFragment {

    private TextView remarkView;
    private ListView listView;
    private TextRowAdapter adapter;
    /**
     * Shared with the adapter created in onActivityCreated, so it is cleared and refilled in place
     * rather than replaced; replacing it would leave the adapter showing the old rows.
     */
    private List entries = new ArrayList();

    private void refreshView() {
        List<ConnectionProfile> profileList = apiApplication.getConnectionManagerInstance().getConnectionProfileStore().getConnectionProfiles(true);
        ConnectionProfile connectionProfile = apiApplication.getTradingSession().getConnectionProfile();

        // Clearing first stops rows from piling up, because refreshView runs on every resume.
        entries.clear();
        for (ConnectionProfile profile : profileList) {
            // Demo systems are not listed
            if (StringUtils.contains(profile.getLinkedSystemProfile().getSystemId(),"APIDEMO")) continue;
            TextRowItem item = new TextRowItem();
            SystemProfile systemProfile = profile.getLinkedSystemProfile();
            item.setTitle(apiApplication.getDisplayProfileName(profile, languageId));
            // With no active session profile the rows keep the item's default title style and
            // colour, and none is marked in use.
            if (connectionProfile != null) {
                // Self-created login profiles are matched by their English profile name against
                // the session's login profile. Other profiles match their linked system profile's
                // English name against the session login profile's name.
                boolean isSameProfile = profile.getLoginProfile().isSelfCreate()
                        ? StringUtils.equals(profile.getLoginProfile().getProfileNameEN(), connectionProfile.getLoginProfile().getProfileNameEN())
                        : StringUtils.equals(systemProfile.getProfileNameEN(), connectionProfile.getLoginProfile().getProfileName());

                int titleTextColor;
                if (isSameProfile) {
                    // The localized in-use text is appended in brackets, so a title "Main" becomes
                    // "Main [<in-use text>]".
                    item.setTitle(item.getTitle() + " [" + Strings.getText(languageId, TradingKey.IN_USE) + "]");
                    item.setTitleStyle(Typeface.BOLD);
                    titleTextColor = Color.BLACK;
                } else {
                    item.setTitleStyle(Typeface.NORMAL);
                    titleTextColor = UiHelper.getColorFromResource(getActivity(), android.R.color.secondary_text_light);
                }
                item.setTitleColor(titleTextColor);
            }

            ImageView imageView = new ImageView(getActivity());
            // The logo comes from the session's connection and login profiles plus this row's
            // system id. The callback redraws the list once loadLogo has filled the image view.
            apiApplication.getConnectionManagerInstance().loadLogo(imageView, apiApplication.getTradingSession().getConnectionProfile(), apiApplication.getTradingSession().getLoginProfile(), "", systemProfile.getSystemId(), null, new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            item.setIcon(imageView);
            item.setTag(profile);
            entries.add(item);
        }
        // One notify after the whole list is rebuilt, rather than one per row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is only available once onCreateView has returned, so the adapter is built here
        // and not in the constructor.
        adapter = new TextRowAdapter(getView().getContext(), entries);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        remarkView = (TextView) view.findViewById(R.id.textViewRemark);

        return view;
    }

    @Override
    public void refreshLabel() {
        remarkView.setText(Strings.getText(languageId, TradingKey.PROFILE_REMARK));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume keeps the in-use marker in step with any session change made
        // while the fragment was hidden.
        refreshView();
    }
}
