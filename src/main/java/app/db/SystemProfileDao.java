/*
 * Reads and writes SYSTEM_PROFILES rows keyed by broker id and system id, and joins each row with
 * its tserver links, price link groups and service links through three link stores built on the
 * same database. Reads go through toSystemProfile, which runs three more queries per row;
 * getConnectionProfiles also pairs each row with a login profile from the login profile store and
 * sorts the result. saveAll replaces a batch of profiles, their links included, inside one
 * transaction, while insertBasic, updateSystemProfile and insertSystemProfile touch only the
 * profile row itself. The methods with a try block log and swallow exceptions, giving false, null
 * or a partial list instead of throwing.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SystemProfileDao extends AbstractDao {
    private LoginProfileStore loginProfileDao;
    private PriceLinkGroupStore priceLinkGroupDao;
    private ServiceLinkStore serviceLinkDao;
    private TServerLinkDao tServerLinkDao;
    
    /**
     * All four helper stores get the same database handle, so when saveAll calls them their
     * beginTransaction calls nest inside its transaction on one connection.
     */
    public SystemProfileDao(SQLiteDatabase db) {
        super(db);
        this.tServerLinkDao = new TServerLinkDao(db);
        this.priceLinkGroupDao = new PriceLinkGroupStore(db);
        this.serviceLinkDao = new ServiceLinkStore(db);
        this.loginProfileDao = new LoginProfileStore(db);
    }
    
    /**
     * Convert cursor to system profile object.
     * Will query for tserver links, pricelink groups and service links.
     * @param c
     *            The cursor.
     * @return The object.
     */
    private SystemProfile toSystemProfile(Cursor c) {
        // Reads columns by name, so it does not depend on the table's column order; the caller
        // owns the cursor and must have it on a row, and this method neither moves nor closes it.
        SystemProfile p = new SystemProfile();
        String systemId = c.getString(c.getColumnIndex("SYSTEM_ID"));
        String brokerId = c.getString(c.getColumnIndex("BROKER_ID"));
        p.setSystemId(systemId);
        p.setBrokerId(brokerId);
        p.setProfileNameEN(c.getString(c.getColumnIndex("PROFILE_NAME_EN")));
        p.setProfileNameZHHK(c.getString(c.getColumnIndex("PROFILE_NAME_ZH_HK")));
        p.setProfileNameZHCN(c.getString(c.getColumnIndex("PROFILE_NAME_ZH_CN")));
        
        // Each of these is a separate query keyed by the row's broker and system id, so loading n
        // rows costs 3n extra queries.
        p.settServerLinkList(tServerLinkDao.loadTServerLinks(brokerId, systemId));
        p.setPriceLinkGroupList(priceLinkGroupDao.loadGroups(brokerId, systemId));
        p.setServiceLink(serviceLinkDao.loadLinks(brokerId, systemId));
        
        return p;
    }
    
    /**
     * Delete system profile.
     * @param systemId
     *            The system id.
     */
    public void deleteByBrokerId(String systemId) {
        // Passes the argument straight on with the table name; which rows match is decided by
        // deleteByBroker.
        deleteByBroker(systemId, "SYSTEM_PROFILES");
    }
    
    /**
     * Check the existence of a system profile in database.
     * @param systemId
     *            The system id.
     * @return True if exists.
     */
    public boolean exists(String systemId) {
        Cursor c = null;
        try {
            // Matches on SYSTEM_ID alone, so a row under any broker counts; a query failure is
            // logged and reported as false.
            String query = "SELECT * FROM SYSTEM_PROFILES WHERE SYSTEM_ID = ?;";
            c = database.rawQuery(query, new String[] { systemId });
            if (c.getCount() > 0) {
                return true;
            }
            return false;
            
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (c != null) c.close();
        }
        return false;
    }
    
    /**
     * Find a system profile
     * @param brokerId
     *            The broker id.
     * @param systemId
     *            System id.
     * @return The system profile.
     */
    public SystemProfile findSystemProfile(String brokerId, String systemId) {
        SystemProfile obj = null;
        Cursor c = null;
        try {
            String query = "SELECT * FROM SYSTEM_PROFILES WHERE SYSTEM_ID = ? AND BROKER_ID = ? ;";
            
            // Arguments follow placeholder order, system id first; only the first matching row is
            // used, and null comes back when none matches or the query fails.
            c = database.rawQuery(query, new String[] { systemId, brokerId });
            if (c.moveToNext()) {
                obj = toSystemProfile(c);
                
            }
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (c != null) c.close();
        }
        return obj;
    }
    
    /**
     * Load the list of connection profiles.
     * @param userName
     *            The broker id to filter by; all brokers when empty.
     * @param includeSelfCreate
     *            True to also include self-created login profiles.
     * @return List of {@link ConnectionProfile}.
     */
    public List getConnectionProfiles(String userName, boolean includeSelfCreate) {
        List list = new ArrayList();
        List<LoginProfile> profiles = null;
        // An empty or null user name means all brokers, both for the login profiles here and for
        // the SQL below; the checks must stay in step with whether the query has a placeholder.
        if (StringUtils.isNotEmpty(userName)) {
            profiles = loginProfileDao.findByBrokerId(userName);
        }
        else {
            profiles = loginProfileDao.loadAll();
        }
        Map<String, LoginProfile> loginProfileMap = new HashMap();
        Map<String, SystemProfile> systemProfileMap = new HashMap();
        List<LoginProfile> selfCreateProfiles = new ArrayList();
        for (LoginProfile profile : profiles) {
            if (profile.isSelfCreate()) {
                selfCreateProfiles.add(profile);
            }
            else {
                // Keyed by system id alone, so if two non-self-created login profiles share an id,
                // the later one in the list wins.
                loginProfileMap.put(profile.getSystemId(), profile);
            }
        }
        StringBuilder sqlBuf = new StringBuilder();
        sqlBuf.append("SELECT * FROM SYSTEM_PROFILES");
        if (StringUtils.isNotEmpty(userName)) {
            sqlBuf.append(" WHERE BROKER_ID = ? ");
        }
        sqlBuf.append(" ORDER BY SYSTEM_ID;");
        String sql = sqlBuf.toString();
        Cursor c = null;
        
        try {
            
            if (StringUtils.isEmpty(userName)) {
                // Null arguments fit the unfiltered SQL built above, which has no placeholder in
                // that case.
                c = database.rawQuery(sql, null);
            }
            else {
                c = database.rawQuery(sql, new String[] { userName });
            }
            
            while (c.moveToNext()) {
                ConnectionProfile lp = new ConnectionProfile();
                SystemProfile sp = toSystemProfile(c);
                String systemId = sp.getSystemId();
                LoginProfile p = null;
                // A row with no stored login profile gets a new, non-self-created one named after
                // the English profile name, so each system profile row read yields one entry.
                if (loginProfileMap.containsKey(systemId)) {
                    p = loginProfileMap.get(systemId);
                }
                else {
                    p = new LoginProfile();
                    p.setSelfCreate(false);
                    p.setSystemId(systemId);
                    p.setProfileName(sp.getProfileNameEN());
                    
                }
                lp.setLoginProfile(p);
                lp.setLinkedSystemProfile(sp);
                // Keyed by system id only; with all brokers loaded, a later row with the same
                // system id replaces an earlier one here, and the self-created pass below links to
                // that later one.
                systemProfileMap.put(systemId, sp);
                
                list.add(lp);
            }
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            if (c != null) c.close();
        }
        // Self-created logins are added only after the map is filled; one whose system id matched
        // no row read gets a null linked profile, which the comparator handles.
        if (includeSelfCreate) {
            for (LoginProfile self : selfCreateProfiles) {
                ConnectionProfile lp = new ConnectionProfile();
                lp.setLoginProfile(self);
                lp.setLinkedSystemProfile(systemProfileMap.get(self.getSystemId()));
                list.add(lp);
            }
        }
        
        // Sorts by system id, then by last update time within the same id. A null linked profile,
        // as a self-created login can have, is ordered by its login's system id.
        Collections.sort(list, new Comparator() {
            
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareProfiles((ConnectionProfile) lhs, (ConnectionProfile) rhs);
            }
            
            public int compareProfiles(ConnectionProfile lhs, ConnectionProfile rhs) {
                if (lhs.getLinkedSystemProfile() == null || rhs.getLinkedSystemProfile() == null) {
                    String lid = lhs.getLinkedSystemProfile() != null ? lhs.getLinkedSystemProfile().getSystemId() : lhs.getLoginProfile().getSystemId();
                    String rid = rhs.getLinkedSystemProfile() != null ? rhs.getLinkedSystemProfile().getSystemId() : rhs.getLoginProfile().getSystemId();
                    return lid.compareTo(rid);
                }
                if (StringUtils.equals(lhs.getLinkedSystemProfile().getSystemId(), rhs.getLinkedSystemProfile().getSystemId())) {
                    // Same system id orders by update time ascending: times 5000 and 2000 give
                    // 3000, which is positive, so the 5000 entry sorts after the 2000 one.
                    return (int) (lhs.getLinkedSystemProfile().getLastUpdateTime() - rhs.getLinkedSystemProfile().getLastUpdateTime());
                    
                }
                else {
                    return lhs.getLinkedSystemProfile().getSystemId().compareTo(rhs.getLinkedSystemProfile().getSystemId());
                }
                
            }
        });
        
        return list;
    }
    
    /**
     * Load the list of connection profiles of all brokers.
     * @param includeSelfCreate
     *            True to also include self-created login profiles.
     * @return List of {@link ConnectionProfile}.
     */
    public List getConnectionProfiles(boolean includeSelfCreate) {
        // A null user name takes the all-brokers branch of both checks in the method it calls.
        return getConnectionProfiles(null, includeSelfCreate);
    }
    
    /**
     * Exposes the login profile store that getConnectionProfiles reads from.
     */
    public LoginProfileStore getLoginProfileDao() {
        return loginProfileDao;
    }

    /**
     * Returns the service link store that toSystemProfile and saveAll use.
     */
    public ServiceLinkStore getSystemProfileDataDao() {
        return serviceLinkDao;
    }
    
    /**
     * Bulk insert data.
     * @param data
     *            The data.
     */
    public void saveAll(SystemProfileData[] data) {
        try {
            // VALUES is positional, so the bind order below must match the table's column order:
            // broker id, system id, three names, then the update time.
            SQLiteStatement insertStmt = database.compileStatement("INSERT INTO SYSTEM_PROFILES VALUES (?,?,?,?,?,?);");
            // One transaction wraps every profile; any exception ends it without
            // setTransactionSuccessful, so all rows and link changes of the batch roll back
            // together.
            database.beginTransaction();
            for (SystemProfileData d : data) {
                insertStmt.clearBindings();
                
                insertStmt.bindString(1, d.getBrokerId());
                insertStmt.bindString(2, d.getSystemId());
                insertStmt.bindString(3, d.getProfileName());
                insertStmt.bindString(4, d.getProfileName1());
                insertStmt.bindString(5, d.getProfileName2());
                insertStmt.bindLong(6, d.getLastupdate());
                
                insertStmt.execute();
                
                // Override group links.
                tServerLinkDao.deleteByBrokerAndSystem(d.getBrokerId(), d.getSystemId(), "TSERVER_LINKS");
                // insertAll opens its own nested transaction; if it fails it only logs, but
                // leaving that inner transaction unmarked makes Android roll back this whole batch
                // at endTransaction.
                tServerLinkDao.insertAll(d);
                
                priceLinkGroupDao.deleteByBrokerAndSystem(d.getBrokerId(), d.getSystemId(), "PRICELINK_GROUP");
                priceLinkGroupDao.saveAll(d);
                
                serviceLinkDao.deleteBasicLinks(d.getBrokerId(), d.getSystemId(), "1000");
                serviceLinkDao.insertLinks(d);
                
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "insertAllSystemProfiles, err=", e);
        }
        finally {
            database.endTransaction();
        }
        
    }
    
    /**
     * Save {@link SystemProfile}
     * @param p
     *            The system profile.
     */
    public void insertBasic(SystemProfile p) {
        try {
            SQLiteStatement saveStmt = database.compileStatement("INSERT INTO SYSTEM_PROFILES VALUES (?,?,?,?,?,?);");
            database.beginTransaction();
            
            // bindString rejects null, so a profile without a broker or system id throws here, the
            // error is logged and nothing is written.
            saveStmt.bindString(1, p.getBrokerId());
            saveStmt.bindString(2, p.getSystemId());
            // Null names are stored as empty strings, and the update time comes from the current
            // clock, not from the profile.
            saveStmt.bindString(3, StringUtils.defaultString(p.getProfileNameEN(), ""));
            saveStmt.bindString(4, StringUtils.defaultString(p.getProfileNameZHHK(), ""));
            saveStmt.bindString(5, StringUtils.defaultString(p.getProfileNameZHCN(), ""));
            saveStmt.bindLong(6, System.currentTimeMillis());
            
            saveStmt.execute();
            
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "insertBasic, err=", e);
        }
        finally {
            database.endTransaction();
        }
        
    }
    
    /**
     * Save or update the system profile.
     * @param p
     *            The system profile.
     */
    public void insertSystemProfile(SystemProfile p) {
        // The existence test matches both broker id and system id, so a profile whose system id
        // exists only under another broker is inserted.
        if (findSystemProfile(p.getBrokerId(), p.getSystemId()) != null) {
            // Neither branch writes links; both touch only the profile row, so in this class links
            // change only through saveAll.
            updateSystemProfile(p);
        }
        else {
            insertBasic(p);
        }
    }
    
    /**
     * Update {@link SystemProfile}
     * @param p
     *            The system profile.
     */
    public void updateSystemProfile(SystemProfile p) {
        try {
            // Updates only the three names, keyed by SYSTEM_ID and BROKER_ID, so rows under other
            // brokers with that system id keep theirs and the update time stays as it was.
            SQLiteStatement stmt = database.compileStatement("UPDATE SYSTEM_PROFILES SET PROFILE_NAME_EN = ?, PROFILE_NAME_ZH_HK = ?, PROFILE_NAME_ZH_CN = ? WHERE SYSTEM_ID = ? AND BROKER_ID = ? ;");
            database.beginTransaction();
            stmt.clearBindings();
            
            // Null names become empty strings, as in insertBasic, so a later read gives an empty
            // string rather than null.
            stmt.bindString(1, StringUtils.defaultString(p.getProfileNameEN(), ""));
            stmt.bindString(2, StringUtils.defaultString(p.getProfileNameZHHK(), ""));
            stmt.bindString(3, StringUtils.defaultString(p.getProfileNameZHCN(), ""));
            stmt.bindString(4, p.getSystemId());
            stmt.bindString(5, p.getBrokerId());
            
            stmt.execute();
            
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e(logTag, "Err=", e);
        }
        finally {
            database.endTransaction();
        }
        
    }
    
}
