package flipboard.service;

import flipboard.model.flapresponse.RecommendedBoards;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Boards the server offers, fetched off the main thread and delivered on it.
 */
public class BoardsRepository {
    public Observable<RecommendedBoards> getRecommendedBoards() {
        return FlapClient.getClient().getRecommendedBoards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
