package flipboard.toolbox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends messages to the observers added to it; the sender passed on is this object.
 */
public class Observable<S, M, A> {
    private final transient List<Observer<S, M, A>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer<S, M, A> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer<S, M, A> observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public void notifyObservers(M message, A arg) {
        for (Observer<S, M, A> observer : observers) {
            observer.onUpdate((S) this, message, arg);
        }
    }
}
