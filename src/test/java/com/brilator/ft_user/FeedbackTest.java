package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brilator.arouter.data.FeedbackDto;
import com.brilator.backend_stub.BackendServer;

import com.brilator.ft_user.activity.FeedbackActivity;
import com.brilator.ft_user.activity.FeedbackDetailActivity;
import com.brilator.ft_user.activity.FeedbackHistoryActivity;
import com.brilator.ft_user.activity.FeedbackSuccessActivity;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Send feedback (/user/feedback), read it in the feedback history (/user/feedbackHistory) and its thread with the reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sentFeedbackShowsInTheHistory() throws Exception {
        Activity feedback = SignedIn.open("/user/feedback");
        assertEquals(FeedbackActivity.class, feedback.getClass());
        Screens.type(feedback, "device_model", "Litter box");
        Screens.type(feedback, "problem_title_tv", "Drawer sticks");
        Screens.type(feedback, "complain_content_et", "The drawer does not close after cleaning.");
        Screens.click(feedback, "commit_btn");
        Activity sent = Screens.next();
        Screens.report(sent);
        assertEquals(FeedbackSuccessActivity.class, sent.getClass());

        Activity history = SignedIn.route(sent, "/user/feedbackHistory");
        assertEquals(FeedbackHistoryActivity.class, history.getClass());
        Screens.report(history);
        assertTrue(Screens.texts(history.getWindow().getDecorView()).contains("Drawer sticks"));

        ((RecyclerView) Screens.view(history, "feedback_list")).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedbackDto sentItem = (FeedbackDto) thread.getSerializableExtra("FeedbackDetailItem");
        BackendServer.addFeedbackReply((int) sentItem.getId(), "Please clean the drawer rail.");
        Activity detail = Screens.open(thread);
        assertEquals(FeedbackDetailActivity.class, detail.getClass());
        Screens.report(detail);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("Please clean the drawer rail."));
    }
}
