// Stand-in for the Zendesk SDK (zendesk.android.events.ZendeskEvent): what the SDK tells the app.
package zendesk.android.events;

/**
 * This stub has only two events, while the SDK also has others, such as ConnectionStatusChanged.
 */
public abstract class ZendeskEvent {
    public static final class UnreadMessageCountChanged extends ZendeskEvent {
        private final int currentUnreadCount;

        public UnreadMessageCountChanged(int currentUnreadCount) {
            this.currentUnreadCount = currentUnreadCount;
        }

        public int getCurrentUnreadCount() {
            return currentUnreadCount;
        }
    }

    public static final class AuthenticationFailed extends ZendeskEvent {
        private final Throwable error;

        public AuthenticationFailed(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }
}
