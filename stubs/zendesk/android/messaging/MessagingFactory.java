// Stand-in for the Zendesk SDK (zendesk.android.messaging.MessagingFactory): makes the messaging part for Zendesk.initialize.
package zendesk.android.messaging;

public interface MessagingFactory {
    Messaging create();
}
