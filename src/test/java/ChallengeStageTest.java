/*
 * Plays a challenge through the running game against the local game-center server. One player
 * sponsors a challenge against another. The challenged player's game then opens the level the way
 * the game center hands it on, and a forced stage clear must upload the score, unlock the stage
 * achievement and drop the challenger id. Setup boots the game once and points
 * GameCenterCanvas.serverUrl at the address from the application properties. The tests then step
 * the game canvas with tick instead of waiting on its frame loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.game.ChallengeInfo;
import app.game.GameCenterCanvas;
import app.game.Option;
import app.game.UserInfo;
import game.sdk.GameFacade;
import harness.EmulatorRunner;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.GameCenterServer;

/** A challenge starts a stage in the game; a stage clear reports to the game center. */
@RunWith(EmulatorRunner.class)
public class ChallengeStageTest {
    private static GameCenterServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Boot.server gives null when a server is already listening, so stopServer stops only a
        // server this class started.
        server = Boot.server();
        Boot.game();
        GameCenterCanvas.serverUrl = TestMIDlet.instance.getAppProperty("GameCenter-Server");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Each call replaces GameCenterCanvas.currentUser, so the last signIn decides who plays; the
     * assertion fails the test at once if registration left no session.
     */
    private static UserInfo signIn(String phone) {
        GameFacade.setCallingLineId(phone);
        GameFacade.autoRegisterWithRetry();
        assertTrue(GameFacade.hasSession());
        return GameCenterCanvas.currentUser;
    }

    /** Marks stage 1's scripts done, its last one included, as its boss's end does. */
    private static void clearStageOne() {
        // Sets six entries, indices 0 through 5, of unlocked; with scriptRunning cleared, the two
        // ticks give the game frames in which to act on the finished stage.
        for (int i = 0; i <= 5; i++) {
            GameCore.instance.unlocked[i] = 1;
        }
        GameCore.instance.scriptRunning = false;
        tick(2);
    }

    private static void tick(int frames) {
        for (int i = 0; i < frames; i++) {
            GameCanvas.instance.tick();
        }
    }

    @Test
    public void anAcceptedChallengeStartsItsStageAndTheClearReportsScoreAchievementAndChallenge() {
        UserInfo rival = signIn("13900000091");
        UserInfo player = signIn("13900000092");
        // Sent while player is signed in, so player is the sponsor and rival the challenged user;
        // "0" is the success code the test expects.
        ChallengeInfo challenge = GameCenterCanvas.sponsorChallenge(1, "1", rival.userId, "1");
        assertEquals("0", challenge.code);
        // Switches back to rival, who takes up the challenge and plays it.
        signIn("13900000091");
        // What accepting a challenge in the game center does before it hands the level on.
        GameCenterCanvas.challengerId = challenge.challengeId;
        GameCenterCanvas.challengeLeaderboardId = challenge.levelId;
        assertTrue(GameFacade.hasChallengerId());
        GameMIDlet.instance.openLevel(challenge.levelId);
        tick(4);
        assertEquals(0, GameCore.stageIndex);
        GameCanvas.score = 4321;

        clearStageOne();

        assertEquals(53, GameCanvas.gameStatus);
        assertNotNull(GameCanvas.message);
        assertFalse(GameFacade.hasChallengerId());
        // Board "1", page 1 of 10 rows: rival's 4321 must rank first, and rival must lead the
        // challenge standings.
        Vector ranking = GameCenterCanvas.getHighScores("1", "0", 1, 10);
        assertEquals(4321, ((UserInfo) ranking.elementAt(0)).score);
        Vector standings = GameCenterCanvas.getChallengerSituationList(1, 10, challenge.challengeId);
        assertEquals(rival.userId, ((UserInfo) standings.elementAt(0)).userId);
        Vector achievements = GameCenterCanvas.getAchievementList();
        boolean unlocked = false;
        for (int i = 0; i < achievements.size(); i++) {
            Option a = (Option) achievements.elementAt(i);
            // Only an unlocked entry with the stage-1 title sets the flag.
            unlocked |= a.unlocked && "通过第1关".equals(a.title);
        }
        assertTrue(unlocked);
        assertFalse(player.userId.equals(rival.userId));

        // The same challenge again plays the stage from its start, leaving it for the title drops
        // the challenge, and a later stage skips the scripts of the stages before it.
        GameCenterCanvas.challengerId = challenge.challengeId;
        // With the challenger id set again, reopening level "1" must restart the stage with score
        // 0 and without status 53.
        GameMIDlet.instance.openLevel("1");
        tick(8);
        assertFalse(GameCanvas.gameStatus == 53);
        assertEquals(0, GameCanvas.score);
        GameCanvas.backToTitle();
        assertFalse(GameFacade.hasChallengerId());
        GameMIDlet.instance.openLevel("3");
        tick(8);
        assertEquals(9, GameCore.instance.scriptIndex);
    }

    @Test
    public void withoutASignedInPlayerTheClearReportsNothing() {
        // With no current user, message is nulled after opening, so only the clear could set it;
        // it must stay null.
        GameCenterCanvas.currentUser = null;
        GameMIDlet.instance.openLevel("1");
        tick(4);
        GameCanvas.message = null;
        clearStageOne();
        assertEquals(53, GameCanvas.gameStatus);
        assertEquals(null, GameCanvas.message);
    }
}
