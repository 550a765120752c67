// Stand-in for the Zendesk SDK (zendesk.android.messaging.Messaging): the messaging screen.
package zendesk.android.messaging;

import android.content.Context;

public interface Messaging {
    void showMessaging(Context context);
}
