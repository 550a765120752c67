// Stand-in for the Zendesk SDK (zendesk.android.FailureCallback).
package zendesk.android;

public interface FailureCallback<E> {
    void onFailure(E error);
}
