package com.ixvoro.android.appupdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import java.io.*;

@RunWith(host.AppTestRunner.class)
public class I10ProbeTest {
    @Test
    public void probe() throws Exception {
        standin.testing.StandIn.fresh();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        host.Session s = new host.Session(System.out);
        s.grantPermissions();
        s.launch();
        s.settle(1000, 20000);
        s.waitMs(2000);
        for (String n : new String[]{"initialized","apiUrl","status","siteCode","apkMd5","versionCode","updateInfo"}) {
            java.lang.reflect.Field f = AppUpdater.class.getDeclaredField(n);
            f.setAccessible(true);
            System.out.println("PROBE " + n + "=" + f.get(AppUpdater.getInstance()));
        }
        System.out.println(s.screen());
    }
}
