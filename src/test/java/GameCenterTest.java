/*
 * Runs the game center end to end inside the emulator. Screens are opened from the game's title
 * menu and driven by phone key codes, while a local game-center server on port 18099 holds the
 * data. Setup seeds twelve players with scores and hooks the emulator's message listener to record
 * platformRequest URLs. Each test reads screen state from GameCenterCanvas.screenStack and its
 * lists, and leaveTheGameCenter backs out to the title menu after every test. The helpers wait by
 * polling with sleeps, so the timing all sits in await, changed and keys; the rules tests call
 * parsing, paging, encoding and signing directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.game.AccountSettingScreen;
import app.game.AchievementPage;
import app.game.Button;
import app.game.DynamicsPage;
import app.game.GameCenterCanvas;
import app.game.IconTextItem;
import app.game.InputScreen;
import app.game.ItemInfo;
import app.game.ItemList;
import app.game.ItemListScreen;
import app.game.ListItem2;
import app.game.MainMenuScreen;
import app.game.Option;
import app.game.RankPageScreen;
import app.game.RankScreen;
import app.game.RankingScreen;
import app.game.RecommendScreen;
import app.game.RecordInfo;
import app.game.SharingScreen;
import app.game.TextAreaListItem;
import app.game.TextPopup;
import app.game.UrlEncoder;
import app.game.UserInfo;
import app.game.Util;
import game.sdk.GameFacade;
import harness.EmulatorRunner;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.GameCenterServer;

/**
 * The game center as the game opens it from its title menu (GameFacade, then GameCenterCanvas's
 * screens driven by the phone's keys) against the server stand-in on 18099, which test.jad names.
 */
@RunWith(EmulatorRunner.class)
public class GameCenterTest {
    /**
     * Key codes as the canvases receive them; BACK is used as the right soft key that closes
     * popups and leaves screens.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, BACK = -7;
    private static final String SERVER = "http://127.0.0.1:18099";
    private static GameCenterServer server;
    /**
     * Read from the application properties; the signing test rebuilds the expected signature from
     * it.
     */
    private static String secret;
    /** What the phone was asked to open with platformRequest. */
    private static final Vector platformRequests = new Vector();

