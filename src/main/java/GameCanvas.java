import app.render.Renderer;
import app.render.SoundPlayer;
import app.render.SpriteRenderer;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. It holds the game status machine (gameStatus, changed through setGameStatus,
 * which also runs GameCore.changeState), the raw key codes held down, the shared text table and
 * the stage progress, and it ticks and paints the current status once per frame of GameMIDlet's
 * loop. Queued drawing ends every frame with SpriteRenderer.drawAll.
 */
public class GameCanvas extends Canvas {
    static GameCanvas instance;
    static byte gameStatus;
    /**
     * Frames since the last status change or dialogue start.
     */
    static int timer;
    /**
     * Per-frame blink counter for the panels and the map.
     */
    static int animTick;
    /**
     * Cleared by every status change; counters[5] counts the frames played since, and the section
     * exits and their markers open from 2 on.
     */
    static int[] counters = new int[6];
    /**
     * Stage progress, one entry per stage: 1 cleared, 2 unlocked.
     */
    static byte[] barStates = new byte[8];
    static byte[] barLevels = new byte[6];
    /**
     * Panel title icons in image 15, 16 pixels high: 0 status, 1 bag, 2 shop, 3, 5 and 6 the
     * equipment tabs.
     */
    static int[][] iconFrames = {{0, 0, 64, 16}, {0, 16, 64, 16}, {0, 32, 64, 16}, {0, 48, 64, 16}, {0, 64, 64, 16}, {0, 80, 64, 16}, {0, 96, 64, 16}};
    static ItemScreen world;
    static SoundPlayer sound;
    static boolean playing;
    /**
     * Script text, one row per id from /dat/text.txt: titles[id][0] is a title card, and a
     * dialogue's lines are split on '|'.
     */
    static String[][] titles;
    static byte dialogueId;
    static byte dialogueStep;
    static byte dialogueCount;
    static byte dialogueIndex;
    /**
     * The lines of /dat/text.txt; textLines[textIndex] is the caption of the map panel.
     */
    static String[] textLines;
    static int textIndex;
    static int[] bonusValues = new int[3];
    static byte[] bonusFlags = new byte[3];
    static byte[] stateBytes = new byte[8];
    static byte difficulty;
    static byte lives;
    static int score;
    static Vector heldKeys = new Vector();
    /**
     * The modal message of showMessage and the status it returns to; null when none is shown.
     */
    static String[] message;
    static byte messageReturn;
    static final String[] menuItems = {"新游戏", "继续游戏", "游戏中心", "更多游戏", "音效", "退出"};
    static final String[] softKeys = {"确定", "返回", "菜单", "退出"};
    /**
     * Title menu cursor, reset by GameCore.changeState(2).
     */
    int menuPage;
    int cursorY;
    int dialogPosY;

    public GameCanvas() {
        setFullScreenMode(true);
        textLines = Renderer.splitLines(Renderer.loadText("dat/text.txt", false), "\n");
        titles = new String[textLines.length][];
        for (int i = 0; i < textLines.length; i++) {
            titles[i] = Renderer.splitLines(textLines[i], "|");
        }
        GameCore.starPositions = new short[GameCore.STAR_COUNT][2];
        GameCore.starSizes = new byte[GameCore.STAR_COUNT];
        for (int i = 0; i < GameCore.STAR_COUNT; i++) {
            GameCore.starPositions[i][0] = (short) GameCore.randomRange(0, 240);
            GameCore.starPositions[i][1] = (short) GameCore.randomRange(0, 320);
            GameCore.starSizes[i] = (byte) GameCore.randomRange(1, 5);
        }
    }

    /**
     * Stores the status, clears the timer and counters, then runs the one-shot hook of GameCore.
     */
    static void setGameStatus(byte status) {
        gameStatus = status;
        timer = 0;
        for (int i = 0; i < counters.length; i++) {
            counters[i] = 0;
        }
        GameCore.instance.changeState(status);
    }

    /**
     * Shows lines in a box over the current screen until OK or a soft key, then sets
     * returnStatus.
     */
    static void showMessage(String[] lines, byte returnStatus) {
        message = lines;
        messageReturn = returnStatus;
    }

    /**
     * Cuts s into lines of at most perLine characters.
     */
    static Vector wrapText(String s, int perLine) {
        Vector lines = new Vector();
        for (int i = 0; i < s.length(); i += perLine) {
            lines.addElement(s.substring(i, Math.min(s.length(), i + perLine)));
        }
        return lines;
    }

    static boolean isKeyHeld(int keyCode) {
        return heldKeys.contains(new Integer(keyCode));
    }

    static void setKeyHeld(int keyCode) {
        if (!isKeyHeld(keyCode)) {
            heldKeys.addElement(new Integer(keyCode));
        }
    }

    /**
     * Soft-key labels at the bottom corners: -1 none, 0 确定, 1 返回, 2 菜单, 3 退出.
     */
    static void setPanelStyle(int left, int right, int depth) {
        if (left >= 0) {
            Renderer.addText((byte) 4, softKeys[left], SpriteRenderer.offsetX + 2, SpriteRenderer.offsetY + 318, 36, 16777215, depth);
        }
        if (right >= 0) {
            Renderer.addText((byte) 4, softKeys[right], SpriteRenderer.offsetX + 238, SpriteRenderer.offsetY + 318, 40, 16777215, depth);
        }
    }

    /**
     * Fills the whole view from (x, y) with black at depth.
     */
    static void drawBackdrop(int x, int y, int depth) {
        Renderer.addRectBool((byte) 1, x, y, 240, 320, true, 20, 0, depth);
    }

