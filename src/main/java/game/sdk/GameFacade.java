package game.sdk;

import app.game.GameCenterCanvas;
import app.game.Util;

import javax.microedition.midlet.MIDlet;

/**
 * Static entry points that forward straight to GameCenterCanvas. The method names here differ from the
 * GameCenterCanvas calls they make.
 */
public class GameFacade {
    public static void init(MIDlet midlet, PlatformCallback callback) {
        GameCenterCanvas.startWithCallback(midlet, callback);
    }

    public static void init(MIDlet midlet) {
        GameCenterCanvas.startStandalone(midlet);
    }

    public static String[] loadStrings(int gold, String str) {
        return GameCenterCanvas.uploadScore(gold, str);
    }

    /**
     * Same as loadStrings with "0" as the second argument.
     */
    public static String[] loadDefaultStrings(int gold) {
        return GameCenterCanvas.uploadScore(gold, "0");
    }

    public static void saveText(String text) {
        GameCenterCanvas.setCallingLineId(text);
    }

    public static String[] readStrings(int count) {
        return GameCenterCanvas.uploadChallengeScore(count);
    }

    /**
     * Returns true when GameCenterCanvas holds a challenger id.
     */
    public static boolean isReady() {
        return GameCenterCanvas.hasChallengerId();
    }

    public static void shutdown() {
        GameCenterCanvas.clearChallengerId();
    }

    public static String[] parseStrings(String str) {
        return GameCenterCanvas.unlockAchievement(str);
    }

    public static void clearCache() {
        GameCenterCanvas.autoRegisterWithRetry();
    }

    public static void store(int index, String key, String value) {
        GameCenterCanvas.setAppCredentials(index, key, value);
    }

    public static void setValue(int index, int value) {
        GameCenterCanvas.setSoftKeyCodes(index, value);
    }

    /**
     * Returns true once GameCenterCanvas has a current user set.
     */
    public static boolean hasSession() {
        return GameCenterCanvas.currentUser != null;
    }

    public static void setFlag(boolean debug) {
        Util.debug = debug;
    }
}