    @BeforeClass
    public static void startServer() throws Exception {
        // Null when a server already listens on the port, so stopServer stops only a server
        // started here.
        server = Boot.server();
        // The game starts as on the phone; it hands in the keys and soft-key codes.
        Boot.game();
        secret = TestMIDlet.instance.getAppProperty("GameCenter-Secret");
        GameCenterCanvas.serverUrl = SERVER + "/";
        // An empty line id and no current user make the class start signed out.
        GameFacade.setCallingLineId("");
        GameCenterCanvas.currentUser = null;
        // Twelve players with a score on the total board and on stage 1 (two pages of ten), which
        // also makes 24 movements.
        for (int i = 1; i <= 12; i++) {
            // Seeded player i scores 9*i on board 0 and 7*i on board 1, so player 12 has 108 and
            // 84; rankings get a known order and span two pages of ten.
            String[] p = player(i);
            call(p, "/op/games/1001/leaderboards/", "leaderboard_id=0&score=" + i * 9);
            call(p, "/op/games/1001/leaderboards/", "leaderboard_id=1&score=" + i * 7);
        }
        // The emulator's own report of a platformRequest, heard outside the phone's class loader.
        ClassLoader loader = GameCenterTest.class.getClassLoader();
        // Both message classes are exempted through this loader method before they are loaded, so
        // the Message class the test registers with is the one the emulator reports through.
        Method shared = loader.getClass().getMethod("disableClassPreporcessing", new Class[]{String.class});
        shared.invoke(loader, new Object[]{"org.microemu.app.ui.Message"});
        shared.invoke(loader, new Object[]{"org.microemu.app.ui.MessageListener"});
        Class listener = loader.loadClass("org.microemu.app.ui.MessageListener");
        loader.loadClass("org.microemu.app.ui.Message").getMethod("addListener", new Class[]{listener}).invoke(null, new Object[]{
            Proxy.newProxyInstance(loader, new Class[]{listener}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("showMessage")) {
                        // Only the third showMessage argument, the message text, is kept; the
                        // download test matches it against the whole sentence.
                        platformRequests.addElement(args[2]);
                    }
                    return null;
                }
            })});
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
        // The game goes on signed out, as it started.
        GameCenterCanvas.currentUser = null;
    }

    @After
    public void leaveTheGameCenter() throws Exception {
        // If no game center canvas was ever made, there is nothing to leave.
        if (GameCenterCanvas.instance == null) {
            return;
        }
        // The right soft key closes a popup and goes up a level until it leaves the game center.
        for (int i = 0; i < 6 && GameCenterCanvas.instance.pendingState != -1; i++) {
            keys(BACK);
        }
        // The title menu is back and takes the keys.
        for (int i = 0; i < 30 && current() != GameCanvas.instance; i++) {
            Thread.sleep(100);
        }
        assertSame(GameCanvas.instance, current());
        // DOWN (-2) from cursor 0 must move it to 1, showing that the title menu handles keys
        // again.
        GameCanvas.instance.menuCursor = 0;
        GameCanvas.instance.keyPressed(-2);
        assertEquals(1, GameCanvas.instance.menuCursor);
        // The game center's frame loop ends within a frame; the keys of its last frame are dropped.
        Thread.sleep(300);
        // Both pending actions are zeroed so that a key meant for the closed canvas cannot reach
        // the next test.
        app.game.GameCanvas.pressedAction = 0;
        app.game.GameCanvas.pressedActionSecond = 0;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void registersAndPagesThroughPlayerAndFriendMovements() throws Exception {
        // With no current user, opening must create a session, which the next assertion checks.
        GameCenterCanvas.currentUser = null;
        DynamicsPage home = open();
        assertTrue(GameFacade.hasSession());
        assertSame(GameMIDlet.instance, GameCenterCanvas.platformCallback);
        assertTrue(text(home.headerPanel).startsWith(GameCenterCanvas.currentUser.userName + " (修改)"));
        Vector page1 = rows(home.playerList);
        // Ten movement rows plus the pager row, whose only link on page 1 is 下一页.
        assertEquals(11, page1.size());
        assertEquals("下一页", page1.lastElement());
        // Down into the list, down to the pager row, fire.
        ItemList before = home.playerList;
        // The first DOWN enters the list and ten more reach the pager row, the eleventh row, where
        // FIRE turns to page 2.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        // changed waits until playerList is a new list object, so the page reload has finished.
        ItemList list = changed(before, home, "playerList");
        assertEquals(2, GameCenterCanvas.currentPage);
        assertFalse(page1.firstElement().equals(rows(list).firstElement()));
        // Page 2 has pages on both sides, so its pager row carries both links.
        assertTrue(rows(list).contains("上一页 下一页"));
        befriend(3);
        // Up to the tab bar, right to 好友动态.
        keys(UP, RIGHT);
        // Null as the old list accepts the first non-null friendList, which appears once the tab
        // has loaded.
        ItemList friends = changed(null, home, "friendList");
        // The befriend call above must show as a movement naming player 3's uid and the current
        // user's name.
        assertTrue(rows(friends).contains("玩家" + player(3)[0] + "和" + GameCenterCanvas.currentUser.userName + "成为了好友"));
    }

    @Test
    public void theNicknameIsChangedAndAnEmptyOneIsRefused() throws Exception {
        open();
        // Fills the game center's input box and calls its listener with action 1, as OK does,
        // without going through keys.
        InputScreen box = GameCenterCanvas.getInputBox();
        box.getTextField().setString("英雄 一号");
        // What the input box's OK does.
        box.listener.onAction(box, 1);
        assertEquals("英雄 一号", GameCenterCanvas.currentUser.userName);
        assertEquals("昵称修改成功", popup());
        assertTrue(text(((DynamicsPage) GameCenterCanvas.screenStack[0]).headerPanel).startsWith("英雄 一号"));
        // Queried as another player, so the new name reached the server and not only the local
        // user.
        assertTrue(call(player(1), "/op/friend_requests/friend_query", "pageNo=1&pageSize=10&name=英雄").indexOf("<name>英雄 一号</name>") > 0);
        box.getTextField().setString("");
        box.listener.onAction(box, 1);
        // The refusal must leave currentUser's name as it was.
        assertTrue(popup().startsWith("输入的昵称长度请大于4"));
        assertEquals("英雄 一号", GameCenterCanvas.currentUser.userName);
    }

    @Test
    public void theMenuGridEnablesTheCellsTheServerFlags() throws Exception {
        // Copies the server's data with the challenger and sharing modules switched off, then
        // serves the copy from a second server on 18098.
        String data = new String(Files.readAllBytes(new File("stubs/gamecenter.txt").toPath()), "UTF-8");
        File flags = File.createTempFile("gamecenter", ".txt");
        flags.deleteOnExit();
        FileOutputStream out = new FileOutputStream(flags);
        out.write(data.replace("module|challenger|true", "module|challenger|false").replace("module|sharing|true", "module|sharing|false").getBytes("UTF-8"));
        out.close();
        GameCenterServer other = GameCenterServer.start(18098, flags.getPath());
        try {
            open();
            // The URL is switched only after open(), so the page loads from the normal server and
            // just the module flags are reloaded from the altered one; finally restores the URL
            // before the second server stops.
            GameCenterCanvas.serverUrl = "http://127.0.0.1:18098/";
            GameCenterCanvas.loadModulesEnabled();
        } finally {
            GameCenterCanvas.serverUrl = SERVER + "/";
            other.stop();
        }
        keys(MENU);
        MainMenuScreen menu = (MainMenuScreen) GameCenterCanvas.screenStack[1];
        ItemList grid = (ItemList) menu.children.elementAt(0);
        // Cells in row-major order of the 3x3 grid; the two false entries, index 2 (top right) and
        // index 8 (bottom right), are the switched-off modules.
        boolean[] expected = {true, true, false, true, true, true, true, true, false};
        for (int i = 0; i < 9; i++) {
            assertEquals(((Button) grid.items.elementAt(i)).text, expected[i], ((Button) grid.items.elementAt(i)).enabled);
        }
        // 挑战 (top right) does nothing; 成就 next to it opens.
        keys(UP, RIGHT, FIRE);
        assertSame(menu, GameCenterCanvas.screenStack[1]);
        assertEquals(0, GameCenterCanvas.instance.pendingState);
        keys(LEFT, FIRE);
        // An enabled cell closes the menu, emptying slot 1, and its page loads in slot 0.
        assertNull(GameCenterCanvas.screenStack[1]);
        await(AchievementPage.class);
    }

    @Test
    public void theLeaderboardTreeOpensAPagedLeaderboard() throws Exception {
        open();
        // Cell 0 of the grid opens the leaderboard tree.
        menu(0);
        RankScreen tree = (RankScreen) await(RankScreen.class);
        assertEquals("[总排行, 关卡排行]", rows((ItemList) tree.children.elementAt(0)).toString());
        // DOWN to the second entry and FIRE expand it into six stage boards; the next FIRE opens
        // the first of them.
        keys(DOWN, FIRE);
        assertEquals("[第1关, 第2关, 第3关, 第4关, 第5关, 第6关]", rows((ItemList) tree.children.elementAt(0)).toString());
        keys(FIRE);
        RankPageScreen board = (RankPageScreen) await(RankPageScreen.class);
        assertEquals("第1关", board.title2);
        Vector page1 = rows(board.rankList);
        // Twelve seeded scores on board 1: ten ranked rows and the pager row.
        assertEquals(11, page1.size());
        assertTrue(((String) page1.firstElement()).startsWith("1. "));
        ItemList before = board.rankList;
        // Ten DOWNs reach the pager row here; page 2 starts at rank 11 and, as the last page,
        // offers only the previous link.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        ItemList list = changed(before, board, "rankList");
        assertTrue(((String) rows(list).firstElement()).startsWith("11. "));
        assertEquals("上一页", rows(list).lastElement());
        keys(BACK);
        await(RankScreen.class);
    }

    @Test
    public void anUploadedScoreShowsInTheTotalAndFriendRankings() throws Exception {
        open();
        befriend(5);
        // answer[0] is the status, "0" on success, and answer[1] the message, which must echo the
        // score.
        String[] answer = GameFacade.uploadScore(99999);
        assertEquals("0", answer[0]);
        assertTrue(answer[1], answer[1].indexOf("99999") >= 0);
        // An unknown board id gives the fixed failure text in answer[1].
        assertEquals("上传成绩失败，请稍后再试", GameFacade.uploadScore(5, "no-such-board")[1]);
        menu(0);
        await(RankScreen.class);
        // FIRE on the first tree entry opens the total ranking.
        keys(FIRE);
        RankingScreen ranking = (RankingScreen) await(RankingScreen.class);
        Vector total = rows(ranking.totalMenu);
        String me = "1." + GameCenterCanvas.currentUser.userName;
        // 99999 beats every seeded total score (at most 12*9 = 108), so the current user must rank
        // first.
        assertTrue((String) total.firstElement(), ((String) total.firstElement()).startsWith(me));
        assertTrue(((String) total.firstElement()).indexOf("分数:99999") > 0);
        // The challenge link must be missing from the player's own row and present on the next
        // one.
        assertTrue(((String) total.firstElement()).indexOf("发起挑战") < 0);
        assertTrue(((String) total.elementAt(1)).indexOf("发起挑战") > 0);
        // RIGHT switches to the friend tab, where befriended player 5 must be listed.
        keys(RIGHT);
        Vector friends = rows(changed(null, ranking, "friendMenu"));
        assertTrue(((String) friends.firstElement()).startsWith(me));
        assertTrue(friends.toString(), friends.toString().indexOf(".玩家" + player(5)[0] + " ") > 0);
    }

    @Test
    public void achievementsShowUnlockedAndLockedOnesAfterAnUnlock() throws Exception {
        open();
        // The first unlock gives "0" and the points message; a repeat or an unknown id gives "1".
        String[] answer = GameFacade.unlockAchievement("4");
        assertEquals("0", answer[0]);
        assertEquals("恭喜获得成就【通过第4关】,成就点数+20", answer[1]);
        assertEquals("1", GameFacade.unlockAchievement("4")[0]);
        assertEquals("1", GameFacade.unlockAchievement("99")[0]);
        menu(1);
        AchievementPage page = (AchievementPage) await(AchievementPage.class);
        assertEquals(1, AchievementPage.unlockedAchievements.size());
        Option unlocked = (Option) AchievementPage.unlockedAchievements.elementAt(0);
        assertEquals("通过第4关", unlocked.title);
        assertEquals(20, unlocked.points);
        assertEquals(5, AchievementPage.lockedAchievements.size());
        Vector shown = rows((ItemList) page.children.elementAt(0));
        assertEquals(6, shown.size());
        // The unlocked row comes first, with its points and the first 16 characters of its unlock
        // date.
        assertTrue((String) shown.firstElement(), ((String) shown.firstElement()).startsWith("通过第4关 20 " + unlocked.unlockDate.substring(0, 16)));
        // Locked rows follow with title and description only.
        assertEquals("通过第1关 完成第1关的全部战斗", ((String) shown.elementAt(1)).trim());
    }

    @Test
    public void moreGamesListsTheRecommendedGamesOnceAndDownloadsThem() throws Exception {
        // Title entry 3 opens the recommendation page, with useCallback false on this route.
        title(3);
        assertFalse(GameCenterCanvas.useCallback);
        RecommendScreen games = (RecommendScreen) await(RecommendScreen.class);
        assertEquals("精品推荐", games.title2);
        assertEquals("[水果连连看 有1280人在玩 下载, 象棋对弈 有860人在玩 下载, 太空射击 有2315人在玩 下载, 赛车竞速 有540人在玩 下载]", rows(games.entryList).toString());
        // The first game's icon is the server's, not the fallback banner.
        assertFalse(pixel(((IconTextItem) games.entryList.items.elementAt(0)).icon) == pixel(Util.scaleImage(GameCenterCanvas.bannerImage, 40, 40)));
        // An icon the server lacks gives no image, and the page falls back to the banner.
        assertNull(GameCenterCanvas.loadImage(SERVER + "/icons/none.png"));
        // FIRE downloads the first game, then DOWN and FIRE the second; each must reach the
        // emulator as a platformRequest for its .jad URL.
        keys(FIRE, DOWN, FIRE);
        // Gives the requests time to reach the listener before the check.
        Thread.sleep(500);
        assertTrue(platformRequests.toString(), platformRequests.contains("MIDlet requests that the device handle the following URL: " + SERVER + "/download/game1.jad"));
        assertTrue(platformRequests.contains("MIDlet requests that the device handle the following URL: " + SERVER + "/download/game2.jad"));
        // The page MenuLoader built is the one shown, not a second copy.
        assertSame(games, GameCenterCanvas.screenStack[0]);
        keys(BACK);
    }

    @Test
    public void settingsSaveTheAccountAndSharingOpens() throws Exception {
        open();
        // Cell 7 opens account settings; actions 90 and 91 on the input box fill the name and the
        // password fields.
        menu(7);
        AccountSettingScreen settings = (AccountSettingScreen) await(AccountSettingScreen.class);
        InputScreen box = GameCenterCanvas.getInputBox();
        box.getTextField().setString("tester");
        box.listener.onAction(box, 90);
        box.getTextField().setString("pw123");
        box.listener.onAction(box, 91);
        assertEquals("tester", settings.nameField.text);
        // One asterisk per password character: five for pw123.
        assertEquals("*****", settings.passwordField.text);
        // Two DOWNs reach the save button; the server's install list must then hold the account as
        // name:password.
        keys(DOWN, DOWN, FIRE);
        assertEquals("设置已保存", popup());
        String list = call(me(), "/op/user/user_install_list", null);
        assertTrue(list, list.indexOf("<cfgDetails><configId>account</configId><configName>游戏账号</configName><configValue>tester:pw123</configValue></cfgDetails>") > 0);
        // FIRE closes the popup and BACK leaves settings for the home page.
        keys(FIRE, BACK);
        await(DynamicsPage.class);
        // Reopened, the screen shows what was saved.
        menu(7);
        settings = (AccountSettingScreen) await(AccountSettingScreen.class);
        assertEquals("tester", settings.nameField.text);
        assertEquals("*****", settings.passwordField.text);
        keys(BACK);
        await(DynamicsPage.class);
        // Cell 8 opens sharing.
        menu(8);
        SharingScreen sharing = (SharingScreen) await(SharingScreen.class);
        assertEquals("分享", sharing.title2);
        assertEquals("账号:", sharing.nameField.label);
    }

    @Test
    public void theConfigurationCallsSetTheLineIdTheDebugSwitchAndTheSession() throws Exception {
        UserInfo saved = GameCenterCanvas.currentUser;
        try {
            open();
            // Snapshot of the top 60 pixel rows with no test number set, for comparison once one
            // is set.
            int[] plain = screen();
            GameFacade.setCallingLineId("13922223333");
            // The canvas warns while a test number is set.
            assertFalse(java.util.Arrays.equals(plain, screen()));
            GameFacade.autoRegisterWithRetry();
            assertTrue(GameFacade.hasSession());
            // The uid must match the one the server gives for that phone number when asked
            // directly.
            assertEquals(player("13922223333")[0], GameCenterCanvas.currentUser.userId);
            // Nothing listens on port 1, so registration fails, the session is dropped and a
            // connection-failure popup shows.
            GameCenterCanvas.serverUrl = "http://127.0.0.1:1/";
            GameFacade.autoRegisterWithRetry();
            assertFalse(GameFacade.hasSession());
            assertTrue(popup().startsWith("连接失败,请修改网络设置"));
        } finally {
            GameCenterCanvas.serverUrl = SERVER + "/";
            GameFacade.setCallingLineId("");
            GameCenterCanvas.currentUser = saved;
        }
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void theParserReadsItemsAndPaging() throws Exception {
        // One element of each kind the parser maps (user, game, gameInfo, leaderboard); the paging
        // attributes on users set totalPages and currentPage.
        String xml = "<r><status>0</status><users pagecount=\"3\" currentPage=\"2\"><user><uid>7</uid>"
                + "<name>A&amp;B</name><score>12</score><rank>4</rank><completeDate>2026-01-02 03:04:05</completeDate></user></users>"
                + "<game><productName>G1</productName></game><gameInfo><productName>G2</productName><userNum>5</userNum></gameInfo>"
                + "<leaderboard leaderboardId=\"9\" parent=\"-1\"><title>T</title><type>1</type></leaderboard></r>";
        Vector items = GameCenterCanvas.parseResponse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(4, items.size());
        assertEquals(3, GameCenterCanvas.totalPages);
        assertEquals(2, GameCenterCanvas.currentPage);
        UserInfo user = (UserInfo) items.elementAt(0);
        // The name's &amp; arrives decoded as &.
        assertEquals("7 A&B 12 4 2026-01-02 03:04:05", user.userId + " " + user.userName + " " + user.score + " " + user.rank + " " + user.time);
        assertEquals("G1", ((RecordInfo) items.elementAt(1)).title);
        assertEquals("G2 5", ((RecordInfo) items.elementAt(2)).title + " " + ((RecordInfo) items.elementAt(2)).playerCount);
        ItemInfo board = (ItemInfo) items.elementAt(3);
        // leaderboardId goes to rankType, the parent attribute to parent, and type to rankPeriod.
        assertEquals("9 -1 T 1", board.rankType + " " + board.parent + " " + board.title + " " + board.rankPeriod);
        // A non-zero status gives no items, and totalPages falls back to 1 though the reply claims
        // five pages.
        String failed = "<r><status>1003</status><users pagecount=\"5\" currentPage=\"5\"><user><uid>7</uid></user></users></r>";
        assertEquals(0, GameCenterCanvas.parseResponse(new ByteArrayInputStream(failed.getBytes("UTF-8"))).size());
        assertEquals(1, GameCenterCanvas.totalPages);
    }

    @Test
    public void thePagerRowLinksThePagesAroundTheCurrentOne() {
        // pager(pages, current): a middle page gets both links, the first page only the next link,
        // the last only the previous one, and a single page no row.
        assertEquals("上一页 下一页", pager(3, 2));
        assertEquals("下一页", pager(3, 1));
        assertEquals("上一页", pager(3, 3));
        assertNull(pager(1, 1));
    }

    @Test
    public void requestsAreUrlEncodedAndSignedWithHmacSha1() throws Exception {
        // UTF-8 bytes become %XX, a space becomes +, the characters * - _ . stay, and & is escaped
        // as %26.
        assertEquals("name=%E8%8B%B1%E9%9B%84+%E4%B8%80%E5%8F%B7*-_.%26", UrlEncoder.encode("name=英雄 一号*-_.&", "UTF-8"));
        // An encoding the phone lacks falls back to its own for every character.
        assertEquals("name=%E8%8B%B1%E9%9B%84+%E4%B8%80%E5%8F%B7", UrlEncoder.encode("name=英雄 一号", "no-such-encoding"));
        // JDK HMAC-SHA1 of the text, Base64-encoded, as the reference Util.hmacSha1 must match.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("k&".getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal("数据".getBytes("UTF-8"))), Util.hmacSha1("数据", "k&"));
        // One request as the server receives it; the server fails the first try, and the request is sent again.
        final ServerSocket capture = new ServerSocket(18097, 1, InetAddress.getByName("127.0.0.1"));
        final Vector seen = new Vector();
        new Thread() {
            public void run() {
                try {
                    Socket busy = capture.accept();
                    new BufferedReader(new InputStreamReader(busy.getInputStream(), "UTF-8")).readLine();
                    busy.getOutputStream().write("HTTP/1.0 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                    busy.close();
                    Socket socket = capture.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    // Header lines only; the blank line ends them.
                    for (String line; (line = in.readLine()) != null && line.length() > 0; ) {
                        seen.addElement(line);
                    }
                    byte[] body = "<r><status>0</status><message>ok</message></r>".getBytes("UTF-8");
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
                    out.write(body);
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // A fake user supplies the UID and UB headers.
        UserInfo user = new UserInfo();
        user.userId = "42";
        user.sessionToken = "ub";
        UserInfo saved = GameCenterCanvas.currentUser;
        GameCenterCanvas.currentUser = user;
        GameCenterCanvas.serverUrl = "http://127.0.0.1:18097/";
        try {
            GameCenterCanvas.sendMessage("7", "你好 世界");
        } finally {
            GameCenterCanvas.serverUrl = SERVER + "/";
            GameCenterCanvas.currentUser = saved;
            capture.close();
        }
        // The request line carries the /cmgcenter prefix and the encoded query.
        assertEquals("GET /cmgcenter/op/message/send_message?friendId=7&message=%E4%BD%A0%E5%A5%BD+%E4%B8%96%E7%95%8C HTTP/1.1", seen.firstElement());
        // The signed text is path, secret, method and the unencoded query joined by '+', keyed
        // with the secret followed by '&'.
        assertTrue(seen.toString(), seen.contains("X-OF-Signature: " + Util.hmacSha1("/op/message/send_message+" + secret + "+GET+friendId=7&message=你好 世界", secret + "&")));
        assertTrue(seen.contains("X-OF-Key: " + TestMIDlet.instance.getAppProperty("GameCenter-Key")));
        assertTrue(seen.contains("UID: 42"));
        assertTrue(seen.contains("UB: ub"));
    }

    // ------------------------------------------------------------------ helpers

    /** 游戏中心 on the title menu: the game center opens on its home page. */
    private static DynamicsPage open() throws Exception {
        // Title entry 2 opens the game center.
        title(2);
        return (DynamicsPage) await(DynamicsPage.class);
    }

    /** OK on the title menu's entry; the game center's canvas takes the screen. */
    private static void title(int entry) throws Exception {
        // Sets game status 2 and the cursor, then presses FIRE (-5); waits up to three seconds for
        // app.game.GameCanvas, the game center's canvas, to be current instead of the game's own
        // GameCanvas.
        GameCanvas.setGameStatus((byte) 2);
        GameCanvas.instance.menuCursor = entry;
        GameCanvas.instance.keyPressed(-5);
        for (int i = 0; i < 30 && !(current() instanceof app.game.GameCanvas); i++) {
            Thread.sleep(100);
        }
        assertTrue(current() instanceof app.game.GameCanvas);
    }

    private static Object current() {
        return Display.getDisplay(GameMIDlet.instance).getCurrent();
    }

    /** Waits for the page of that type, then for its loading to end. */
    private static Object await(Class type) throws Exception {
        // Up to 100 polls of 100 ms, about ten seconds; the extra 300 ms after a match lets the
        // page finish loading.
        for (int i = 0; i < 100; i++) {
            Object page = GameCenterCanvas.screenStack[0];
            if (type.isInstance(page)) {
                Thread.sleep(300);
                return page;
            }
            Thread.sleep(100);
        }
        fail("no " + type.getName() + " but " + GameCenterCanvas.screenStack[0]);
        return null;
    }

    /** Waits until the page's list field holds a list other than before. */
    private static ItemList changed(ItemList before, Object page, String field) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Read by reflection, so the field has to be public.
            ItemList now = (ItemList) page.getClass().getField(field).get(page);
            if (now != null && now != before) {
                Thread.sleep(300);
                return now;
            }
            Thread.sleep(100);
        }
        fail("the " + field + " was not rebuilt");
        return null;
    }

    /** Phone keys, one per frame and a bit. */
    private static void keys(int... codes) throws Exception {
        // The 250 ms after each key lets the game center handle it in its own frame before the
        // next one.
        for (int i = 0; i < codes.length; i++) {
            ((app.game.GameCanvas) current()).keyPressed(codes[i]);
            Thread.sleep(250);
        }
    }

    /** The menu key, then the arrows from the middle cell to the cell, then fire. */
    private static void menu(int cell) throws Exception {
        keys(MENU);
        assertTrue(GameCenterCanvas.screenStack[1] instanceof MainMenuScreen);
        // The cursor starts on the middle cell 4 of the 3x3 grid; row offset cell/3-1 and column
        // offset cell%3-1 are walked one key at a time, so cell 7 takes one DOWN and cell 0 takes
        // UP then LEFT.
        for (int r = cell / 3 - 1; r != 0; r -= r > 0 ? 1 : -1) {
            keys(r > 0 ? DOWN : UP);
        }
        for (int c = cell % 3 - 1; c != 0; c -= c > 0 ? 1 : -1) {
            keys(c > 0 ? RIGHT : LEFT);
        }
        keys(FIRE);
    }

    /** The text of the popup on top. */
    private static String popup() {
        // Slot 1 of screenStack holds the overlay; the cast fails the test when no popup is shown.
        TextPopup popup = (TextPopup) GameCenterCanvas.screenStack[1];
        return text((ItemList) popup.children.elementAt(0)).trim();
    }

    /** One string per row of a list: the row's texts, space-separated. */
    private static Vector rows(ItemList list) {
        Vector rows = new Vector();
        for (int i = 0; i < list.items.size(); i++) {
            ListItem2 row = (ListItem2) list.items.elementAt(i);
            // Text-area and icon rows keep their text in a nested list; plain rows use their own
            // text.
            rows.addElement(row instanceof TextAreaListItem ? text(((TextAreaListItem) row).panel).trim()
                    : row instanceof IconTextItem ? text(((IconTextItem) row).textBlock).trim() : row.text);
        }
        return rows;
    }

    private static String text(IconTextItem item) {
        return text(item.textBlock).trim();
    }

    private static String text(ItemList panel) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < panel.items.size(); i++) {
            String t = ((ListItem2) panel.items.elementAt(i)).text;
            // Empty pieces are skipped; each kept piece is followed by a space, which callers
            // trim.
            if (t != null && t.length() > 0) {
                sb.append(t).append(' ');
            }
        }
        return sb.toString();
    }

    /** The links of the pager row Util.layoutItems adds, or null when it adds none. */
    private static String pager(int pages, int current) {
        // A fresh, empty list, so only the pager row can appear; the row must have touchState 1,
        // and its links are joined by spaces.
        ItemList list = new ItemListScreen();
        list.setWidth(160);
        Util.layoutItems(list, 176, pages, current);
        if (list.items.size() == 0) {
            return null;
        }
        TextAreaListItem row = (TextAreaListItem) list.items.elementAt(0);
        assertEquals(1, row.touchState);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < row.panel.itemList.size(); i++) {
            sb.append(i > 0 ? " " : "").append(((ListItem2) row.panel.itemList.elementAt(i)).text);
        }
        return sb.toString();
    }

    /** The game center's canvas painted into an image. */
    private static int[] screen() throws Exception {
        Thread.sleep(200);
        app.game.GameCanvas canvas = (app.game.GameCanvas) current();
        // Paints the canvas off screen and keeps only the top 60 pixel rows for comparison.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[image.getWidth() * 60];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), 60);
        return rgb;
    }

    private static int pixel(Image image) {
        int[] rgb = new int[1];
        // A single pixel at (20, 20) is what the tests compare between two images.
        image.getRGB(rgb, 0, 1, 20, 20, 1, 1);
        return rgb[0];
    }

    /** Another player's {uid, ub}: seeded player n, or the player with that phone number. */
    private static String[] player(int n) throws Exception {
        // Seeded phone numbers are 139111100 plus n padded to two digits: player 3 is 13911110003,
        // player 12 is 13911110012.
        return player("139111100" + (n < 10 ? "0" : "") + n);
    }

    private static String[] player(String phone) throws Exception {
        // auto_reg with the phone in x-up-calling-line-id is relied on to give the same uid for
        // the same number, so player(n) can be called repeatedly.
        String reply = request(null, "/op/games/1001/auto_reg", null, phone);
        return new String[]{between(reply, "<uid>", "</uid>"), between(reply, "<ub>", "</ub>")};
    }

    /** The game center's own player, {uid, ub}. */
    private static String[] me() {
        return new String[]{GameCenterCanvas.currentUser.userId, GameCenterCanvas.currentUser.sessionToken};
    }

    /** Makes seeded player n and the game center's player friends. */
    private static void befriend(int n) throws Exception {
        String[] other = player(n);
        // Player n asks and the game center's player accepts, so both sides of the friendship are
        // made.
        call(other, "/op/friend_requests/friend_add", "friendId=" + me()[0]);
        call(me(), "/op/friend_requests/friend_accept", "friendId=" + other[0]);
    }

    private static String call(String[] as, String path, String query) throws Exception {
        return request(as, path, query, null);
    }

    private static String request(String[] as, String path, String query, String phone) throws Exception {
        // Paths get the /cmgcenter prefix; each pair is encoded whole and its %3D turned back to
        // =, so "name=英雄" becomes name=%E8%8B%B1%E9%9B%84.
        StringBuffer url = new StringBuffer(SERVER + "/cmgcenter" + path);
        if (query != null) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                url.append(i == 0 ? '?' : '&').append(URLEncoder.encode(pairs[i], "UTF-8").replace("%3D", "="));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        // UID and UB identify the acting player; with null the request carries neither.
        if (as != null) {
            c.setRequestProperty("UID", as[0]);
            c.setRequestProperty("UB", as[1]);
        }
        if (phone != null) {
            c.setRequestProperty("x-up-calling-line-id", phone);
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Stops when read returns -1, or 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), "UTF-8");
    }

    private static String between(String s, String a, String b) {
        // Text between the first a and the first b; both have to occur, with a before b.
        return s.substring(s.indexOf(a) + a.length(), s.indexOf(b));
    }
}
