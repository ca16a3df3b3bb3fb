package game.sdk;

import app.game.GameCanvas;

import javax.microedition.midlet.MIDlet;

/**
 * Static entry points that forward straight to GameCanvas. The method names here differ from the
 * GameCanvas calls they make.
 */
public class GameFacade {
    public static void init(MIDlet midlet, PlatformCallback callback) {
        GameCanvas.startWithCallback(midlet, callback);
    }

    public static void init(MIDlet midlet) {
        GameCanvas.startStandalone(midlet);
    }

    public static String[] loadStrings(int gold, String str) {
        return GameCanvas.uploadScore(gold, str);
    }

    /**
     * Same as loadStrings with "0" as the second argument.
     */
    public static String[] loadDefaultStrings(int gold) {
        return GameCanvas.uploadScore(gold, "0");
    }

    public static void saveText(String text) {
        GameCanvas.setCallingLineId(text);
    }

    public static String[] readStrings(int count) {
        return GameCanvas.uploadChallengeScore(count);
    }

    /**
     * Returns true when GameCanvas holds a challenger id.
     */
    public static boolean isReady() {
        return GameCanvas.hasChallengerId();
    }

    public static void shutdown() {
        GameCanvas.clearChallengerId();
    }

    public static String[] parseStrings(String str) {
        return GameCanvas.unlockAchievement(str);
    }

    public static void clearCache() {
        GameCanvas.autoRegisterWithRetry();
    }

    public static void store(int index, String key, String value) {
        GameCanvas.setAppCredentials(index, key, value);
    }

    public static void setValue(int index, int value) {
        GameCanvas.setSoftKeyCodes(index, value);
    }

    /**
     * Returns true once GameCanvas has a current user set.
     */
    public static boolean hasSession() {
        return GameCanvas.currentUser != null;
    }

    public static void setFlag(boolean debug) {
        GameCanvas.debugEnabled = debug;
    }
}
