// Stand-in for the Zendesk SDK (zendesk.android.SuccessCallback).
package zendesk.android;

public interface SuccessCallback<T> {
    void onSuccess(T value);
}
