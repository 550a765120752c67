// Stand-in for the Zendesk SDK (zendesk.android.events.ZendeskEventListener).
package zendesk.android.events;

public interface ZendeskEventListener {
    void onEvent(ZendeskEvent zendeskEvent);
}