    /**
     * Fills the screen with color at once, under everything queued for this frame.
     */
    static void drawScreenTint(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    /**
     * One frame of the current status; the loading statuses 4, 9, 6 and 8 each take one frame
     * and then hand on, ending in play (7).
     */
    void tick() {
        timer++;
        animTick++;
        switch (gameStatus) {
            case 4:
                setGameStatus((byte) 9);
                break;
            case 9:
                setGameStatus((byte) 6);
                break;
            case 6:
                setGameStatus((byte) 8);
                break;
            case 8:
                setGameStatus((byte) 7);
                playing = true;
                if (GameCore.soundOn) {
                    SoundPlayer.playTrack(GameCore.stageIndex + 1);
                }
                break;
            case 7:
                counters[5]++;
                GameCore.player.handleInput();
                GameCore.instance.tick();
                GameCore.instance.unlockStage();
                break;
            case 10:
                if (cursorY < 0) {
                    cursorY += 20;
                }
                break;
            case 52:
                // Section change: the screen is covered, the view moves to the exit's target
                // section with the player at its spawn point, then uncovered in play.
                if (timer == 1) {
                    GameCore.instance.startOutroTimer();
                }
                if (timer > GameCore.slotCount) {
                    LevelView.currentStep = GameCore.canvas.exits[LevelView.currentStep][GameCore.canvas.pendingAction][2];
                    GameCore.player.resetToSpawn();
                    GameCore.instance.loadStage();
                    GameCore.instance.startIntroTimer();
                    setGameStatus((byte) 7);
                }
                break;
            default:
                break;
        }
    }

    protected void paint(Graphics g) {
        switch (gameStatus) {
            case 2:
                GameCore.instance.drawStarfield(g, 0, 0);
                for (int i = 0; i < menuItems.length; i++) {
                    String item = menuItems[i];
                    if (i == 4) {
                        item = item + (GameCore.soundOn ? "：开" : "：关");
                    }
                    Renderer.addText((byte) 4, item, SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 110 + i * 28, 17, i == menuPage ? 16776960 : 16777215, 10);
                }
                break;
            case 4:
            case 9:
            case 6:
            case 8:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                Renderer.addText((byte) 4, "加载中…", SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 150, 17, 16777215, 10);
                break;
            case 7:
            case 52:
                GameCore.instance.renderFrame(g, GameCore.paused);
                break;
            case 10:
                // The dialogue box slides down from cursorY -100 to dialogPosY over the frozen
                // scene.
                GameCore.instance.renderFrame(g, GameCore.paused);
                Vector lines = wrapText(titles[dialogueId][dialogueStep], 12);
                Renderer.addRectBool((byte) 1, SpriteRenderer.offsetX + 10, SpriteRenderer.offsetY + dialogPosY + cursorY, 220, 80, true, 20, 0, 9980);
                for (int i = 0; i < lines.size(); i++) {
                    Renderer.addText((byte) 4, (String) lines.elementAt(i), SpriteRenderer.offsetX + 20, SpriteRenderer.offsetY + dialogPosY + cursorY + 10 + i * 20, 20, 16777215, 9981);
                }
                break;
            default:
                break;
        }
        if (message != null) {
            Renderer.addRectBool((byte) 1, SpriteRenderer.offsetX + 20, SpriteRenderer.offsetY + 120, 200, 30 + message.length * 20, true, 20, 0, 9990);
            for (int i = 0; i < message.length; i++) {
                Renderer.addText((byte) 4, message[i], SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 135 + i * 20, 17, 16777215, 9991);
            }
        }
        SpriteRenderer.drawAll(g);
    }

    protected void keyPressed(int keyCode) {
        if (message != null) {
            if (keyCode == -5 || keyCode == 53 || keyCode == -6 || keyCode == -7) {
                message = null;
                setGameStatus(messageReturn);
            }
            return;
        }
        switch (gameStatus) {
            case 2:
                handleMenuKey(keyCode);
                break;
            case 7:
                GameCore.player.onKey(keyCode);
                break;
            case 10:
                // OK shows the next line; after the last one play resumes with the HUD back.
                if ((keyCode == -5 || keyCode == 53) && cursorY >= 0) {
                    dialogueStep++;
                    if (dialogueStep >= titles[dialogueId].length) {
                        GameCore.instance.dialogueOn = true;
                        setGameStatus((byte) 7);
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void keyReleased(int keyCode) {
        if (gameStatus == 7) {
            GameCore.player.handleFireKey(keyCode);
        }
        heldKeys.removeElement(new Integer(keyCode));
    }

    /**
     * Title menu: up and down move the cursor, OK chooses. 新游戏 starts stage 1 through the
     * loading statuses, 音效 switches the music and 退出 ends the MIDlet.
     */
    void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
                menuPage = (menuPage + menuItems.length - 1) % menuItems.length;
                break;
            case -2:
            case 56:
                menuPage = (menuPage + 1) % menuItems.length;
                break;
            case -5:
            case 53:
                switch (menuPage) {
                    case 0:
                        SoundPlayer.stopAll();
                        GameCore.stageIndex = 0;
                        setGameStatus((byte) 4);
                        break;
                    case 4:
                        GameCore.soundOn = !GameCore.soundOn;
                        if (GameCore.soundOn) {
                            sound.playLogoMusic();
                        } else {
                            SoundPlayer.stopAll();
                        }
                        break;
                    case 5:
                        GameMIDlet.instance.exit();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
