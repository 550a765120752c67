// Stand-in for the Zendesk SDK (zendesk.messaging.android.DefaultMessagingFactory): the default messaging screen. The conversation service
// is not reached from here, so showing it tells the user so.
package zendesk.messaging.android;

import android.widget.Toast;

import zendesk.android.messaging.Messaging;
import zendesk.android.messaging.MessagingFactory;

public class DefaultMessagingFactory implements MessagingFactory {
    @Override
    public Messaging create() {
        return context -> Toast.makeText(context, "Zendesk messaging is not reachable", Toast.LENGTH_LONG).show();
    }
}
