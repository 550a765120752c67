package com.brilator.ft_pair_machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_pair_machine.activity.BootMachineGuideActivity;
import com.brilator.start.Robots;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Home's "+" opens the model list of the app's products; picking one opens the power-on guide. */
@RunWith(RobolectricTestRunner.class)
public class SelectModelActivityTest {
    @Test
    public void picksASupportedModel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robots.signIn();
        IoTCloud.publishProduct("a1bp8GkMOe2", "Robot vacuum S1", 3);
        IoTCloud.publishProduct("a1unknown00", "Other maker's lamp", 3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        ARouter.getInstance().build("/pair/select_mode").navigation(app);
        Activity select = Screens.next();
        RecyclerView list = (RecyclerView) Screens.view(select, "devices_model_list");
        List<String> shown = Screens.texts(list);
        assertEquals(shown.toString(), 1, list.getAdapter().getItemCount());
        assertFalse(shown.toString(), shown.isEmpty() || shown.toString().contains("lamp"));

        View first = list.getChildAt(0);
        first.performClick();
        Screens.settle();
        assertEquals("a1bp8GkMOe2", GlobalData.Companion.get().getCurrentPairModel().getProductKey());
        Activity guide = Screens.next();
        assertTrue(guide instanceof BootMachineGuideActivity);
    }
}
