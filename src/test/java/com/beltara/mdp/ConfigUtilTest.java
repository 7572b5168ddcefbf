/*
 * Checks that ConfigUtil keeps its settings in the SQLite config table behind DBHelper, so a new
 * instance reads what another wrote, and that several getters read one stored value.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreKeptInSqliteAcrossInstances() throws Exception {
        // With nothing stored, the collect interval reads 60000.
        assertEquals(60000, new ConfigUtil().getCollectInterval(context));
        new ConfigUtil().setCollectInterval(context, 12000);
        long rows = DBHelper.getHelper(context).getConfigDao().countOf();
        new ConfigUtil().setCollectInterval(context, 15000);
        assertEquals(15000, new ConfigUtil().getCollectInterval(context));
        // Writing the same setting again updates its row, so the count taken after the first write
        // is unchanged.
        assertEquals(rows, DBHelper.getHelper(context).getConfigDao().countOf());
        String deviceToken = new ConfigUtil().getDeviceToken(context);
        // The device token is made once and then read back unchanged.
        assertEquals(deviceToken, new ConfigUtil().getDeviceToken(context));
    }

    @Test
    public void oneSettingUnderSeveralNames() {
        new ConfigUtil().saveAppKey(context, "http://127.0.0.1:31002");
        // One saved value comes back from both getBaseUrl and getDomain; in the same way, the SDK
        // upload interval is the location upload interval.
        assertEquals("http://127.0.0.1:31002", new ConfigUtil().getBaseUrl(context));
        assertEquals("http://127.0.0.1:31002", new ConfigUtil().getDomain(context));
        new ConfigUtil().setSdkUploadInterval(context, 120000);
        assertEquals(120000, new ConfigUtil().getLocationUploadInterval(context));
    }
}
