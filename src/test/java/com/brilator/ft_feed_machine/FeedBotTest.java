package com.brilator.ft_feed_machine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_cat_bin.SignIn;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_feed_machine.activity.FeedBotActivity;
import com.brilator.start.Screens;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedBotTest {

    /** The feeder's home card opens its home; three portions fed reach the feeder's feed_publish dp. */
    @Test
    public void feedNow() throws Exception {
        BackendServer.start();
        SignIn.as("feeder.owner@example.com", "secret123");
        ThingCloud.bind("feed-1", "feeder-pid", "Kitchen feeder", Map.of("233", "2"), Map.of("feed_publish", "237"));
        // what the home card does (HomeFragment)
        GlobalData.Companion.get().setCurrentFeedBot(ThingHomeSdk.getDataInstance().getDeviceBean("feed-1"));
        ARouter.getInstance().build("/feedBot/p1").withString("devId", "feed-1").navigation(RuntimeEnvironment.getApplication());

        Activity home = Screens.next();
        assertEquals(FeedBotActivity.class, home.getClass());
        assertEquals("Kitchen feeder", ((TextView) Screens.view(home, "device_nickname")).getText().toString());
        Screens.click(home, "add_btn");
        Screens.click(home, "add_btn");
        Screens.click(home, "feed_btn");
        Screens.report(home);
        assertEquals("3", ((TextView) Screens.view(home, "num_tv")).getText().toString());
        assertEquals(3, ThingHomeSdk.getDataInstance().getDeviceBean("feed-1").dps.get("237"));
    }
}
