package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import java.util.List;

import database.DatabaseHelper;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spapi.profile.persistence.dto.MessageReport;
import hk.com.elridex.spapi.profile.persistence.dto.MessageStateEnum;
import hk.com.elridex.spcore.cache.WatchListPage;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.cloud.CloudStandIn;

/** The error paths of the profile stores on the schema of DatabaseHelper: nothing half-stored, nothing thrown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileStoresTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void profileWithABadPortIsNotStoredAtAll() throws Exception {
        CloudStandIn cloud = CloudStandIn.get();
        String json = new OkHttpClient().newCall(new Request.Builder().url(cloud.getBaseUrl()
                + "/spmpserver/download_systemprofile.php?action=Get&lastupdate=0&system_id=" + cloud.getSystemId()).build())
                .execute().body().string();
        SystemProfileData[] data = new Gson().fromJson(json.replaceFirst("\"plink_port\":\\[\"\\d+\"", "\"plink_port\":[\"x\""),
                SystemProfileData[].class);
        db.getTserverLinks().saveAll(data);
        assertFalse(db.getTserverLinks().exists(cloud.getSystemId()));
        assertNull(db.getTserverLinks().findSystemProfile(data[0].getBrokerId(), cloud.getSystemId()));
    }

    @Test
    public void aSelfCreatedLoginWhoseSystemIsNotStoredIsListedWithTheOthers() throws Exception {
        CloudStandIn cloud = CloudStandIn.get();
        String json = new OkHttpClient().newCall(new Request.Builder().url(cloud.getBaseUrl()
                + "/spmpserver/download_systemprofile.php?action=Get&lastupdate=0&system_id=" + cloud.getSystemId()).build())
                .execute().body().string();
        db.getTserverLinks().saveAll(new Gson().fromJson(json, SystemProfileData[].class));
        LoginProfile own = new LoginProfile();
        own.setProfileName("Own");
        own.setSystemId("OTHER_SYS");
        own.setSelfCreate(true);
        db.getTserverLinks().getLoginProfileDao().save(own);
        List<ConnectionProfile> profiles = db.getTserverLinks().getConnectionProfiles(true);
        assertTrue(profiles.stream().anyMatch(p -> "Own".equals(p.getLoginProfile().getProfileName())));
    }

    @Test
    public void aMessageDeliveredTwiceIsKeptOnce() {
        InboxMessage message = new InboxMessage();
        message.setMessageId("M1");
        message.setSystemId("BRK_SYS");
        message.setUserId("DEMO01");
        message.setSubject("Margin call");
        message.setContent("Please top up");
        message.setExtraData("{}");
        db.getInboxDao().save(message);
        db.getInboxDao().save(message);
        assertEquals(1, db.getInboxDao().findMessages("BRK", "BRK_SYS", "DEMO01", 0, 100, 0, false).size());
        assertEquals(1, db.getInboxDao().countUnreadMessages("BRK_SYS", "DEMO01"));
    }

    @Test
    public void invalidRowsAreNotStoredAndNothingIsThrown() {
        LoginProfile noName = new LoginProfile();
        noName.setSystemId("BRK_SYS");
        db.getTserverLinks().getLoginProfileDao().save(noName);
        assertEquals(0, db.getTserverLinks().getLoginProfileDao().findByBrokerId("").size());

        MessageReport noId = new MessageReport();
        noId.setMessageState(MessageStateEnum.READ);
        db.getMessageReportRepository().save(noId);
        assertEquals(0, db.getMessageReportRepository().findAll().size());

        db.getTserverLinks().deleteByBrokerId("NOSUCH");
        assertFalse(db.getTserverLinks().exists("NOSUCH_SYS"));
        assertNull(db.getInboxDao().getMessageById("none"));
        assertEquals(0, db.getInboxDao().countUnreadMessages("S", "U"));
    }

    @Test
    public void aPageRenamedToNoNameKeepsItsOldName() {
        WatchListPage page = new WatchListPage();
        page.setId(2);
        page.setName("Futures");
        db.getWatchListDao().save("DEMO01", "DEMOSYS", page);
        page.setName(null);
        db.getWatchListDao().update("DEMO01", "DEMOSYS", page);
        assertEquals("Futures", db.getWatchListDao().find("DEMO01", "DEMOSYS", 2).getName());
    }
}
