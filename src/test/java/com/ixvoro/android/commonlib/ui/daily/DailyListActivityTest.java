package com.ixvoro.android.commonlib.ui.daily;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.AppTestRunner;
import host.Session;
import standin.server.StandInServer;
import standin.testing.StandIn;

@RunWith(AppTestRunner.class)
public class DailyListActivityTest {

    @Test
    public void probe() throws Exception {
        StandInServer server = StandIn.fresh();
        Session session = new Session(System.out);
        session.grantPermissions();
        session.launch();
        session.settle(1000, 20000);
        System.out.println(session.screen());
        session.type("user_code", "A001");
        session.type("etPassword", "secret1");
        session.click("cbProtocol");
        session.click("login");
        session.settle(1500, 20000);
        System.out.println(session.screen());
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), DailyListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        session.idle();
        session.settle(1500, 10000);
        System.out.println(session.screen());
        for (String line : server.log()) System.out.println("LOG " + line);
    }
}
