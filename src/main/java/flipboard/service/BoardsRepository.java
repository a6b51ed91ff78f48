package flipboard.service;

import flipboard.model.flapresponse.RecommendedBoards;
import rx.Observable;

/**
 * Boards the server offers.
 */
public class BoardsRepository {
    public Observable<RecommendedBoards> getRecommendedBoards() {
        return FlapClient.getClient().getRecommendedBoards();
    }
}
