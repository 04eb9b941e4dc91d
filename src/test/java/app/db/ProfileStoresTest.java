package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.lang.WebId;

import com.google.gson.Gson;

import database.DatabaseHelper;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.json.SystemProfileResponse;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spapi.profile.persistence.dto.MessageReport;
import hk.com.elridex.spapi.profile.persistence.dto.MessageStateEnum;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.cloud.CloudStandIn;

/** The profile stores on the schema of DatabaseHelper, fed with what the profile server serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileStoresTest {
    private Application context;
    private DatabaseHelper db;
    private String base;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
        base = CloudStandIn.start();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private String get(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(base + path).build()).execute().body().string();
    }

    @Test
    public void downloadedProfileIsStoredWithItsLinks() throws Exception {
        SystemProfileData[] data = new Gson().fromJson(
                get("/spmpserver/download_systemprofile.php?action=Get&lastupdate=0"), SystemProfileData[].class);
        String systemId = data[0].getSystemId();
        db.getProfileDao().saveAll(data);

        SystemProfile stored = db.getProfileDao().findSystemProfile(data[0].getBrokerId(), systemId);
        assertNotNull(stored);
        assertEquals(1, stored.gettServerLinkList().size());
        assertEquals(base + "/chart", stored.getServiceLink().getLink(WebId.WEBID_WEBCHART.getCode()));

        SystemProfileResponse enhanced = new Gson().fromJson(get("/apiCenter/profile/url?system_id=" + systemId), SystemProfileResponse.class);
        db.getProfileDao().getSystemProfileDataDao().saveSystemEntry(data[0].getBrokerId(), systemId, "1000");
        db.getProfileDao().getSystemProfileDataDao().saveProfileData(enhanced.getData()[0]);
        stored = db.getProfileDao().findSystemProfile(data[0].getBrokerId(), systemId);
        assertEquals(base + "/rest/catalog", stored.getServiceLink().getLink(WebId.WEBID_GENERIC_MARKETS_CATALOG.getCode()));
        assertEquals(base + "/spcloud/push", stored.getServiceLink().getLink(WebId.WEBID_PUSH_NOTIF_REG.getCode()));
    }

    @Test
    public void badProfileIdIsRefused() throws Exception {
        SystemProfileResponse enhanced = new Gson().fromJson(get("/apiCenter/profile/url?system_id=NOSUCH_SYS"), SystemProfileResponse.class);
        assertTrue(enhanced.getResultCode() != 0);
        assertEquals(0, enhanced.getData().length);
        SystemProfileData[] data = new Gson().fromJson(
                get("/spmpserver/download_systemprofile.php?action=Get&lastupdate=0&system_id=NOSUCH_SYS"), SystemProfileData[].class);
        assertEquals(0, data.length);
        assertNull(db.getProfileDao().findSystemProfile("NOSUCH", "NOSUCH_SYS"));
    }

    @Test
    public void savedLoginProfilesComeBackAfterRestart() {
        SystemProfile system = new SystemProfile();
        system.setBrokerId("BRK");
        system.setSystemId("BRK_SYS");
        db.getProfileDao().insertSystemProfile(system);
        LoginProfile login = new LoginProfile();
        login.setProfileName("My broker");
        login.setSystemId("BRK_SYS");
        login.setUserId("DEMO01");
        db.getProfileDao().getLoginProfileDao().save(login);
        db.close();

        db = new DatabaseHelper(context);
        List<LoginProfile> logins = db.getProfileDao().getLoginProfileDao().findByBrokerId("BRK");
        assertEquals(1, logins.size());
        assertEquals("DEMO01", logins.get(0).getUserId());
        List<ConnectionProfile> profiles = db.getProfileDao().getConnectionProfiles(true);
        assertEquals(1, profiles.size());
        assertEquals("BRK_SYS", profiles.get(0).getLinkedSystemProfile().getSystemId());
    }

    @Test
    public void invalidRowsAreNotStoredAndNothingIsThrown() {
        LoginProfile noName = new LoginProfile();
        noName.setSystemId("BRK_SYS");
        db.getProfileDao().getLoginProfileDao().save(noName);
        assertEquals(0, db.getProfileDao().getLoginProfileDao().findByBrokerId("").size());

        MessageReport noId = new MessageReport();
        noId.setMessageState(MessageStateEnum.READ);
        db.getMessageReportRepository().save(noId);
        assertEquals(0, db.getMessageReportRepository().findAll().size());

        db.getProfileDao().deleteByBrokerId("NOSUCH");
        assertFalse(db.getProfileDao().exists("NOSUCH_SYS"));
        assertNull(db.getInboxDao().getMessageById("none"));
        assertEquals(0, db.getInboxDao().countUnreadMessages("S", "U"));
    }
}
