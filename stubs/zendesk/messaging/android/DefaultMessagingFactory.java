// Stand-in for the Zendesk SDK (zendesk.messaging.android.DefaultMessagingFactory): the default messaging screen. The conversation service
// is not reached from here, so showing it tells the user so.
package zendesk.messaging.android;

import android.content.Context;
import android.widget.Toast;

import zendesk.android.messaging.Messaging;
import zendesk.android.messaging.MessagingFactory;

public class DefaultMessagingFactory implements MessagingFactory {
    @Override
    public Messaging create() {
        return new Messaging() {
            @Override
            public void showMessaging(Context context) {
                Toast.makeText(context, "Zendesk messaging is not reachable", Toast.LENGTH_LONG).show();
            }

            /** No conversation is reached, so no message is unread. */
            @Override
            public int getUnreadMessageCount() {
                return 0;
            }
        };
    }
}
