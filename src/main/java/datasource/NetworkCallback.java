/*
 * Receives a request's outcome: a typed result, or an error code and message.
 */
package datasource;

public interface NetworkCallback<T> {
    void onSuccess(T result);
    void onFailure(String code, String message);
}
