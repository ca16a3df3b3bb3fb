import app.render.SoundPlayer;
import app.render.SpriteRenderer;
import game.sdk.GameFacade;
import game.sdk.PlatformCallback;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone runs. The first start boots the game (renderer, sprite tables, canvas,
 * GameCore, item screen, music) and opens the title menu; every start shows the canvas and runs
 * the frame loop until pause or exit.
 */
public class GameMIDlet extends MIDlet implements Runnable, PlatformCallback {
    static GameMIDlet instance;
    /**
     * Frame period in milliseconds; Hero sets it back to 100 whenever a hero animation row ends.
     */
    static int tickDelay = 100;
    /**
     * Frames run since start.
     */
    static int frameCount;
    boolean running;

    protected void startApp() {
        if (instance == null) {
            instance = this;
            // The game center's application id and keys come from the MIDlet's attributes; the
            // phone's soft keys are -6 (left) and -7 (right).
            GameFacade.setAppCredentials(Integer.parseInt(getAppProperty("GameCenter-AppId")), getAppProperty("GameCenter-Key"), getAppProperty("GameCenter-Secret"));
            GameFacade.setSoftKeyCodes(-6, -7);
            // Image i is /images/i.png.
            String[] names = new String[115];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(i);
            }
            SpriteRenderer.initSpriteArrays(240, 320, 500, names, false);
            GameData.initTables();
            GameCanvas.instance = new GameCanvas();
            new GameCore();
            GameCanvas.itemScreen = new ItemScreen(GameCore.instance);
            GameCanvas.itemScreen.loadItemData();
            // Track 0 is the title music, 1 to 6 the music of stages 1 to 6; all loop.
            GameCanvas.sound = new SoundPlayer(new String[]{"0.mid", "1.mid", "2.mid", "3.mid", "4.mid", "5.mid", "6.mid"}, new int[]{-1, -1, -1, -1, -1, -1, -1});
            GameCanvas.setGameStatus((byte) 2);
        } else if (GameCanvas.playing && GameCore.soundOn) {
            // Back from a pause in a stage: its music starts again.
            SoundPlayer.playTrack(GameCore.stageIndex + 1);
        }
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
        running = true;
        new Thread(this).start();
    }

    protected void pauseApp() {
        running = false;
        SoundPlayer.stopAll();
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
        SoundPlayer.stopAll();
    }

    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * The game center has gone back to the game's canvas for a challenge on leaderboard levelId,
     * the leaderboard of stage levelId ("1" to "6"): that stage loads as its first play, with the
     * scripts of the stages before it done and the score at 0.
     */
    public void openLevel(String levelId) {
        SoundPlayer.stopAll();
        GameCanvas.score = 0;
        GameCanvas.startStage(Integer.parseInt(levelId) - 1);
    }

    public void run() {
        while (running) {
            GameCanvas.instance.tick();
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
            frameCount++;
            try {
                Thread.sleep(tickDelay);
            } catch (InterruptedException e) {
            }
        }
    }
}
