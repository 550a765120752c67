package com.brilator.ft_pair_machine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brilator.ft_pair_machine.activity.BootMachineGuideActivity;
import com.brilator.ft_pair_machine.activity.ConfigWifiActivity;
import com.brilator.ft_pair_machine.activity.ResetNetworkGuideActivity;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The power-on and network-reset guides go on only once the user confirms each step, then to the Wi-Fi choice. */
@RunWith(RobolectricTestRunner.class)
public class PairingGuidesTest {
    @Test
    public void confirmedGuidesLeadToTheWifiChoice() throws Exception {
        Activity boot = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BootMachineGuideActivity.class));
        assertFalse(Screens.view(boot, "next_btn").isEnabled());
        Screens.click(boot, "confirm_desc");
        Screens.click(boot, "next_btn");
        Activity reset = Screens.next();
        assertTrue(reset instanceof ResetNetworkGuideActivity);

        Screens.click(reset, "next_btn");
        assertNull(Screens.next());
        Screens.click(reset, "confirm_desc");
        Screens.click(reset, "next_btn");
        assertTrue(Screens.next() instanceof ConfigWifiActivity);
    }
}
