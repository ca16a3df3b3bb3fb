/*
 * Every test follows the same pattern. It first builds server-side state through direct
 * GameCenterCanvas calls made under other players' sessions. It then opens the game center as one
 * player and steps it one frame at a time: press and tap set key or pointer fields for a frame,
 * type hands over input-box text, and settle runs empty frames until the requested state is
 * entered and loading is off. The helpers share static state: the server started once for the
 * class, the reflected loading flag, the canvases' static fields and GameFacade's session. as()
 * must come before any direct call, open() before go, press or tap, and each phone-number prefix
 * is used by one test only, because the server keeps players in memory across tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.game.AddFriendScreen;
import app.game.ChallengeInfo;
import app.game.ChallengeScreen;
import app.game.ComposeScreen;
import app.game.ConfirmScreen;
import app.game.Element;
import app.game.FriendHomeScreen;
import app.game.FriendsScreen;
import app.game.GameCenterCanvas;
import app.game.GameSettings;
import app.game.ItemList;
import app.game.Layout;
import app.game.ListItem2;
import app.game.MessageDetailScreen;
import app.game.MessageScreen;
import app.game.ProfileInfo;
import app.game.RankPageScreen;
import app.game.ScoreScreen;
import app.game.SearchResultScreen;
import app.game.TextAreaListItem;
import app.game.TextPopup;
import app.game.UserInfo;
import app.game.Util;
import game.sdk.GameFacade;
import harness.EmulatorRunner;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.GameCenterServer;

/**
 * Friends, messages and challenges, walked through the game center as a player does: GameFacade
 * opens it, states are entered as its menu enters them, and keys go through the canvas frame by
 * frame. The other players act through GameCenterCanvas under their own calling line ids.
 */
@RunWith(EmulatorRunner.class)
public class SocialTest {
    /**
     * Action codes that press writes into app.game.GameCanvas for a single frame.
     */
    private static final int UP = 1;
    private static final int RIGHT = 5;
    private static final int DOWN = 6;
    private static final int FIRE = 8;
    private static final int BACK = 98;

