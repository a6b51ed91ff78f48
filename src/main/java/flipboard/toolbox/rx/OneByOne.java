package flipboard.toolbox.rx;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits a list's elements one by one, in order (for flatMap / concatMap).
 */
public class OneByOne<T> implements Func1<List<T>, Observable<T>> {
    @Override
    public Observable<T> call(List<T> list) {
        return Observable.from(list);
    }
}
