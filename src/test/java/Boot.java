import stub.GameCenterServer;

/**
 * Starts the game once per test run as the phone does (GameMIDlet.startApp), then pauses it so
 * that its frame loop stops and each test steps the canvas itself.
 */
final class Boot {
    static GameMIDlet midlet;

    static GameMIDlet game() throws Exception {
        if (midlet == null) {
            midlet = new GameMIDlet();
            midlet.startApp();
            midlet.pauseApp();
            Thread.sleep(300);
        }
        return midlet;
    }

    /** Starts the game-center stand-in on the test port, or gives null when one already runs. */
    static GameCenterServer server() {
        try {
            return GameCenterServer.start(18099, "stubs/gamecenter.txt");
        } catch (Exception alreadyRunning) {
            return null;
        }
    }
}
