/*
 * Defines the callback through which a content-server request reports either its result or an
 * error message.
 */
package flipboard.service;

/**
 * Callbacks of content-server requests.
 */
public class Flap {
    public interface TypedResultObserver<T> {
        void onSuccess(T result);

        void onError(String message);
    }
}
