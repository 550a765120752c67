package com.brilator.ft_nfc_reader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_nfc_reader.activity.NfcTagListActivity;
import com.brilator.ft_user.SignedIn;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The NFC tag list (/nfc/nfcReader) of a user without tags, on a phone whose NFC is off: the add-a-tag holder and the NFC switch hint show. */
@RunWith(RobolectricTestRunner.class)
public class NfcTagListTest {

    @Test
    public void emptyListOffersToAddATag() throws Exception {
        Activity list = SignedIn.open("/nfc/nfcReader");
        assertEquals(NfcTagListActivity.class, list.getClass());
        Screens.report(list);
        assertEquals(0, ((RecyclerView) Screens.view(list, "tag_list")).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Screens.view(list, "empty_tag_hold").getVisibility());
        assertEquals(View.VISIBLE, Screens.view(list, "nfc_not_enable_box").getVisibility());
    }
}
