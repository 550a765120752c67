// Stand-in for the Zendesk SDK (zendesk.android.Zendesk): initialisation with a channel key, JWT sign-in and event listeners, in memory.
// A JWT is accepted when it is well formed (three parts, a JSON payload with external_id); its signature can only be
// checked by the Zendesk service, which is not reached from here.
package zendesk.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import zendesk.android.events.ZendeskEvent;
import zendesk.android.events.ZendeskEventListener;
import zendesk.android.messaging.Messaging;
import zendesk.android.messaging.MessagingFactory;

public class Zendesk {
    private static Zendesk instance;
    private final Messaging messaging;
    private final List<ZendeskEventListener> listeners = new ArrayList<>();
    private ZendeskUser user;

    private Zendesk(Messaging messaging) {
        this.messaging = messaging;
    }

    public static void initialize(Context context, String channelKey, SuccessCallback<Zendesk> successCallback,
                                  FailureCallback<Throwable> failureCallback, MessagingFactory messagingFactory) {
        if (TextUtils.isEmpty(channelKey)) {
            failureCallback.onFailure(new IllegalArgumentException("Invalid channel key"));
            return;
        }
        instance = new Zendesk(messagingFactory.create());
        successCallback.onSuccess(instance);
    }

    /** The initialised instance; before initialize, one whose sign-in fails and whose messaging does nothing. */
    public static Zendesk getInstance() {
        return instance != null ? instance : new Zendesk(context -> { });
    }

    public Messaging getMessaging() {
        return messaging;
    }

    public void addEventListener(ZendeskEventListener listener) {
        listeners.add(listener);
    }

    public void loginUser(String jwt, SuccessCallback<ZendeskUser> successCallback, FailureCallback<Throwable> failureCallback) {
        if (this != instance) {
            failureCallback.onFailure(new IllegalStateException("Zendesk is not initialized"));
            return;
        }
        try {
            String[] parts = jwt.split("\\.");
            if (parts.length != 3) {
                throw new JSONException("not a JWT");
            }
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
            String externalId = new JSONObject(payload).getString("external_id");
            user = new ZendeskUser(String.valueOf(externalId.hashCode()), externalId);
            successCallback.onSuccess(user);
        } catch (JSONException | IllegalArgumentException e) {
            for (ZendeskEventListener listener : listeners) {
                listener.onEvent(new ZendeskEvent.AuthenticationFailed(e));
            }
            failureCallback.onFailure(e);
        }
    }
}
