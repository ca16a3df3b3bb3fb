package game.sdk;

/**
 * Implemented by the host game. The game center calls it after it has left the screen to play a
 * challenge: the host starts the level, reports the score with
 * GameFacade.uploadChallengeScore while GameFacade.hasChallengerId() holds, then calls
 * GameFacade.clearChallengerId().
 */
public interface PlatformCallback {

    /**
     * Starts the level (leaderboard) with this id.
     */
    void openLevel(String levelId);
}
