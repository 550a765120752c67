package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilator.ft_user.activity.AboutUs;
import com.brilator.ft_user.activity.UserAgreement;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About us (/user/aboutUs) opens the user agreement (/user/agreements): its page loads in the screen's web view. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void aboutUsOpensTheUserAgreement() throws Exception {
        Activity about = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AboutUs.class));
        Screens.click(about, "user_agreement_box");
        Activity agreement = Screens.next();
        assertEquals(UserAgreement.class, agreement.getClass());
        Screens.report(agreement);
        WebView web = webView(Screens.view(agreement, "web_view"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/app/UserAgreement?language="));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
