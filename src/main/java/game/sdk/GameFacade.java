package game.sdk;

import app.game.GameCenterCanvas;
import app.game.Util;

import javax.microedition.midlet.MIDlet;

/**
 * Static entry points into the game center. Most forward straight to the GameCenterCanvas call of
 * the same name; init starts the game center and setDebug switches Util's log.
 */
public class GameFacade {
    public static void init(MIDlet midlet, PlatformCallback callback) {
        GameCenterCanvas.startWithCallback(midlet, callback);
    }

    public static void init(MIDlet midlet) {
        GameCenterCanvas.startStandalone(midlet);
    }

    public static String[] uploadScore(int score, String leaderboardId) {
        return GameCenterCanvas.uploadScore(score, leaderboardId);
    }

    /**
     * Same as uploadScore with "0" as the leaderboard id.
     */
    public static String[] uploadScore(int score) {
        return GameCenterCanvas.uploadScore(score, "0");
    }

    public static void setCallingLineId(String lineId) {
        GameCenterCanvas.setCallingLineId(lineId);
    }

    public static String[] uploadChallengeScore(int score) {
        return GameCenterCanvas.uploadChallengeScore(score);
    }

    /**
     * Returns true when GameCenterCanvas holds a challenger id.
     */
    public static boolean hasChallengerId() {
        return GameCenterCanvas.hasChallengerId();
    }

    public static void clearChallengerId() {
        GameCenterCanvas.clearChallengerId();
    }

    public static String[] unlockAchievement(String achievementId) {
        return GameCenterCanvas.unlockAchievement(achievementId);
    }

    public static void autoRegisterWithRetry() {
        GameCenterCanvas.autoRegisterWithRetry();
    }

    public static void setAppCredentials(int appId, String key, String encodeKey) {
        GameCenterCanvas.setAppCredentials(appId, key, encodeKey);
    }

    public static void setSoftKeyCodes(int leftCode, int rightCode) {
        GameCenterCanvas.setSoftKeyCodes(leftCode, rightCode);
    }

    /**
     * Returns true once GameCenterCanvas has a current user set.
     */
    public static boolean hasSession() {
        return GameCenterCanvas.currentUser != null;
    }

    public static void setDebug(boolean debug) {
        Util.debug = debug;
    }
}
