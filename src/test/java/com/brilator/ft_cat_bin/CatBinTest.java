package com.brilator.ft_cat_bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_cat_bin.activity.AddCatActivity;
import com.brilator.ft_cat_bin.activity.CatBinActivity;
import com.brilator.ft_cat_bin.activity.CatChatActivity;
import com.brilator.ft_cat_bin.activity.CatManageActivity;
import com.brilator.ft_cat_bin.vm.CatVm;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.model.IotDeviceDTO;
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CatBinTest {

    private static IotDeviceDTO litterBox() {
        IoTCloud.bind("iot-cat-1", "a1D5mAB8t2M", "cat-dn-1", "Litter box",
                Map.of("bucketStatus", 0, "Sand", Map.of("percent", 65, "level", 2)));
        IotDeviceDTO card = new IotDeviceDTO();
        card.setIotId("iot-cat-1");
        card.setProductKey("a1D5mAB8t2M");
        card.setDeviceName("cat-dn-1");
        card.setNickName("Litter box");
        card.setStatus(1);
        card.setOwned(1);
        return card;
    }

    /** The phone is on Wi-Fi (Robolectric's network has no transport until told). */
    private static void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The home card of a litter box opens the dashboard: the device's name and sand level, and the day's records. */
    @Test
    public void dashboardShowsTheLitterBox() throws Exception {
        BackendServer.start();
        SignIn.as("cat.dashboard@example.com", "secret123");
        onWifi();
        long now = System.currentTimeMillis() / 1000;
        BackendServer.addCleanRecord("cat-dn-1", now - 60, 0f, 1);
        IotDeviceDTO card = litterBox();
        // what the home card does (HomeFragment.goToCatBinActivity)
        GlobalData.Companion.get().setCurrentDevice(card);
        DeviceCtrl.Companion.get().setDevice("iot-cat-1");
        ARouter.getInstance().build("/cat/catBin").withBoolean("ShowFaultPopWhenEnter", false)
                .navigation(RuntimeEnvironment.getApplication());

        Activity dashboard = Screens.next();
        Screens.settle();
        Screens.report(dashboard);
        assertEquals(CatBinActivity.class, dashboard.getClass());
        assertEquals("Litter box", ((TextView) Screens.view(dashboard, "device_nickname")).getText().toString());
        assertEquals("65%", ((TextView) Screens.view(dashboard, "cat_sand_status")).getText().toString());
        String cleaned = dashboard.getString(dashboard.getResources().getIdentifier("smart_clean_finished", "string", dashboard.getPackageName()));
        assertTrue(Screens.texts(Screens.view(dashboard, "clean_record_list")).contains(cleaned));
    }

    /** Cat management (from the litter box's settings): a cat added with a name and weight is listed from the backend. */
    @Test
    public void addedCatIsListed() throws Exception {
        BackendServer.start();
        SignIn.as("cat.owner@example.com", "secret123");
        GlobalData.Companion.get().setCurrentDevice(litterBox());
        Activity manage = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CatManageActivity.class));
        shadowOf(manage).clickMenuItem(manage.getResources().getIdentifier("add", "id", manage.getPackageName()));
        Activity add = Screens.next();
        assertEquals(AddCatActivity.class, add.getClass());

        Screens.click(add, "nickname_box");
        Sheet.confirm("name_edit_text", "Mimi");
        Screens.click(add, "weight_box");
        Sheet.confirm("weight_input_et", "4.2");
        Screens.click(add, "save_btn");
        for (int i = 0; i < 5 && !add.isFinishing(); i++) Screens.settle();
        Screens.report(add);
        assertTrue(add.isFinishing());

        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CatManageActivity.class));
        Screens.report(again);
        assertTrue(Screens.texts(Screens.view(again, "cat_list")).contains("Mimi"));
    }

    /** AI diagnosis (from the home card): the owner picks a cat with complete details and goes on to the vet chat. */
    @Test
    public void diagnosisOpensTheChat() throws Exception {
        BackendServer.start();
        SignIn.as("cat.diagnose@example.com", "secret123");
        onWifi();
        // what the home card does (HomeFragment); the cat with full details is saved as AddCatActivity saves it
        GlobalData.Companion.get().setCurrentDevice(litterBox());
        DeviceCtrl.Companion.get().setDevice("iot-cat-1");
        new CatVm().addOrUpdateCat("Tom", 5.1f, null, "2020-05-01", 3, 1, "kg", null, "catDetail", (code, msg) -> null);
        Screens.settle();
        ARouter.getInstance().build("/cat/catDiagnose").navigation(RuntimeEnvironment.getApplication());

        Activity diagnose = Screens.next();
        RecyclerView cats = (RecyclerView) Screens.view(diagnose, "cat_list");
        cats.measure(0, 0);
        cats.layout(0, 0, 1080, 2000);
        cats.getChildAt(0).performClick();
        Screens.settle();
        Screens.click(diagnose, "experience_btn");
        Screens.clickDialogText(diagnose, "i_have_noticed");
        Activity chat = Screens.next();
        Screens.report(chat);
        assertEquals(CatChatActivity.class, chat.getClass());
    }
}
