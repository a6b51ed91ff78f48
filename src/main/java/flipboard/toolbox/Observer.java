package flipboard.toolbox;

/**
 * Receives the messages an {@link Observable} sends.
 */
public interface Observer<S, M, A> {
    void onUpdate(S sender, M message, A arg);
}
