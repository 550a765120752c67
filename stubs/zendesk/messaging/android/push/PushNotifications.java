// Stand-in for the Zendesk SDK (zendesk.messaging.android.push.PushNotifications): the push token and icon for messaging notifications.
package zendesk.messaging.android.push;

public final class PushNotifications {
    private static int smallIconId;
    private static String token;

    private PushNotifications() {
    }

    public static void setNotificationSmallIconId(int iconId) {
        smallIconId = iconId;
    }

    public static int getNotificationSmallIconId() {
        return smallIconId;
    }

    public static void updatePushNotificationToken(String pushNotificationToken) {
        token = pushNotificationToken;
    }

    public static String getPushNotificationToken() {
        return token;
    }
}
