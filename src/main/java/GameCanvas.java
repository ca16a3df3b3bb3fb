import app.render.Renderer;
import app.render.SoundPlayer;
import app.render.SpriteRenderer;
import game.sdk.GameFacade;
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
    static byte[] stageProgress = {2, 0, 0, 0, 0, 0, 0, 0};
    static byte[] barLevels = new byte[6];
    /**
     * Panel title icons in image 15, 16 pixels high: 0 status, 1 bag, 2 shop, 3, 5 and 6 the
     * equipment tabs.
     */
    static int[][] iconFrames = {{0, 0, 64, 16}, {0, 16, 64, 16}, {0, 32, 64, 16}, {0, 48, 64, 16}, {0, 64, 64, 16}, {0, 80, 64, 16}, {0, 96, 64, 16}};
    static ItemScreen itemScreen;
    static SoundPlayer sound;
    static boolean playing;
    /**
     * Script text, one row per id from /dat/text.txt: scriptText[id][0] is a title card, and a
     * dialogue's lines are split on '|'.
     */
    static String[][] scriptText;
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
    static byte difficulty;
    static byte lives;
    /**
     * The run's score: the experience of every kill since 新游戏; it is uploaded at each stage clear.
     */
    static int score;
    /**
     * Whether the stage just cleared has been reported to the game center.
     */
    static boolean stageReported;
    static Vector heldKeys = new Vector();
    /**
     * The modal message of showMessage and the status it returns to; null when none is shown.
     */
    static String[] message;
    static byte messageReturn;
    static final String[] menuItems = {"新游戏", "继续游戏", "游戏中心", "更多游戏", "音效", "退出"};
    static final String[] softKeys = {"确定", "返回", "菜单", "退出"};
    /**
     * The in-game menu (status 11) and its cursor. 状态 opens status 47 (drawStatusScreen) and
     * 地图 status 48 (the city map of LevelView); the other screens are ItemScreen's.
     */
    static final String[] pauseItems = {"背包", "商店", "装备", "状态", "地图", "保存", "返回游戏", "离开关卡", "音效"};
    static int pauseCursor;
    /**
     * Where the item screens put their 240x260 panel, from the view's top left.
     */
    static final int PANEL_X = 0;
    static final int PANEL_Y = 30;
    /**
     * Title menu cursor, reset by GameCore.changeState(2).
     */
    int menuCursor;
    int cursorY;
    int dialogPosY;
    /**
     * Cursor of the game-over and stage-clear boxes.
     */
    static int choice;

    public GameCanvas() {
        setFullScreenMode(true);
        textLines = Renderer.splitLines(Renderer.loadText("dat/text.txt", false), "\n");
        scriptText = new String[textLines.length][];
        for (int i = 0; i < textLines.length; i++) {
            scriptText[i] = Renderer.splitLines(textLines[i], "|");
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
    static void drawSoftKeys(int left, int right, int depth) {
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
     * 新游戏: the script flags, the stage progress and the hero's level and experience start
     * afresh, then stage 1 loads.
     */
    static void startNewGame() {
        for (int i = 0; i < stageProgress.length; i++) {
            stageProgress[i] = (byte) 0;
        }
        stageProgress[0] = (byte) 2;
        GameCore.player.scale = 1;
        GameCore.player.expGain = 0;
        score = 0;
        startStage(0);
    }

    /**
     * Loads stage (0 to 5) as its first play: every script flag is cleared, the scripts of the
     * stages before it count as done (GameCore.unlockLimit) and status 4 starts it.
     */
    static void startStage(int stage) {
        for (int i = 0; i < GameCore.instance.unlocked.length; i++) {
            GameCore.instance.unlocked[i] = (byte) 0;
        }
        GameCore.unlockLimit = new byte[]{0, 6, 9, 12, 15, 18}[stage];
        GameCore.stageIndex = stage;
        setGameStatus((byte) 4);
    }

    /**
     * Reports a cleared stage once to the game center while a player is signed in there: the
     * score to the stage's leaderboard, the stage's achievement and, when the stage was a
     * challenge, the challenge score. The answers show as the game's message.
     */
    static void reportStageClear() {
        if (stageReported || !GameFacade.hasSession()) {
            return;
        }
        stageReported = true;
        String id = String.valueOf(GameCore.stageIndex + 1);
        Vector answers = new Vector();
        answers.addElement(GameFacade.uploadScore(score, id)[1]);
        answers.addElement(GameFacade.unlockAchievement(id)[1]);
        if (GameFacade.hasChallengerId()) {
            answers.addElement(GameFacade.uploadChallengeScore(score)[1]);
            GameFacade.clearChallengerId();
        }
        Vector lines = new Vector();
        for (int i = 0; i < answers.size(); i++) {
            Vector wrapped = wrapText((String) answers.elementAt(i), 14);
            for (int j = 0; j < wrapped.size(); j++) {
                lines.addElement(wrapped.elementAt(j));
            }
        }
        String[] text = new String[lines.size()];
        lines.copyInto(text);
        showMessage(text, (byte) 53);
    }

    /**
     * Leaves the level for the title menu: status 5 stops the running script first, and an
     * accepted challenge is dropped.
     */
    static void backToTitle() {
        GameFacade.clearChallengerId();
        playing = false;
        setGameStatus((byte) 5);
        setGameStatus((byte) 2);
        SoundPlayer.stopAll();
        if (GameCore.soundOn) {
            sound.playLogoMusic();
        }
    }

    /**
     * The stage that stageProgress marks unlocked (2) and not yet cleared, among the six stages;
     * -1 once the last one is cleared.
     */
    static int nextStage() {
        for (int i = 0; i < 6; i++) {
            if (stageProgress[i] == (byte) 2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A box in the middle of the screen: the heading, then the choices, the chosen one in yellow.
     */
    static void drawChoiceBox(String heading, String[] choices) {
        int h = 50 + choices.length * 24;
        Renderer.addRectBool((byte) 1, SpriteRenderer.offsetX + 40, SpriteRenderer.offsetY + 100, 160, h, true, 20, 0, 9990);
        Renderer.addRectBool((byte) 1, SpriteRenderer.offsetX + 40, SpriteRenderer.offsetY + 100, 160, h, false, 20, 16777215, 9991);
        Renderer.addText((byte) 4, heading, SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 112, 17, 16777215, 9991);
        for (int i = 0; i < choices.length; i++) {
            Renderer.addText((byte) 4, choices[i], SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 146 + i * 24, 17, i == choice ? 16776960 : 16777215, 9991);
        }
    }

    /**
     * Game over (15) and stage clear (53): up and down move the cursor, OK chooses. Game over
     * retries the stage (status 5, then the loading statuses) or goes to the title; stage clear
     * loads the next stage or, after the last one, goes to the title.
     */
    void handleEndKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
            case -2:
            case 56:
                if (gameStatus == 15 || nextStage() >= 0) {
                    choice = 1 - choice;
                }
                break;
            case -5:
            case 53:
                if (choice == 1 || (gameStatus == 53 && nextStage() < 0)) {
                    backToTitle();
                } else if (gameStatus == 15) {
                    setGameStatus((byte) 5);
                } else {
                    startStage(nextStage());
                }
                break;
            default:
                break;
        }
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
            case 43:
                counters[5]++;
                stageReported = false;
                GameCore.player.handleInput();
                GameCore.instance.tick();
                GameCore.instance.unlockStage();
                break;
            case 55:
                // Enhancing: the bar runs for ten frames, then the roll.
                itemScreen.tickEnhance(SpriteRenderer.offsetX + PANEL_X, SpriteRenderer.offsetY + PANEL_Y);
                break;
            case 56:
                // The first enhance, which mode 0 makes sure to succeed, ends that mode; from
                // then on unenhanced gear can be used and sold.
                GameCore.mode = 1;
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
                if (timer > GameCore.fadeFrames) {
                    LevelView.currentStep = GameCore.canvas.exits[LevelView.currentStep][GameCore.canvas.exitIndex][2];
                    GameCore.player.resetToSpawn();
                    GameCore.instance.loadStage();
                    GameCore.instance.startIntroTimer();
                    setGameStatus((byte) 7);
                }
                break;
            case 5:
                // Retry: the hook stopped the running script; the stage loads again.
                setGameStatus((byte) 4);
                break;
            case 13:
                backToTitle();
                break;
            case 15:
                if (timer == 1) {
                    choice = 0;
                }
                break;
            case 53:
                // LevelView's 99-exit ends the stage without marking it, so the stage is marked
                // cleared and the next one unlocked here too.
                if (timer == 1) {
                    choice = 0;
                    stageProgress[GameCore.stageIndex] = (byte) 1;
                    stageProgress[GameCore.stageIndex + 1] = (byte) 2;
                    reportStageClear();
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
                    Renderer.addText((byte) 4, item, SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 110 + i * 28, 17, i == menuCursor ? 16776960 : 16777215, 10);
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
            case 43:
            case 52:
                GameCore.instance.renderFrame(g, GameCore.paused);
                break;
            case 5:
            case 13:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                break;
            case 15:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                drawChoiceBox("游戏结束", new String[]{"重新开始", "返回主菜单"});
                break;
            case 53:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                if (nextStage() < 0) {
                    drawChoiceBox("全部通关", new String[]{"返回主菜单"});
                } else {
                    drawChoiceBox(new StringBuffer().append("第").append(GameCore.stageIndex + 1).append("关 通过").toString(), new String[]{"下一关", "返回主菜单"});
                }
                break;
            case 11:
            case 26:
            case 28:
            case 29:
            case 30:
            case 33:
            case 35:
            case 46:
            case 47:
            case 48:
            case 55:
            case 56:
            case 57:
            case 58:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                paintMenuScreen();
                break;
            case 10:
                // The dialogue box slides down from cursorY -100 to dialogPosY over the frozen
                // scene.
                GameCore.instance.renderFrame(g, GameCore.paused);
                Vector lines = wrapText(scriptText[dialogueId][dialogueStep], 12);
                Renderer.addRectBool((byte) 1, SpriteRenderer.offsetX + 10, SpriteRenderer.offsetY + dialogPosY + cursorY, 220, 80, true, 20, 0, 9980);
                for (int i = 0; i < lines.size(); i++) {
                    Renderer.addText((byte) 4, (String) lines.elementAt(i), SpriteRenderer.offsetX + 20, SpriteRenderer.offsetY + dialogPosY + cursorY + 10 + i * 20, 20, 16777215, 9981);
                }
                break;
            default:
                break;
        }
        if (message != null) {
            Renderer.addRectBool((byte) 1, SpriteRenderer.offsetX + 20, SpriteRenderer.offsetY + 120, 200, 30 + message.length * 20, true, 20, 0, 9995);
            for (int i = 0; i < message.length; i++) {
                Renderer.addText((byte) 4, message[i], SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 135 + i * 20, 17, 16777215, 9996);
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
            case 43:
                GameCore.player.onKey(keyCode);
                break;
            case 15:
            case 53:
                if (timer >= 1) {
                    handleEndKey(keyCode);
                }
                break;
            case 11:
            case 26:
            case 28:
            case 29:
            case 30:
            case 33:
            case 35:
            case 46:
            case 47:
            case 48:
            case 56:
            case 57:
            case 58:
                handleMenuScreenKey(keyCode);
                break;
            case 10:
                // OK shows the next line; after the last one play resumes with the HUD back.
                if ((keyCode == -5 || keyCode == 53) && cursorY >= 0) {
                    dialogueStep++;
                    if (dialogueStep >= scriptText[dialogueId].length) {
                        GameCore.instance.hudShown = true;
                        setGameStatus((byte) 7);
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void keyReleased(int keyCode) {
        if (gameStatus == 7 || gameStatus == 43) {
            GameCore.player.onKeyReleased(keyCode);
        }
        heldKeys.removeElement(new Integer(keyCode));
    }

    /**
     * Title menu: up and down move the cursor, OK chooses. 新游戏 starts stage 1 through the
     * loading statuses, 游戏中心 and 更多游戏 open the game center (its home page, or only the
     * recommended games), 音效 switches the music and 退出 ends the MIDlet.
     */
    void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
                menuCursor = (menuCursor + menuItems.length - 1) % menuItems.length;
                break;
            case -2:
            case 56:
                menuCursor = (menuCursor + 1) % menuItems.length;
                break;
            case -5:
            case 53:
                switch (menuCursor) {
                    case 0:
                        SoundPlayer.stopAll();
                        startNewGame();
                        break;
                    case 1:
                        continueGame();
                        break;
                    case 2:
                        GameFacade.init(GameMIDlet.instance, GameMIDlet.instance);
                        break;
                    case 3:
                        GameFacade.init(GameMIDlet.instance);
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

    /**
     * 继续游戏: loads the save and starts the stage it reached, the first one unlocked and not
     * cleared (the last one when all are cleared), with the saved level, gold, bag and equipment.
     * With no save it says so and stays on the title.
     */
    static void continueGame() {
        if (!itemScreen.loadGame()) {
            showMessage(new String[]{"没有存档"}, (byte) 2);
            return;
        }
        SoundPlayer.stopAll();
        startStage(nextStage() < 0 ? 5 : nextStage());
    }

    /**
     * The in-game menu (11) and the screens it opens, over a black screen: the list of entries,
     * ItemScreen's panels for the bag (26, 29, 35, 55-57), the shop (46, 28, 30, 33) and the
     * equipment (58), the status screen (47) and LevelView's map of the city (48).
     */
    void paintMenuScreen() {
        int x = SpriteRenderer.offsetX + PANEL_X;
        int y = SpriteRenderer.offsetY + PANEL_Y;
        switch (gameStatus) {
            case 11:
                Renderer.addText((byte) 4, "菜单", SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 30, 17, 16777215, 10);
                for (int i = 0; i < pauseItems.length; i++) {
                    String item = pauseItems[i];
                    if (i == 8) {
                        item = item + (GameCore.soundOn ? "：开" : "：关");
                    }
                    Renderer.addText((byte) 4, item, SpriteRenderer.offsetX + 120, SpriteRenderer.offsetY + 66 + i * 26, 17, i == pauseCursor ? 16776960 : 16777215, 10);
                }
                drawSoftKeys(0, 1, 10);
                break;
            case 26:
                itemScreen.drawDetailPanel(x, y, false);
                break;
            case 28:
                itemScreen.drawConfirmDialog(x, y);
                break;
            case 29:
                itemScreen.drawDetailPanel(x, y, false);
                itemScreen.drawTabs(x, y, false);
                break;
            case 30:
                itemScreen.drawBuyResult(x, y);
                break;
            case 33:
                // The popup has a single text strip, the one of 30, so the shortage is written
                // over it.
                itemScreen.drawBuyResult(x, y);
                Renderer.addRectBool((byte) 1, x + 50, y + 84, 80, 16, true, 20, 0, 41);
                Renderer.addText((byte) 4, "金钱不足！", x + 90, y + 84, 17, 16777215, 42);
                break;
            case 35:
            case 55:
                itemScreen.drawEnhanceDialog(x, y);
                break;
            case 46:
                itemScreen.drawDetailPanel(x, y, true);
                break;
            case 47:
                itemScreen.drawStatusScreen(x, y);
                break;
            case 48:
                LevelView.drawMapPanel(SpriteRenderer.offsetX, SpriteRenderer.offsetY);
                drawSoftKeys(-1, 1, 10);
                break;
            case 56:
                itemScreen.drawEnhanceSuccess(x, y);
                break;
            case 57:
                itemScreen.drawEnhanceFailure(x, y);
                break;
            case 58:
                itemScreen.drawEquipmentScreen(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Keys of the in-game menu and its screens; each item screen takes them through its
     * ItemScreen handler. The status screen and the map go back to the menu with the right soft
     * key.
     */
    void handleMenuScreenKey(int keyCode) {
        switch (gameStatus) {
            case 11:
                handlePauseKey(keyCode);
                break;
            case 26:
                itemScreen.handleDetailKey(keyCode, false);
                break;
            case 28:
                itemScreen.handleShopKey(keyCode);
                break;
            case 29:
                itemScreen.handleActionKey(keyCode);
                break;
            case 30:
            case 33:
                itemScreen.handleBuyResultKey(keyCode);
                break;
            case 35:
                itemScreen.handleEnhanceKey(keyCode);
                break;
            case 46:
                itemScreen.handleDetailKey(keyCode, true);
                break;
            case 56:
            case 57:
                itemScreen.handleEnhanceResultKey(keyCode);
                break;
            case 58:
                itemScreen.handleEquipmentKey(keyCode);
                break;
            default:
                if (keyCode == -7) {
                    setGameStatus((byte) 11);
                }
                break;
        }
    }

    /**
     * In-game menu: up and down move the cursor, OK or the left soft key chooses, the right soft
     * key goes back to the game. 离开关卡 leaves like Hero's key 0 (status 13); 音效 switches the
     * stage music.
     */
    void handlePauseKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
                pauseCursor = (pauseCursor + pauseItems.length - 1) % pauseItems.length;
                break;
            case -2:
            case 56:
                pauseCursor = (pauseCursor + 1) % pauseItems.length;
                break;
            case -7:
                setGameStatus((byte) 7);
                break;
            case -6:
            case -5:
            case 53:
                switch (pauseCursor) {
                    case 0:
                        setGameStatus((byte) 26);
                        break;
                    case 1:
                        setGameStatus((byte) 46);
                        break;
                    case 2:
                        setGameStatus((byte) 58);
                        break;
                    case 3:
                        setGameStatus((byte) 47);
                        break;
                    case 4:
                        GameCore.canvas.updateMapScroll();
                        setGameStatus((byte) 48);
                        break;
                    case 5:
                        showMessage(new String[]{itemScreen.saveGame() ? "游戏已保存" : "保存失败"}, (byte) 11);
                        break;
                    case 6:
                        setGameStatus((byte) 7);
                        break;
                    case 7:
                        playing = false;
                        GameCore.canvas.release();
                        setGameStatus((byte) 13);
                        break;
                    case 8:
                        GameCore.soundOn = !GameCore.soundOn;
                        if (GameCore.soundOn) {
                            SoundPlayer.playTrack(GameCore.stageIndex + 1);
                        } else {
                            SoundPlayer.stopAll();
                        }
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
