package com.brilator.ft_nfc_reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.ft_nfc_reader.appwidget.WidgetActionListActivity;
import com.brilator.ft_user.SignedIn;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The widget action list (/nfc/miniWidget): a sweep robot's actions are offered; one added and saved comes back on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class WidgetActionsTest {

    @Test
    public void addedActionIsSavedForTheWidget() throws Exception {
        IoTCloud.bind("iot-sweep-1", "a1bp8GkMOe2", "sweep-dn-1", "Hall robot", Map.of("BatteryState", 80));
        Activity widget = SignedIn.open("/nfc/miniWidget");
        assertEquals(WidgetActionListActivity.class, widget.getClass());
        Screens.report(widget);
        RecyclerView available = (RecyclerView) Screens.view(widget, "available_action_list");
        assertEquals(4, available.getAdapter().getItemCount());
        available.findViewHolderForAdapterPosition(0).itemView.findViewById(
                widget.getResources().getIdentifier("btn_add", "id", widget.getPackageName())).performClick();
        Screens.settle();
        shadowOf(widget).clickMenuItem(widget.getResources().getIdentifier("done", "id", widget.getPackageName()));
        Screens.settle();

        Activity again = SignedIn.route(widget, "/nfc/miniWidget");
        Screens.report(again);
        assertEquals(1, ((RecyclerView) Screens.view(again, "exist_action_list")).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) Screens.view(again, "available_action_list")).getAdapter().getItemCount());
    }
}