    /**
     * Started once for the whole class. Its in-memory players, friends and messages carry over
     * from test to test, which is why every test registers its own phone numbers.
     */
    private static GameCenterServer server;
    /**
     * Reflective handle on GameCenterCanvas's loading field. settle reads it with
     * getBoolean(null), so the field must be static.
     */
    private static Field loading;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Boot.server();
        Boot.game();
        // The client's server address comes from the running MIDlet's GameCenter-Server
        // application property, which is set by the JAD that EmulatorRunner passes to the
        // emulator.
        GameCenterCanvas.serverUrl = TestMIDlet.instance.getAppProperty("GameCenter-Server");
        // getDeclaredField together with setAccessible reaches the field whatever its access
        // modifier.
        loading = GameCenterCanvas.class.getDeclaredField("loading");
        loading.setAccessible(true);
    }

    @AfterClass
    public static void stopServer() {
        // Null when startServer failed before the assignment. AfterClass still runs in that case.
        if (server != null) {
            server.stop();
        }
    }

    /** Registers (or signs back in) the player with this phone number. */
    private static UserInfo as(String phone) {
        // Calling this again with a number used before gives back the same player. The tests rely
        // on that when they switch sessions (a, then b, then a again), for example when b's
        // request is later accepted under a's session.
        GameFacade.setCallingLineId(phone);
        GameFacade.autoRegisterWithRetry();
        assertTrue(GameFacade.hasSession());
        // The tests use the returned user only for its userId and userName.
        return GameCenterCanvas.currentUser;
    }

    /** Opens the game center as that player from the game's title menu, and waits for its home page. */
    private static void open(String phone) throws Exception {
        as(phone);
        // Puts the game on its title menu with the cursor on the third entry (index 2), then
        // presses one key on it.
        GameCanvas.setGameStatus((byte) 2);
        GameCanvas.instance.menuCursor = 2;
        GameCanvas.instance.keyPressed(-5);
        // The test runs the frames itself: the canvas's own loop is stopped.
        app.game.GameCanvas.stopped = true;
        // A pause so the canvas's own loop, now told to stop, is out of the way before settle runs
        // frames from this thread.
        Thread.sleep(250);
        settle();
        // settle returns only when currentState equals pendingState, so this checks that the
        // request made by the menu led to state 0, the home page.
        assertEquals(0, GameCenterCanvas.instance.currentState);
    }

    /** The game, called back by the game center, loads the stage of this index and plays it. */
    private static void assertStage(int index) {
        // These are the game's own canvas and status, not the game center's. Exactly four ticks
        // must take status 4 to 7, so a change in how many frames loading takes breaks this check.
        assertEquals(4, GameCanvas.gameStatus);
        for (int i = 0; i < 4; i++) {
            GameCanvas.instance.tick();
        }
        assertEquals(7, GameCanvas.gameStatus);
        assertEquals(index, GameCore.stageIndex);
    }

    /** Enters a state as the menu and the screens do, and waits until its page is built. */
    private static Element go(int state) throws Exception {
        // Without this reset, settle's exit condition would already hold and go would return the
        // old page unchanged. Passing through state 0 forces the page to be built again.
        if (GameCenterCanvas.instance.currentState == state) {
            // Coming back to a page builds it anew, as leaving through the home page does.
            GameCenterCanvas.instance.pendingState = 0;
            settle();
        }
        // The canvas acts on pendingState during a tick. screenStack[0] is the page itself, and
        // message boxes sit above it at index 1 (see popup).
        GameCenterCanvas.instance.pendingState = state;
        settle();
        return GameCenterCanvas.screenStack[0];
    }

    /** Runs frames with no key until a requested state is entered and nothing is loading. */
    private static void settle() throws Exception {
        // Up to 500 frames with a 20 ms pause after each, about 10 s plus the frames' own time,
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            GameCenterCanvas.instance.tick();
            // Both conditions are needed. A state can be entered while its page data is still
            // loading, and loading can end before the requested state is entered.
            if (GameCenterCanvas.instance.currentState == GameCenterCanvas.instance.pendingState
                    && !loading.getBoolean(null)) {
                return;
            }
            // The pause lets background work that set loading finish between frames.
            Thread.sleep(20);
        }
        fail("the game center is still loading");
    }

    /** One frame with a key pressed, then whatever it started is waited for. */
    private static void press(int action) throws Exception {
        // Both the first and second action fields are set for one tick only and then cleared, so
        // the key acts exactly once. Frames run by settle see no key.
        app.game.GameCanvas.pressedAction = action;
        app.game.GameCanvas.pressedActionSecond = action;
        GameCenterCanvas.instance.tick();
        app.game.GameCanvas.pressedAction = 0;
        app.game.GameCanvas.pressedActionSecond = 0;
        settle();
    }

    /** A tap on a list's first row: one frame with the pointer pressed there, one released. */
    private static void tap(ItemList list) throws Exception {
        // The lists find the tapped row through the graphics of the last paint, here untranslated.
        app.game.GameCanvas.graphics = Image.createImage(1, 1).getGraphics();
        // x lies 10 px inside the list's left edge, and y lies 2 px below the first row's offset,
        // so the point falls inside the first row whenever that row is at least 3 px tall.
        app.game.GameCanvas.pointerX = app.game.GameCanvas.lastPointerX = list.originX + 10;
        app.game.GameCanvas.pointerY = app.game.GameCanvas.lastPointerY = list.originY
                + ((ListItem2) list.items.elementAt(0)).offsetY + 2;
        // The finally block clears the static pointer flags even if a tick throws, so a failed tap
        // cannot leave the pointer held for later tests.
        try {
            // Press and release come in separate frames: one tick with pointerDown, then one with
            // pointerUp.
            app.game.GameCanvas.pointerDown = true;
            GameCenterCanvas.instance.tick();
            app.game.GameCanvas.pointerDown = false;
            app.game.GameCanvas.pointerUp = true;
            GameCenterCanvas.instance.tick();
        } finally {
            app.game.GameCanvas.pointerDown = false;
            app.game.GameCanvas.pointerUp = false;
        }
        settle();
    }

    private static void press(int action, int times) throws Exception {
        // Each press runs settle, so every step waits for whatever page or request the previous
        // key started.
        for (int i = 0; i < times; i++) {
            press(action);
        }
    }

    /** The text of the message box on top, which FIRE then closes. */
    private static String popup() throws Exception {
        // The box above the page, at stack index 1.
        Element top = GameCenterCanvas.screenStack[1];
        assertTrue("a message box is up", top instanceof TextPopup);
        // The box's text is the items of its first child list joined by text(). A one-line box
        // therefore reads as that line plus a trailing '|', as in the check for the empty-message
        // refusal.
        String text = text(((ItemList) ((Layout) top).children.elementAt(0)).items);
        press(FIRE);
        // Confirms that FIRE closed the box and that nothing else was left stacked above the page.
        assertEquals(null, GameCenterCanvas.screenStack[1]);
        return text;
    }

    /** What the user typed in the input box, handed over as its OK command does. */
    private static void type(int mode, String text) {
        // In these tests, modes 11 and 13 (compose and reply) fill the multi-line TextBox, while
        // modes 3 and 6 (phone number and nickname) fill the single-line TextField.
        if (mode == 11 || mode == 13) {
            GameCenterCanvas.getInputBox().getTextBox().setString(text);
        } else {
            GameCenterCanvas.getInputBox().getTextField().setString(text);
        }
        // The editor screen is never shown. The page below only receives the action that carries
        // the input box and the mode.
        GameCenterCanvas.instance.onAction(GameCenterCanvas.getInputBox(), mode);
    }

    /**
     * Appends each item's text followed by '|'. For a TextAreaListItem it recurses into the
     * panel's items, so one row yields its inner lines and buttons, as in the check on
     * accept/refuse row text. An empty vector yields "".
     */
    private static String text(Vector items) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            ListItem2 item = (ListItem2) items.elementAt(i);
            sb.append(item instanceof TextAreaListItem ? text(((TextAreaListItem) item).panel.items) : item.text);
            sb.append('|');
        }
        return sb.toString();
    }

    /** The data rows of a list (the pager row and the empty-list hint are not counted). */
    private static int rows(ItemList list) {
        // Counts only TextAreaListItem rows whose touchState is 0. Items of other types and text
        // areas in another touch state are skipped.
        int n = 0;
        for (int i = 0; i < list.items.size(); i++) {
            ListItem2 item = (ListItem2) list.items.elementAt(i);
            if (item instanceof TextAreaListItem && item.touchState == 0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void requestsAreAcceptedOrIgnoredAndAFriendIsDeletedAfterTheConfirm() throws Exception {
        // b and then a third player each send a a request, under their own sessions, before a
        // opens the game center.
        UserInfo a = as("13812340101");
        UserInfo b = as("13812340102");
        assertTrue(GameCenterCanvas.addFriend(a.userId));
        as("13812340103");
        assertTrue(GameCenterCanvas.addFriend(a.userId));
        open("13812340101");
        FriendsScreen friends = (FriendsScreen) go(5);
        assertEquals(0, rows(friends.friendList));
        // A tap on the placeholder row of an empty list opens nothing; up goes back to the tabs.
        tap(friends.friendList);
        assertEquals(5, GameCenterCanvas.instance.currentState);
        press(UP);

        press(RIGHT);
        // The server's friend_applyList returns requests in the order they were sent, so b's
        // request is the first row and the one accepted next.
        assertEquals(2, rows(friends.requestList));
        press(DOWN);
        press(FIRE);
        // Matches the opening of the server's friend_accept answer, which is followed by the
        // requester's name.
        assertTrue(popup().indexOf("已添加") >= 0);
        assertEquals(1, rows(friends.requestList));
        press(DOWN);
        // On the remaining request row, RIGHT moves to its second action. That action asks for a
        // ConfirmScreen before the request is ignored.
        press(RIGHT);
        press(FIRE);
        assertTrue(GameCenterCanvas.screenStack[1] instanceof ConfirmScreen);
        press(FIRE);
        assertTrue(popup().indexOf("已忽略") >= 0);
        assertEquals(0, rows(friends.requestList));
        tap(friends.requestList);
        assertEquals(5, GameCenterCanvas.instance.currentState);

        // go on the state already shown rebuilds the page, so the friend list is fetched again and
        // now holds b.
        friends = (FriendsScreen) go(5);
        assertEquals(1, friends.friends.size());
        assertEquals(b.userId, ((UserInfo) friends.friends.elementAt(0)).userId);
        press(DOWN);
        // Two steps right reach the row's third action, delete, which also asks for a confirm
        // first.
        press(RIGHT, 2);
        press(FIRE);
        assertTrue(GameCenterCanvas.screenStack[1] instanceof ConfirmScreen);
        press(FIRE);
        assertTrue(popup().indexOf("已删除好友") >= 0);
        assertEquals(0, rows(friends.friendList));
        // The emptied list stays on the page rather than being removed from its children.
        assertTrue(friends.children.contains(friends.friendList));
        // A direct call under a's session: the server no longer lists b as a friend either.
        assertEquals(0, GameCenterCanvas.getFriendList(1, 10).size());
    }

    @Test
    public void playersFoundByPhoneOrNicknameCanBeAddedAndTheirPageOpened() throws Exception {
        // c is the player to be found. 201 then opens the game center and searches for c.
        UserInfo c = as("13812340202");
        open("13812340201");
        AddFriendScreen add = (AddFriendScreen) go(52);
        press(FIRE);
        // Mode 3 fills the phone field. The check below shows that the typed number reached the
        // page.
        type(3, "13812340202");
        assertEquals("13812340202", add.phoneField.text);
        // Two steps down pass the nickname field and reach the search action.
        press(DOWN, 2);
        press(FIRE);
        SearchResultScreen found = (SearchResultScreen) GameCenterCanvas.screenStack[0];
        // The server's phone search matches the whole number and leaves out the searcher, so only
        // c is found.
        assertEquals(1, rows(found.resultList));
        assertTrue(text(found.resultList.items).indexOf(c.userName) >= 0);

        press(FIRE);
        // FIRE on the found row sends a friend request. The server's answer to friend_add begins
        // with this text.
        assertTrue(popup().indexOf("好友请求已发送") >= 0);
        press(RIGHT);
        press(FIRE);
        // The second action on the row opens c's own home page, with c held in
        // FriendHomeScreen.selectedFriend.
        assertSame(FriendHomeScreen.class, GameCenterCanvas.screenStack[0].getClass());
        assertEquals(c.userId, FriendHomeScreen.selectedFriend.userId);
        press(BACK);
        // BACK returns to the search results, which is state 53.
        assertEquals(53, GameCenterCanvas.instance.currentState);

        add = (AddFriendScreen) go(52);
        press(DOWN);
        press(FIRE);
        // Mode 6 fills the nickname field. The server matches nicknames by substring. Generated
        // names are the new-user prefix followed by a five-digit uid, so here only c's name
        // contains c's name.
        type(6, c.userName);
        press(DOWN);
        press(FIRE);
        found = (SearchResultScreen) GameCenterCanvas.screenStack[0];
        assertEquals(1, rows(found.resultList));
    }

    @Test
    public void aMessageIsReadRepliedToAndDeletedAndTheUnreadMarksStayInTheRecordStore() throws Exception {
        // Both messages are sent from b's session, the last one signed in, to a.
        UserInfo a = as("13812340301");
        UserInfo b = as("13812340302");
        GameCenterCanvas.sendMessage(a.userId, "hello");
        GameCenterCanvas.sendMessage(a.userId, "second");
        open("13812340301");
        go(6);
        // The server lists received messages newest first, so "second" comes before "hello".
        assertEquals(2, MessageScreen.messages.size());
        ProfileInfo second = (ProfileInfo) MessageScreen.messages.elementAt(0);
        ProfileInfo hello = (ProfileInfo) MessageScreen.messages.elementAt(1);
        assertEquals("second", second.content);
        // Status 1 marks a message the server reports as new. The server reports that only once
        // and marks the message read as it sends it.
        assertEquals(1, second.status);
        // The ids of new messages are kept in the record store through Util.
        assertTrue(Util.loadMessageIds().containsKey(second.id));
        assertTrue(Util.loadMessageIds().containsKey(hello.id));

        press(DOWN);
        press(FIRE);
        // Opening a message shows state 16 with it and removes its id from the stored unread set.
        // "hello" keeps its id.
        assertEquals(16, GameCenterCanvas.instance.currentState);
        assertSame(second, MessageDetailScreen.message);
        assertFalse(Util.loadMessageIds().containsKey(second.id));
        press(FIRE);
        // FIRE on the detail page goes to the reply page, state 17. The next FIRE opens the input
        // box for mode 13.
        assertEquals(17, GameCenterCanvas.instance.currentState);
        press(FIRE);
        type(13, "got it");
        press(DOWN);
        press(FIRE);
        // The server's send answer continues with the receiver's name, hence indexOf. After
        // sending, the client is back on the detail page.
        assertTrue(popup().indexOf("消息已发送") >= 0);
        assertEquals(16, GameCenterCanvas.instance.currentState);
        press(DOWN);
        // The detail page's second action asks for a confirm, and the second FIRE accepts it. The
        // deleted message leaves the client on the list, state 6.
        press(FIRE);
        press(FIRE);
        assertTrue(popup().indexOf("消息已删除") >= 0);
        assertEquals(6, GameCenterCanvas.instance.currentState);

        // The server tells a message is new only once; the record store keeps it unread.
        open("13812340301");
        go(6);
        // Only "hello" is left on the server.
        assertEquals(1, MessageScreen.messages.size());
        assertEquals(hello.id, ((ProfileInfo) MessageScreen.messages.elementAt(0)).id);
        // The server sends status 0 this time, because it marked "hello" read when it first listed
        // it. The 1 seen here comes from the id still kept in the record store.
        assertEquals(1, ((ProfileInfo) MessageScreen.messages.elementAt(0)).status);

        as("13812340302");
        // Under b's session, page 1 of 10. The newest message, a's reply, comes first.
        Vector received = GameCenterCanvas.getMessageList(1, 10);
        assertEquals("got it", ((ProfileInfo) received.elementAt(0)).content);
        assertEquals(a.userId, ((ProfileInfo) received.elementAt(0)).senderId);
    }

    @Test
    public void anEmptyMessageToAFriendIsRefusedAndATypedOneSent() throws Exception {
        UserInfo a = as("13812340401");
        UserInfo b = as("13812340402");
        // b requests under its own session, then a accepts under a's, so the two are friends
        // before the game center opens.
        GameCenterCanvas.addFriend(a.userId);
        as("13812340401");
        GameCenterCanvas.acceptFriend(b.userId);
        open("13812340401");
        MessageScreen messages = (MessageScreen) go(6);
        // A tap on the empty page's placeholder row opens nothing; up goes back to the tabs.
        assertEquals("暂无记录|", text(messages.sysMessageList.items));
        tap(messages.sysMessageList);
        assertEquals(6, GameCenterCanvas.instance.currentState);
        // Two steps up reach the tabs. FIRE there enters the friends page, state 5.
        press(UP);
        press(UP);
        press(FIRE);
        assertEquals(5, GameCenterCanvas.instance.currentState);
        press(DOWN);
        // FIRE on the friend row opens the compose page, state 9, with b as the target.
        press(FIRE);
        assertEquals(9, GameCenterCanvas.instance.currentState);
        assertEquals(b.userId, ComposeScreen.targetPlayer.userId);
        press(DOWN);
        press(FIRE);
        // This text differs from the server's empty-message answer, so the empty message is
        // refused by the page itself, which stays on state 9.
        assertEquals("不能为空!|", popup());
        assertEquals(9, GameCenterCanvas.instance.currentState);

        press(UP);
        press(FIRE);
        // Mode 11 fills the compose text box. Sending returns the client to the friends page.
        type(11, "see you");
        press(DOWN);
        press(FIRE);
        assertTrue(popup().indexOf("消息已发送") >= 0);
        assertEquals(5, GameCenterCanvas.instance.currentState);
        as("13812340402");
        // b received exactly this one message.
        assertEquals(1, GameCenterCanvas.getMessageList(1, 10).size());
    }

    @Test
    public void aChallengeSponsoredFromARankingRowHandsItsLevelToTheGame() throws Exception {
        UserInfo b = as("13812340502");
        // b's score of 300 on leaderboard "1" is accepted (status "0") and gives b a row on that
        // board.
        assertEquals("0", GameFacade.uploadScore(300, "1")[0]);
        open("13812340501");
        // The ranking page reads its board from these static fields, which must be set before go
        // builds the page.
        RankPageScreen.boardTitle = "第1关";
        RankPageScreen.rankType = "1";
        RankPageScreen.rankPeriod = "0";
        RankPageScreen ranking = (RankPageScreen) go(11);
        int row = 0;
        // Finds the row whose panel text has b's name. The loop ends in an index error if no row
        // has it.
        while (text(((TextAreaListItem) ranking.rankList.items.elementAt(row)).panel.items).indexOf(b.userName) < 0) {
            row++;
        }
        // As many DOWN presses as the row index, then FIRE opens the challenge settings with b as
        // the target.
        press(DOWN, row);
        press(FIRE);
        GameSettings settings = (GameSettings) GameCenterCanvas.screenStack[0];
        assertEquals(b.userId, GameSettings.targetUserId);

        press(RIGHT);
        press(FIRE);
        // One step on the duration item, then FIRE, shows "12" there.
        assertEquals("12", settings.timeItem.text);
        press(DOWN);
        press(RIGHT);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        // Polls up to 200 times 20 ms for status 4, because the frames run here do not make that
        // change.
        for (int i = 0; i < 200 && GameCanvas.gameStatus != 4; i++) {
            Thread.sleep(20);
        }
        // The level on the challenge, leaderboard "2", is played as stage index 1. In the next
        // test, level "3" gives stage 2.
        assertStage(1);
        // pendingState -1 shows that the game center has been left for the game.
        assertEquals(-1, GameCenterCanvas.instance.pendingState);
        assertTrue(GameFacade.hasChallengerId());
        assertEquals("2", GameCenterCanvas.challengeLeaderboardId);
        // The challenger id is static in GameFacade. Clearing it keeps it from reaching later
        // tests.
        GameFacade.clearChallengerId();
    }

    @Test
    public void aRefusedChallengeLeavesTheArenaAndAnAcceptedOneIsPlayedScoredAndStanding() throws Exception {
        UserInfo a = as("13812340601");
        as("13812340602");
        // 602 sponsors two challenges against a, on levels "3" and then "4".
        ChallengeInfo third = GameCenterCanvas.sponsorChallenge(1, "6", a.userId, "3");
        GameCenterCanvas.sponsorChallenge(1, "6", a.userId, "4");
        open("13812340601");
        ChallengeScreen arena = (ChallengeScreen) go(3);
        // Both rows are pending, with accept and refuse actions.
        assertEquals(2, rows(arena.challengeList));
        assertTrue(text(arena.challengeList.items).indexOf("应战|拒绝") >= 0);

        press(DOWN);
        // The server lists challenges newest first, so the first row is the level "4" challenge.
        // Its second action refuses it, and only the level "3" challenge is left.
        press(RIGHT);
        press(FIRE);
        assertTrue(popup().indexOf("拒绝") >= 0);
        assertEquals(1, rows(arena.challengeList));
        Vector left = GameCenterCanvas.getChallengerArenaList(1, 10);
        assertEquals(1, left.size());
        assertEquals(third.challengeId, ((ChallengeInfo) left.elementAt(0)).challengeId);

        // FIRE on the remaining row accepts it and plays its level, stage 2.
        press(FIRE);
        assertStage(2);
        assertEquals(third.challengeId, GameCenterCanvas.challengerId);
        assertEquals(-1, GameCenterCanvas.instance.currentState);
        assertTrue(GameFacade.hasChallengerId());
        // Status "0" shows that the client sent the challenge's own level. As the target's first
        // upload, it also turns the pending challenge into an accepted one on the server, with 500
        // as a's best.
        String[] reply = GameFacade.uploadChallengeScore(500);
        assertEquals("0", reply[0]);
        assertTrue(reply[1].indexOf("500") >= 0);
        GameFacade.clearChallengerId();
        assertFalse(GameFacade.hasChallengerId());

        open("13812340601");
        arena = (ChallengeScreen) go(3);
        // The accepted challenge now offers play and view instead of accept and refuse.
        assertTrue(text(arena.challengeList.items).indexOf("参加|查看") >= 0);
        press(DOWN);
        press(RIGHT);
        press(FIRE);
        // The row's second action shows the standings, state 112.
        assertEquals(112, GameCenterCanvas.instance.currentState);
        assertEquals(third.challengeId, ScoreScreen.levelResponse.challengeId);
        ItemList standings = (ItemList) ((Layout) GameCenterCanvas.screenStack[0]).children.elementAt(0);
        // Only a has scored so far, so a is ranked first with 500. BACK then returns to the arena.
        assertTrue(text(standings.items).startsWith("1. " + a.userName + "|分数:500|"));
        press(BACK);
        assertEquals(3, GameCenterCanvas.instance.currentState);
    }

    @Test
    public void anEmptySearchFindsNoOne() throws Exception {
        // A second player exists, yet a search with both fields empty finds nobody. The server
        // matches no one when both name and phone are empty.
        as("13812340702");
        open("13812340701");
        go(52);
        // Two steps down skip both fields and reach the search action.
        press(DOWN, 2);
        press(FIRE);
        SearchResultScreen found = (SearchResultScreen) GameCenterCanvas.screenStack[0];
        assertEquals(0, rows(found.resultList));
        assertEquals("暂无记录|", text(found.resultList.items));
    }
}
