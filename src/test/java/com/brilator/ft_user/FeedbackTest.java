package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilator.ft_user.activity.FeedbackActivity;
import com.brilator.ft_user.activity.FeedbackHistoryActivity;
import com.brilator.ft_user.activity.FeedbackSuccessActivity;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Send feedback (/user/feedback), then read it in the feedback history (/user/feedbackHistory). */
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
    }
}
