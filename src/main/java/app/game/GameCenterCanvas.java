/*
 * Runs an in-game social hub on a MIDP canvas and talks to its HTTP server. The start methods
 * reset shared GameCanvas state, build the GameCanvas and this screen, and switch the display;
 * exitToDisplay switches back. Each server call builds a path from the application id and goes
 * through httpRequest (one retry) and doHttpRequest (duplicate drop, signing, session headers).
 * The reply is then read either as raw status and message text or as XML, walked by parseResponse
 * and the per-record parsers into a Vector, with paging left in totalPages and currentPage. On
 * screen, screenStack slot 0 holds the page and slot 1 a popup; updateContent runs the start-up
 * loaders and input, paintContent draws both slots plus a spinner, and onAction switches pages by
 * number.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import game.sdk.GameFacade;
import game.sdk.PlatformCallback;

/**
 * One live instance is kept in the static instance field, and nearly all state is static, so
 * server calls, parsers and popups work without a reference. A restart through either start method
 * builds a new instance, which replaces screenStack and modulesEnabled in its constructor.
 */
public final class GameCenterCanvas extends ProgressScreen implements ActionListener {
   /**
    * Sent unchanged as the X-OF-Key header on every request. It stays empty until
    * setAppCredentials runs.
    */
   private static String appKey = "";
   /**
    * Mixed into the string that signRequest hashes and also used, with "&" appended, as the
    * hashing key. Set only by setAppCredentials.
    */
   private static String encodeKey = "";
   /**
    * Replaced on every autoRegisterWithRetry attempt, and can end up null. When present, its
    * sessionToken and userId go out as the UB and UID headers of each request.
    */
   public static UserInfo currentUser;
   public static int applicationId = 0;
   /**
    * Sent as the x-up-calling-line-id header only when it is neither null nor empty.
    */
   public static String callingLineId = "";
   static GameCanvas gameView;
   public static MIDlet midlet;
   private static Displayable previousDisplayable;
   public static PlatformCallback platformCallback;
   /**
    * True from a start method until exitToDisplay. showMessageBox does nothing while it is false,
    * so popups can't be pushed into a closed hub.
    */
   private static boolean running = false;
   /**
    * "-1" is the sentinel for no active challenge, tested by hasChallengerId. Any other value is
    * sent by uploadChallengeScore together with challengeLeaderboardId.
    */
   public static String challengerId = "-1";
   public static String challengeLeaderboardId = "";
   /**
    * Nine feature flags, reset to true and then overwritten by parseModules. The tag-to-index
    * mapping is: leaderboard 0, achievement 1, challenger 2, friend 3, message 5, stroll 6,
    * userAccount 7, sharing 8. Index 4 has no tag and keeps its default.
    */
   public static boolean[] modulesEnabled;
   public static boolean optionFlag = false;
   /**
    * Set by loadLeaderboardTypes from the root element of the leaderboard list reply: true for a
    * list of leaderboard types, false for a direct ranking list.
    */
   public static boolean rankByType = true;
   public static boolean useCallback = true;
   public static boolean started = false;
   DynamicsPage homeScreen;
   RecommendScreen playScreen;
   public static GameCenterCanvas instance;
   /**
    * Two slots. Slot 0 is the current page, written by onAction and setCurrentScreen. Slot 1 is
    * the popup, written by showMessageBox. Painting goes from 0 to 1, so the popup lands on top;
    * input goes from 1 down to 0 and reaches only the first visible element.
    */
   public static Element[] screenStack;
   /**
    * Spinner state for paintContent: spinFrame is the square position 0 to 4, and spinTick counts
    * paints so the frame moves every second paint.
    */
   private int spinFrame;
   private int spinTick;
   /**
    * Counts 100 ms sleeps in the wait before building a menu (actions 99 and 100).
    */
   private int sizeWaits;
   /**
    * While set, updateContent skips element updates and pointer routing, and paintContent draws
    * the spinner over the page.
    */
   private static boolean loading;
   /**
    * Page count and current page of the last list reply. parseResponse and parseMessages reset
    * both to 1, then fill them from a container element that has at least two attributes.
    */
   public static int totalPages = 1;
   public static int currentPage = 1;
   /**
    * lastUrl, lastData and lastRequestTime record the last request actually sent. doHttpRequest
    * drops an identical request made within cacheWindowMillis of it.
    */
   private static String lastUrl = "";
   private static String lastData = "";
   private static long lastRequestTime = 0L;
   private static long cacheWindowMillis = 1000L;
   // Server base address, ending in "/"; the MIDlet attribute GameCenter-Server replaces it at start.
   public static String serverUrl = "http://10.0.0.172:80/";
   /**
    * Created lazily by getInputBox with this hub as its listener, then reused.
    */
   private static InputScreen inputBox;
   /**
    * One image holding all built-in icons. The static block below cuts each icon out of it.
    */
   private static Image spriteSheet;
   public static final Image logoImage;
   public static final Image closeIcon;
   public static final Image arrowIcon;
   public static final Image bannerImage;
   public static Image radioOnIcon;
   public static Image radioOffIcon;
   public static Image avatarFrame;
   public static Image titleBar;

   static {
      // The four non-final icons are nulled first and then cropped below. The final images must
      // each be assigned exactly once in this block.
      radioOnIcon = null;
      radioOffIcon = null;
      avatarFrame = null;
      titleBar = null;
      // Each crop takes a fixed region of the sheet given by the four numbers. If the sheet layout
      // changes, these numbers must change with it.
      spriteSheet = Util.loadResource("/res/p.png");
      logoImage = Util.cropImage(spriteSheet, 1, 1, 32, 32);
      closeIcon = Util.cropImage(spriteSheet, 70, 1, 32, 32);
      arrowIcon = Util.cropImage(spriteSheet, 81, 37, 11, 8);
      bannerImage = Util.cropImage(spriteSheet, 1, 55, 100, 50);
      radioOnIcon = Util.cropImage(spriteSheet, 103, 17, 15, 15);
      radioOffIcon = Util.cropImage(spriteSheet, 103, 1, 15, 15);
      avatarFrame = Util.cropImage(spriteSheet, 34, 1, 35, 35);
      titleBar = Util.cropImage(spriteSheet, 1, 37, 80, 17);
   }

   /**
    * Stored for doHttpRequest, which sends it as a header when non-empty.
    */
   public static void setCallingLineId(String lineId) {
      callingLineId = lineId;
   }

   /**
    * Starts the hub for a game that passes in a callback. The order matters: resetState clears the
    * old canvas, and midlet must be set before the constructor because the constructor reads the
    * GameCenter-Server property from it. The old display is captured before the switch so
    * exitToDisplay can restore it.
    */
   public static void startWithCallback(MIDlet dlet, PlatformCallback callback) {
      useCallback = true;
      platformCallback = callback;
      resetState();
      running = true;
      midlet = dlet;
      started = true;
      // Drops the lists cached by earlier sessions so each screen fetches them again; the gc call
      // then lets that memory go before the new canvas is built.
      RankingScreen.totalList = null;
      RankingScreen.playerInfo = null;
      AchievementPage.lockedAchievements = null;
      AchievementPage.unlockedAchievements = null;
      MessageScreen.myMessages = null;
      MessageScreen.allMyMessages = null;
      System.gc();
      challengerId = "-1";
      // The canvas thread is started before setScreen hands it this hub, and the display is
      // switched only afterwards.
      gameView = new GameCanvas(midlet);
      instance = new GameCenterCanvas();
      new Thread(gameView).start();
      GameCanvas.setScreen(instance);
      previousDisplayable = Display.getDisplay(midlet).getCurrent();
      Display.getDisplay(midlet).setCurrent(gameView);
   }

   /**
    * Same start as startWithCallback, but with no callback and no clearing of cached lists.
    * pendingState is changed from the constructor's 99 to 100, so updateContent runs the
    * MenuLoader path and then action 7 instead of the main page.
    */
   public static void startStandalone(MIDlet dlet) {
      useCallback = false;
      resetState();
      running = true;
      midlet = dlet;
      started = true;
      gameView = new GameCanvas(midlet);
      instance = new GameCenterCanvas();
      instance.pendingState = 100;
      new Thread(gameView).start();
      GameCanvas.setScreen(instance);
      previousDisplayable = Display.getDisplay(midlet).getCurrent();
      Display.getDisplay(midlet).setCurrent(gameView);
   }

   /**
    * Assumes a start method has run, since it uses instance and midlet. Clearing running first
    * stops later popups. pendingState -1 matches no onAction case, the saved displayable comes
    * back, and GameCanvas is flagged as stopped.
    */
   public static void exitToDisplay() {
      running = false;
      instance.pendingState = -1;
      Display.getDisplay(midlet).setCurrent(previousDisplayable);
      GameCanvas.stopped = true;
   }

   /**
    * Clears every GameCanvas static that a previous session may have left: pause and stop flags,
    * pointer state, graphics and back buffer, frame timing, and the screen. Progress is also
    * restarted at 0 with step 10.
    */
   private static void resetState() {
      gameView = null;
      previousDisplayable = null;
      ProgressScreen.progressValue = 0;
      ProgressScreen.progressStep = 10;
      GameCanvas.paused = false;
      GameCanvas.stopped = false;
      GameCanvas.pointerHeld = false;
      GameCanvas.dragging = false;
      GameCanvas.graphics = null;
      GameCanvas.backBuffer = null;
      GameCanvas.frameElapsed = 0L;
      GameCanvas.frameStartTime = 0L;
      GameCanvas.frameCount = 0;
      GameCanvas.needsRepaint = false;
      GameCanvas.setScreen(null);
   }

   /**
    * Registers itself as instance before anything else. The GameCenter-Server property, when
    * present, replaces serverUrl; it has to end in "/" because doHttpRequest appends "cmgcenter"
    * directly. Modules start all enabled, and pendingState 99 selects the main-page loader in
    * updateContent.
    */
   public GameCenterCanvas() {
      instance = this;
      String server = midlet.getAppProperty("GameCenter-Server");
      if (server != null) {
         serverUrl = server;
      }
      screenStack = new Element[2];
      modulesEnabled = new boolean[9];

      for(int i = 0; i < modulesEnabled.length; ++i) {
         modulesEnabled[i] = true;
      }

      this.pendingState = 99;
   }

   /**
    * Turns the spinner on and pauses element updates; hideLoading undoes both.
    */
   public static void showLoading() {
      loading = true;
   }

   public static void hideLoading() {
      loading = false;
   }

   /**
    * Stores the id and both keys. The log prints the id only, with the keys masked.
    */
   public static void setAppCredentials(int appId, String key, String encKey) {
      applicationId = appId;
      appKey = key;
      encodeKey = encKey;
      Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
      Util.log("ApplicationId:" + appId);
      Util.log("Key:****");
      Util.log("EncodeKey:****");
      Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
   }

   /**
    * Hands the platform's soft-key codes to GameCanvas, which reads them for key handling.
    */
   public static void setSoftKeyCodes(int leftCode, int rightCode) {
      GameCanvas.keyLeftSoft = leftCode;
      GameCanvas.keyRightSoft = rightCode;
      Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
      Util.log("leftSoftKeyCode:" + leftCode);
      Util.log("rightSoftKeyCode:" + rightCode);
      Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
   }

   /**
    * Tries auto-registration up to three times and waits one second before the second and third
    * tries. For example, with no session after the first two calls, the attempts run at about 0 s,
    * 1 s and 2 s. It stops as soon as GameFacade reports a session. currentUser always holds the
    * last attempt's result, which can be null.
    */
   public static void autoRegisterWithRetry() {
      for(int attempt = 0; attempt < 3; ++attempt) {
         if (attempt != 0) {
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
         }

         currentUser = autoRegister();
         if (GameFacade.hasSession()) {
            break;
         }
      }

      System.out.println(currentUser);
   }

   /**
    * Calls the auto_reg endpoint with no parameters, parses the user from the whole reply and
    * returns it only when status is "0". Any other status shows the server's message and returns
    * null.
    */
   private static UserInfo autoRegister() {
      boolean noResponse = true;

      try {
         String path = "/op/games/" + applicationId + "/auto_reg";
         byte[] responseBytes = httpRequest(path, null);
         // noResponse is set before the bytes are decoded. A null body then throws inside the
         // String constructor with the flag still true, so the network-settings message is shown.
         // A failure after a body arrived shows the maintenance message instead.
         noResponse = responseBytes == null;
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log(responseStr);
         ByteArrayInputStream input = new ByteArrayInputStream(responseBytes);
         // parseUser scans from the document start, picking up uid, ub and the other user fields
         // until a user or highScore element closes or input ends.
         XmlReader scroller = createXmlParser(input);
         UserInfo user = parseUser(scroller);
         input.close();
         String status = extractStatus(responseStr);
         if (status.equals("0")) {
            return user;
         }

         String msg = extractMessage(responseStr);
         showMessageBox(msg);
         return null;
      } catch (Exception e) {
         if (noResponse) {
            Util.log("net bad....!!!!!!!!!!");
            showMessageBox("连接失败,请修改网络设置,采用CMWAP连接");
         } else {
            Util.log("net ok....!!!!!!!!!!");
            showMessageBox("系统维护中,请稍后登陆");
         }

         GameCanvas.notice = "getLoginInfo:" + e.getMessage();
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Sends the new name as the name parameter. The server message is shown before the status is
    * checked, so a reply without a message element throws and counts as failure. Returns true only
    * for status "0".
    */
   private static boolean updateNickName(String nickName) {
      try {
         String path = "/op/games/" + applicationId + "/up_nick_name";
         String params = "name=" + nickName;
         byte[] responseBytes = httpRequest(path, params);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("upNickName " + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "upNickName:" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Sends friendId and message as query parameters and shows whatever message the server returns.
    * There is no result value: failures only set GameCanvas.notice.
    */
   public static void sendMessage(String friendId, String message) {
      try {
         Util.log("sending message to.......");
         byte[] responseBytes = httpRequest("/op/message/send_message", "friendId=" + friendId + "&message=" + message);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("sendMsgTo " + responseStr);
         showServerMessage(responseStr);
      } catch (Exception e) {
         GameCanvas.notice = "sendMsgTo:" + e.getMessage();
         e.printStackTrace();
      }

   }

   /**
    * Like the other friend actions below, it sends only friendId, shows the server message and
    * returns true only when status is "0". Any exception, including a null body, returns false.
    */
   public static boolean deleteFriend(String friendId) {
      try {
         byte[] responseBytes = httpRequest("/op/friend_requests/friend_delete", "friendId=" + friendId);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("deleteUserFriend " + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "deleteUserFriend:" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Same request and result shape as deleteFriend, against friend_add.
    */
   public static boolean addFriend(String friendId) {
      try {
         byte[] responseBytes = httpRequest("/op/friend_requests/friend_add", "friendId=" + friendId);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("addFriend" + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "addFriend" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Same shape as deleteFriend, against friend_accept. Its log and notice labels read addFriend.
    */
   public static boolean acceptFriend(String friendId) {
      try {
         byte[] responseBytes = httpRequest("/op/friend_requests/friend_accept", "friendId=" + friendId);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("addFriend" + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "addFriend" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Same shape as deleteFriend, against friend_ignore.
    */
   public static boolean ignoreFriend(String friendId) {
      try {
         byte[] responseBytes = httpRequest("/op/friend_requests/friend_ignore", "friendId=" + friendId);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("ignoreFriend" + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "ignoreFriend" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Returns a two-element array: {"0", server message} on status "0", otherwise {"999", a fixed
    * failure text}. Exceptions give the same "999" pair, so callers always get two non-null
    * entries.
    */
   public static String[] uploadScore(int score, String leaderboardId) {
      String[] strings = null;

      try {
         String path = "/op/games/" + applicationId + "/leaderboards/";
         String params = "leaderboard_id=" + leaderboardId + "&score=" + score;
         byte[] responseBytes = httpRequest(path, params);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("uploadScore " + responseStr);
         if (extractStatus(responseStr).equals("0")) {
            strings = new String[2];
            strings[0] = "0";
            strings[1] = extractMessage(responseStr);
         } else {
            strings = new String[2];
            strings[0] = "999";
            strings[1] = "上传成绩失败，请稍后再试";
         }

         Util.log("+++++++++=+++++" + strings[0] + strings[1]);
         return strings;
      } catch (Exception e) {
         GameCanvas.notice = "uploadScore:" + e.getMessage();
         e.printStackTrace();
         strings = new String[2];
         strings[0] = "999";
         strings[1] = "上传成绩失败，请稍后再试";
         return strings;
      }
   }

   //提交游戏设置
   public static boolean updateUserSetting(String configId, String configValue) {
      // Sends config_id and config_value, shows the server message and returns true only on status
      // "0".
      try {
         String path = "/op/user/update_userCfg";
         byte[] responseBytes = httpRequest(path, "config_id=" + configId + "&config_value=" + configValue);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("updateUserSetting" + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "updateUserSetting" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * True for any value other than the "-1" sentinel, including an empty string.
    */
   public static boolean hasChallengerId() {
      if (challengerId.equals("-1")) {
         return false;
      }
      return true;
   }

   public static void clearChallengerId() {
      challengerId = "-1";
   }

   /**
    * Sends a challenge with people_num, honor_use and challenger_type fixed as shown. On status
    * "0", the reply is parsed into a ChallengeInfo with code "0" and a confirmation popup.
    * Otherwise a ChallengeInfo carries only the status as code and the server message. null means
    * an exception, such as no response.
    */
   public static ChallengeInfo sponsorChallenge(int experimentNum, String timeLong, String targetUid, String leaderboardId) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/challenger/user_sponsor_challenge", "experiment_num=" + experimentNum + "&time_long=" + timeLong + "&people_num=1" + "&honor_use=0" + "&challenger_type=0" + "&by_challenger_uid=" + targetUid + "&g_leaderboard_id=" + leaderboardId);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("sponsor_challenger " + responseStr);
         String status = extractStatus(responseStr);
         ChallengeInfo challenge;
         if ("0".equals(status)) {
            challenge = parseChallenger(createXmlParser(new ByteArrayInputStream(responseBytes)));
            challenge.code = "0";
            showMessageBox("创建挑战成功");
            return challenge;
         }

         challenge = new ChallengeInfo();
         challenge.code = status;
         challenge.message = extractMessage(responseStr);
         return challenge;
      } catch (Exception e) {
         GameCanvas.notice = "sponsor_challenger:" + e.getMessage();
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Sends the score for the current challengerId and challengeLeaderboardId. It then builds a
    * display text from the raw reply, and returns {"0", text} on status "0", or {"999", failure
    * text} otherwise and on exceptions.
    */
   public static String[] uploadChallengeScore(int score) {
      String[] result = null;

      try {
         String path = "/op/games/" + applicationId + "/challenger/upload_challenge_score";
         String params = "challenger_id=" + challengerId + "&leaderboard_id=" + challengeLeaderboardId + "&challenge_score=" + score;
         byte[] responseBytes = httpRequest(path, params);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("uploadChallengerResult " + responseStr);
         if (extractStatus(responseStr).equals("0")) {
            String text = "";
            String[] openTags = new String[]{"<message>", "<challengeScore>", "<challengeRank>"};
            String[] closeTags = new String[]{"</message>", "</challengeScore>", "</challengeRank>"};
            // Any occurrence of "user" in the reply picks the long form. For example, message OK,
            // challengeScore 120 and challengeRank 3 give "OK", then the score label and 120, then
            // the rank label and 3. Each part is added only if its opening tag is present.
            if (responseStr.indexOf("user") != -1) {
               if (responseStr.indexOf(openTags[0]) != -1) {
                  text = text + responseStr.substring(responseStr.indexOf(openTags[0]) + openTags[0].length(), responseStr.indexOf(closeTags[0]));
               }

               if (responseStr.indexOf(openTags[1]) != -1) {
                  text = text + " 您的擂台分数为:";
                  text = text + responseStr.substring(responseStr.indexOf(openTags[1]) + openTags[1].length(), responseStr.indexOf(closeTags[1]));
               }

               if (responseStr.indexOf(openTags[2]) != -1) {
                  text = text + " 擂台排名为:";
                  text = text + responseStr.substring(responseStr.indexOf(openTags[2]) + openTags[2].length(), responseStr.indexOf(closeTags[2]));
               }

               result = new String[]{"0", text};
            } else {
               // Without "user" in the reply, only the message text is kept, or an empty string
               // when there is no message tag.
               if (responseStr.indexOf(openTags[0]) != -1) {
                  text = responseStr.substring(responseStr.indexOf(openTags[0]) + openTags[0].length(), responseStr.indexOf(closeTags[0]));
               }

               result = new String[]{"0", text};
            }
         } else {
            result = new String[]{"999", "上传游戏挑战成绩失败,请稍后再试"};
         }

         Util.log("++++++++++++++" + result[0] + result[1]);
         return result;
      } catch (Exception e) {
         GameCanvas.notice = "uploadChallengerResult:" + e.getMessage();
         e.printStackTrace();
         result = new String[]{"999", "上传挑战成绩失败，请稍后再试"};
         return result;
      }
   }

   /**
    * Sends the given id as challengerId, shows the server message and returns true only on status
    * "0".
    */
   public static boolean deleteChallenger(String id) {
      try {
         String path = "/op/games/" + applicationId + "/challenger/delete_challenger";
         String params = "challengerId=" + id;
         byte[] responseBytes = httpRequest(path, params);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("deleteChallenger " + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "deleteChallenger:" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Returns the four stats from parseUserChallengerStats in the order victoryNum, failureNum,
    * ratio, honorPoints. On failure it returns a new four-element array whose entries are all
    * null.
    */
   public static String[] getUserChallenger() {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/challenger/user_challenger", null);
         Util.log("getUserChallenger:" + new String(responseBytes, "UTF-8"));
         return parseUserChallengerStats(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getUserChallenger:" + e.getMessage();
         e.printStackTrace();
         return new String[4];
      }
   }

   /**
    * Paged friend scores. Like every list fetch here, it returns whatever parseResponse collected,
    * or an empty Vector on any exception. Paging comes back through totalPages and currentPage.
    */
   public static Vector getFriendsScores(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/leaderboards/friends_scores", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("friends_scores" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "friends_scores:" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Same endpoint as getHighScores, with data_span fixed to 0 and no leaderboard filter.
    */
   public static Vector getHighScoresTop10(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/leaderboards/high_scores", "data_span=0&pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("highScoresTop10" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "highScoresTop10:" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Adds leaderboard_id and leaderboard_type to the high_scores request. The log and notice
    * labels are shared with getHighScoresTop10.
    */
   public static Vector getHighScores(String leaderboardId, String leaderboardType, int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/leaderboards/high_scores", "data_span=0&pageNo=" + pageNo + "&pageSize=" + pageSize + "&leaderboard_id=" + leaderboardId + "&leaderboard_type=" + leaderboardType);
         Util.log("highScoresTop10" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "highScoresTop10:" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Pops up the text between the first message tags. If either tag is missing, substring throws,
    * and the caller's catch turns that into its failure result.
    */
   public static void showServerMessage(String response) {
      String openTag = "<message>";
      String message = response.substring(response.indexOf(openTag) + openTag.length(), response.indexOf("</message>"));
      Util.log("+++message:" + message);
      showMessageBox(message);
   }

   private static String extractMessage(String response) {
      String openTag = "<message>";
      return response.substring(response.indexOf(openTag) + openTag.length(), response.indexOf("</message>"));
   }

   /**
    * Takes the text between the status tags. For "<status>0</status>": the opening tag is at 0, so
    * the start is 0 + 8 = 8; the closing tag is at 9; substring(8, 9) gives "0". Missing tags
    * throw.
    */
   public static String extractStatus(String response) {
      String openTag = "<status>";
      return response.substring(response.indexOf(openTag) + openTag.length(), response.indexOf("</status>"));
   }

   /**
    * Always sends paging. name and tel are trimmed and added only when non-null and non-empty, so
    * both empty means an unfiltered query.
    */
   public static Vector findPlayers(String name, String tel, int pageNo, int pageSize) {
      try {
         String params = "pageNo=" + pageNo + "&pageSize=" + pageSize;
         if (name != null && !"".equals(name)) {
            params = params + "&name=" + name.trim();
         }

         if (tel != null && !"".equals(tel)) {
            params = params + "&tel=" + tel.trim();
         }

         Util.log("...................." + params);
         byte[] responseBytes = httpRequest("/op/friend_requests/friend_query", params);
         Util.log("findPlayers" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "findPlayers" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Paged friend list, parsed by parseResponse; an empty Vector on failure.
    */
   public static Vector getFriendList(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/friend_requests/friend_list", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getFriendList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getFriendList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Paged pending friend requests, parsed like getFriendList.
    */
   public static Vector getFriendApplyList(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/friend_requests/friend_applyList", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getFriendApplyList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getFriendApplyList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Fetches the leaderboard list and branches on the reply's root element. A list of leaderboard
    * types goes to RankScreen.allRankings. A direct ranking list fills RankingScreen, clears
    * loading and requests state 12. Unlike the other fetches, a failure here, including a null
    * body or an unknown root, is thrown on to the caller. GameCanvas.notice is set at each step as
    * a progress marker.
    */
   public static void loadLeaderboardTypes() {
      try {
         GameCanvas.notice = ".....0";
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/leaderboards/game_type_leaderboard_list", null);
         GameCanvas.notice = ".....00";
         Util.log("getLeadBoardTypeList" + new String(responseBytes, "UTF-8"));
         ByteArrayInputStream input = new ByteArrayInputStream(responseBytes);
         InputStreamReader reader = new InputStreamReader(input, "UTF-8");
         XmlReader scroller = new XmlReader(reader);
         GameCanvas.notice = ".....1";
         // Two events are consumed so that the reader sits on the root element before its name is
         // tested.
         scroller.next();
         scroller.next();
         GameCanvas.notice = "++++++++" + scroller.name();
         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("gameLeaderboardListResponse")) {
               GameCanvas.notice = ".....ranktype";
               rankByType = true;
               // The reply is parsed again from the start, because this reader has already moved
               // past the root.
               RankScreen.allRankings = parseResponse(new ByteArrayInputStream(responseBytes));
               return;
            }
            if (scroller.name().equals("leaderboardResponse")) {
               GameCanvas.notice = ".....rankdouble";
               rankByType = false;
               loading = false;
               RankingScreen.totalList = parseResponse(new ByteArrayInputStream(responseBytes));
               // RankingScreen's page fields are copied from the paging that parseResponse has
               // just set.
               RankingScreen.totalPageCount = totalPages;
               RankingScreen.totalPage = RankingScreen.totalShownPage = currentPage;
               instance.pendingState = 12;
               return;
            }
            // An unexpected root name becomes an exception and takes the rethrow path below.
            throw new Exception();
         default:
            return;
         }
      } catch (Throwable e) {
         // rethrow lets any Throwable, checked or not, leave this method without a throws clause.
         // The throw keyword tells the compiler the block never completes.
         throw rethrow(e);
      }
   }

   /**
    * The game's levels, which parseResponse turns into ItemInfo entries through the levels
    * element.
    */
   public static Vector getGameLevels() {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/leaderboards/game_levels", null);
         Util.log("getGameLevels" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getGameLevels" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Paged movement items for the game, one Label per movement element.
    */
   public static Vector getMovementList(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/game_movement", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getMovementList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getMovementList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Same as getMovementList, against friend_movement. The notice label is shared with it.
    */
   public static Vector getFriendMovementList(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/friend_movement", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getFriendMovementList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getMovementList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Movements of one user, chosen by uid, paged.
    */
   public static Vector getUserMovementList(String uid, int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/user_movement", "uid=" + uid + "&pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getUserMovementList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getUserMovementList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Games of one user, chosen by uid. parseResponse turns userGame and game elements into
    * RecordInfo.
    */
   public static Vector getUserGameList(String uid, int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/user_game_list", "uid=" + uid + "&pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getUserGameList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getUserMovementList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Full achievement list with no paging parameters. Each achievement element becomes an Option.
    */
   public static Vector getAchievementList() {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/achievements", null);
         Util.log("getAchievementList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getAchievementList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Sends the id both in the path and as a parameter. Returns {status, message} straight from the
    * reply, so callers must check the status themselves. Any exception gives {"999", a fixed
    * failure text}.
    */
   public static String[] unlockAchievement(String achievementId) {
      try {
         String path = "/op/games/" + applicationId + "/achievements/" + achievementId + "/unlock";
         String params = "achievementId=" + achievementId;
         byte[] responseBytes = httpRequest(path, params);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("unlockAchievement " + responseStr);
         String status = extractStatus(responseStr);
         String message = extractMessage(responseStr);
         return new String[]{status, message};
      } catch (Exception e) {
         GameCanvas.notice = "unlockAchievement" + e.getMessage();
         e.printStackTrace();
         return new String[]{"999", "打开成就失败，请稍后再试"};
      }
   }

   /**
    * Received messages, parsed by parseMessages rather than parseResponse, so only message,
    * sysMsgList and messages elements count.
    */
   public static Vector getMessageList(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/message/receive_messages", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getMessageList" + new String(responseBytes, "UTF-8"));
         return parseMessages(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getMessageList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * With isAllMsg, it sends paging plus all_flag=1. Without it, the same path goes out with no
    * parameters at all. Both replies go through parseMessages.
    */
   public static Vector getSysMessageList(int pageNo, int pageSize, boolean isAllMsg) {
      try {
         byte[] responseBytes;
         if (isAllMsg) {
            String path = "/op/message/user_sys_msgList";
            String params = "pageNo=" + pageNo + "&pageSize=" + pageSize + "&all_flag=1";
            responseBytes = httpRequest(path, params);
         } else {
            responseBytes = httpRequest("/op/message/user_sys_msgList", null);
         }

         Util.log("getSysMessageList" + new String(responseBytes, "UTF-8"));
         return parseMessages(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getSysMessageList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Deletes by msgid, shows the server message and returns true only on status "0".
    */
   public static boolean deleteMessage(String msgId) {
      try {
         byte[] responseBytes = httpRequest("/op/message/delete_message", "msgid=" + msgId);
         String responseStr = new String(responseBytes, "UTF-8");
         Util.log("deleteMessage " + responseStr);
         showServerMessage(responseStr);
         return extractStatus(responseStr).equals("0");
      } catch (Exception e) {
         GameCanvas.notice = "deleteMessage" + e.getMessage();
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Paged recommended games, as RecordInfo entries from game or gameInfo elements.
    */
   public static Vector getMoreGames(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/gameStore/recommended_game_list", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getMoreGame" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getMoreGame" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Paged list of the user's own challenges, each challenger element parsed into a ChallengeInfo.
    */
   public static Vector getChallengerArenaList(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/challenger/my_challenge_list", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getChallengerArenaList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getChallengerArenaList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Paged challenge results from my_challenge_exp, parsed like getChallengerArenaList.
    */
   public static Vector getChallengerResultList(int pageNo, int pageSize) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/challenger/my_challenge_exp", "pageNo=" + pageNo + "&pageSize=" + pageSize);
         Util.log("getChallengerResultList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getChallengerResultList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Paged participants of one challenge, given by challengerId. challengeUser elements become
    * UserInfo entries with score and rank.
    */
   public static Vector getChallengerSituationList(int pageNo, int pageSize, String challengerId) {
      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/challenger/challenge_situation", "pageNo=" + pageNo + "&pageSize=" + pageSize + "&challenger_id=" + challengerId);
         Util.log("getChallengerSituationList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getChallengerResultList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * User settings list. parseResponse turns cfgDetails, installType, synInstall and clientMenu
    * elements into their own entry types.
    */
   public static Vector getSettingList() {
      try {
         byte[] responseBytes = httpRequest("/op/user/user_install_list", null);
         Util.log("getSettingList" + new String(responseBytes, "UTF-8"));
         return parseResponse(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getSettingList" + e.getMessage();
         e.printStackTrace();
         return new Vector();
      }
   }

   /**
    * Every flag is set back to true before the fetch, so a failed request or a tag the reply
    * leaves out keeps that module enabled. After parsing, a popup appears only if every flag has
    * ended up false.
    */
   public static void loadModulesEnabled() {
      modulesEnabled = new boolean[9];

      int i;
      for(i = 0; i < modulesEnabled.length; ++i) {
         modulesEnabled[i] = true;
      }

      Util.log("getModulesEnabled");

      try {
         byte[] responseBytes = httpRequest("/op/games/" + applicationId + "/product_module_list", null);
         Util.log("getModulesEnabled" + new String(responseBytes, "UTF-8"));
         parseModules(new ByteArrayInputStream(responseBytes));
      } catch (Exception e) {
         GameCanvas.notice = "getMoreGame" + e.getMessage();
         e.printStackTrace();
      }

      boolean allDisabled = true;

      for(i = 0; i < modulesEnabled.length; ++i) {
         if (modulesEnabled[i]) {
            allDisabled = false;
            break;
         }
      }

      if (allDisabled) {
         showMessageBox("弱联网功能未开启");
      }

   }

   /**
    * Reads the whole reply up to end of input. For each known tag, it takes the next event's text,
    * and the flag becomes true only when that trimmed text is exactly "true". Unknown tags are
    * ignored.
    */
   private static void parseModules(InputStream stream) throws IOException {
      InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
      XmlReader scroller = new XmlReader(reader);

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return;
         }

         switch(scroller.eventType()) {
         case 2:
             if (scroller.name().equals("leaderboard")) {
                 scroller.next();
                 modulesEnabled[0] = "true".equals(scroller.text().trim());
             } else if (scroller.name().equals("achievement")) {
                 scroller.next();
                 modulesEnabled[1] = "true".equals(scroller.text().trim());
             } else if (scroller.name().equals("challenger")) {
                 scroller.next();
                 modulesEnabled[2] = "true".equals(scroller.text().trim());
             } else if (scroller.name().equals("friend")) {
                 scroller.next();
                 modulesEnabled[3] = "true".equals(scroller.text().trim());
             } else if (scroller.name().equals("message")) {
                 scroller.next();
                 modulesEnabled[5] = "true".equals(scroller.text().trim());
             } else if (scroller.name().equals("stroll")) {
                 scroller.next();
                 modulesEnabled[6] = "true".equals(scroller.text().trim());
             } else if (scroller.name().equals("userAccount")) {
                 scroller.next();
                 modulesEnabled[7] = "true".equals(scroller.text().trim());
             } else if (scroller.name().equals("sharing")) {
                 scroller.next();
                 modulesEnabled[8] = "true".equals(scroller.text().trim());
             }
         }
      }
   }

   /**
    * Resets paging to 1 before parsing. A single bad message is logged and skipped, so the rest of
    * the list still loads.
    */
   private static Vector parseMessages(InputStream stream) throws IOException {
      totalPages = 1;
      currentPage = 1;
      InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
      XmlReader scroller = new XmlReader(reader);
      Vector vector = new Vector();

      while(true) {
         while(true) {
            int event = scroller.next();
            if (event == 1) {
               return vector;
            }

            switch(scroller.eventType()) {
            case 2:
               // message and sysMsgList elements are both parsed by parseMessage. It returns at
               // the first closing message event, so a sysMsgList record runs until one is met or
               // input ends.
               if (scroller.name().equals("message")) {
                  try {
                     vector.addElement(parseMessage(scroller));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("messages")) {
                  // Paging is only read when the container has at least two attributes. A missing
                  // or non-numeric value throws out of the method, and callers catch this as a
                  // failed fetch.
                  if (scroller.attributeCount() >= 2) {
                     totalPages = Integer.parseInt(scroller.attributeValue("pagecount"));
                     currentPage = Integer.parseInt(scroller.attributeValue("currentPage"));
                  }
               } else if (scroller.name().equals("sysMsgList")) {
                  try {
                     vector.addElement(parseMessage(scroller));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
               break;
            case 3:
               scroller.name().equals("messages");
            }
         }
      }
   }

   /**
    * Walks the reply once and appends one entry per known record element. Each sub-parser shares
    * this reader and consumes its record, so the walk goes on after it. The Vector can mix entry
    * types, depending on which elements the reply holds. A failing record is skipped, not fatal.
    */
   public static Vector parseResponse(InputStream stream) throws IOException {
      totalPages = 1;
      currentPage = 1;
      Object parsed = null;
      InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
      XmlReader scroller = new XmlReader(reader);
      Vector vector = new Vector();

      while(true) {
         int eventType = scroller.next();
         if (eventType == 1) {
            return vector;
         }

         switch(scroller.eventType()) {
         case 2:
            // A status whose text isn't "0" ends parsing at once and returns whatever was
            // collected before it.
            if (scroller.name().equals("status")) {
               try {
                  scroller.next();
                  if (!"0".equals(scroller.text())) {
                     return vector;
                  }
               } catch (Exception e) {
                  GameCanvas.notice = "parseComment: " + e.getMessage();
                  e.printStackTrace();
               }
            } else if (scroller.name().equals("user") || scroller.name().equals("highScore")) {
               try {
                  vector.addElement(parseUser(scroller));
               } catch (Exception e) {
                  GameCanvas.notice = "parseHighScore: " + e.getMessage();
               }
            } else if (scroller.name().equals("movement")) {
               try {
                  vector.addElement(parseMovement(scroller));
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (scroller.name().equals("userGame")) {
               try {
                  vector.addElement(parseGame(scroller));
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (scroller.name().equals("game")) {
               try {
                  vector.addElement(parseGame(scroller));
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (scroller.name().equals("levels")) {
               try {
                  vector.addElement(parseLevels(scroller));
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (scroller.name().equals("achievement")) {
               try {
                  vector.addElement(parseAchievement(scroller));
               } catch (Exception e) {
                  GameCanvas.notice = "parseAchievement: " + e.getMessage();
                  e.printStackTrace();
               }
            } else if (scroller.name().equals("gameInfo")) {
               try {
                  vector.addElement(parseGame(scroller));
               } catch (Exception e) {
                  GameCanvas.notice = "parseGameNesting: " + e.getMessage();
                  e.printStackTrace();
               }
            } else if (!scroller.name().equals("users") && !scroller.name().equals("highScores") && !scroller.name().equals("applyList") && !scroller.name().equals("comments") && !scroller.name().equals("challengers") && !scroller.name().equals("movements") && !scroller.name().equals("gameList")) {
               if (scroller.name().equals("leaderboard")) {
                  try {
                     vector.addElement(parseLeaderBoard(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseLeaderBoardType: " + e.getMessage();
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("message")) {
                  try {
                     Util.log("this is praseXMl");
                     vector.addElement(parseMessage(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseMessageType: " + e.getMessage();
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("challenger")) {
                  try {
                     Util.log("this is praseXMl");
                     vector.addElement(parseChallenger(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseChallengerInfo: " + e.getMessage();
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("challengeUser")) {
                  try {
                     Util.log("this is praseXMl");
                     vector.addElement(parseChallengeUser(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseChallengerSituation: " + e.getMessage();
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("cfgDetails")) {
                  try {
                     Util.log("cfgDetails");
                     vector.addElement(parseCfgDetails(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseChallengerInfo: " + e.getMessage();
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("installType")) {
                  try {
                     Util.log("installType");
                     vector.addElement(parseInstallType(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseChallengerInfo: " + e.getMessage();
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("synInstall")) {
                  try {
                     Util.log("synInstall");
                     vector.addElement(parseSynInstall(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseChallengerInfo: " + e.getMessage();
                     e.printStackTrace();
                  }
               } else if (scroller.name().equals("clientMenu")) {
                  try {
                     Util.log("clientMenu");
                     vector.addElement(parseClientMenu(scroller));
                  } catch (Exception e) {
                     GameCanvas.notice = "parseChallengerInfo: " + e.getMessage();
                     e.printStackTrace();
                  }
               }
            } else if (scroller.attributeCount() >= 2) {
               totalPages = Integer.parseInt(scroller.attributeValue("pagecount"));
               currentPage = Integer.parseInt(scroller.attributeValue("currentPage"));
            }
         }
      }
   }

   /**
    * Wraps the stream in a UTF-8 reader for XmlReader.
    */
   private static XmlReader createXmlParser(InputStream stream) throws IOException {
      InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
      return new XmlReader(reader);
   }

   /**
    * Fills slots 0 to 3 from victoryNum, failureNum, ratio and honorPoints, each taken from the
    * text after its tag. Slots whose tag never appears stay null. It stops at the
    * userChallengerResponse close or at end of input.
    */
   private static String[] parseUserChallengerStats(InputStream is) throws IOException {
      String[] stats = new String[4];
      InputStreamReader reader = new InputStreamReader(is, "UTF-8");
      XmlReader scroller = new XmlReader(reader);

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return stats;
         }

         switch(scroller.eventType()) {
         case 2:
             if (scroller.name().equals("victoryNum")) {
                 scroller.next();
                 stats[0] = scroller.text();
             } else if (scroller.name().equals("failureNum")) {
                 scroller.next();
                 stats[1] = scroller.text();
             } else if (scroller.name().equals("ratio")) {
                 scroller.next();
                 stats[2] = scroller.text();
             } else if (scroller.name().equals("honorPoints")) {
                 scroller.next();
                 stats[3] = scroller.text();
             }
             break;
         case 3:
             if (scroller.name().equals("userChallengerResponse")) {
                return stats;
             }
         }
      }
   }

   /**
    * Keeps only the title, matched as any name ending in "title", and requestPath. id and
    * description are read and dropped. It ends at the installType close.
    */
   private static PageData parseInstallType(XmlReader scroller) throws IOException {
      PageData page = new PageData();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return page;
         }

         switch(scroller.eventType()) {
         case 2:
            if (!scroller.name().equals("id")) {
               if (!scroller.name().endsWith("title")) {
                  if (!scroller.name().equals("description")) {
                     if (scroller.name().equals("requestPath")) {
                        scroller.next();
                        page.requestPath = scroller.text();
                     }
                     break;
                  }

                  scroller.next();
                  scroller.text();
                  break;
               }

               scroller.next();
               page.title = scroller.text();
               break;
            }

            scroller.next();
            scroller.text();
            break;
         case 3:
            if (scroller.name().equals("installType")) {
               return page;
            }
         }
      }
   }

   /**
    * Builds a PageData from one synInstall record. promptDialog only needs to be present to set
    * "1"; its text is not read. The params element is handed to parseParams, which reads up to its
    * close.
    */
   private static PageData parseSynInstall(XmlReader scroller) throws IOException {
      PageData page = new PageData();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return page;
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("configId")) {
               scroller.next();
               page.configId = scroller.text();
            } else if (scroller.name().endsWith("configName")) {
               scroller.next();
               page.configName = scroller.text();
            } else if (scroller.name().equals("description")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("configValue")) {
               scroller.next();
               page.configValue = scroller.text();
            } else if (scroller.name().equals("promptDialog")) {
               page.promptDialog = "1";
            } else if (scroller.name().equals("action")) {
               scroller.next();
               page.action = scroller.text();
            } else if (scroller.name().equals("params")) {
               page.params = parseParams(scroller);
            }
            break;
         case 3:
            if (scroller.name().equals("synInstall")) {
               return page;
            }
         }
      }
   }

   /**
    * Collects menuName, action and params; the other fields are read and dropped. The item is
    * returned only once promptDialog has set its flag to "1". At end of input the same condition
    * decides between the item and null, and the null is also added to the caller's list.
    */
   private static ListItem parseClientMenu(XmlReader scroller) throws IOException {
      ListItem item=new ListItem();
      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return (item.promptDialog.equals("1") ? item : null);
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("menuId")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("menuKey")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("menuName")) {
               scroller.next();
               item.menuName= scroller.text();
            } else if (scroller.name().equals("requestPath")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("iconUrl")) {
               scroller.next();
               scroller.text();
            }else if (scroller.name().equals("iconKey")) {
               scroller.next();
               scroller.text();
            }else if (scroller.name().equals("showOrder")) {
               scroller.next();
               scroller.text();
            }else if (scroller.name().equals("promptDialog")) {
               item.promptDialog = "1";
            } else if (scroller.name().equals("action")) {
               scroller.next();
               item.action = scroller.text();
            } else if (scroller.name().equals("params")) {
               item.params = parseParams(scroller);
            }
            break;
         case 3:
            if (scroller.name().equals("clientMenu") && item.promptDialog.equals("1")) {
               return item;
            }
         }
      }
   }

 /**
  * Turns each attribute element into a Record from its name, cname and value attributes; type and
  * orderNum are read but not stored. It returns at the params close, or with what it has at end of
  * input.
  */
 private static Vector parseParams(XmlReader scroller)
       throws IOException
     {
       Vector v = new Vector();
       int event;
      while ((event = scroller.next()) != 1) {
         switch (scroller.eventType()) {
           case 2:
            if (scroller.name().equals("attribute")) {
               Record pm=new Record();
               pm.name = scroller.attributeValue("name");
               pm.caption = scroller.attributeValue("cname");
               pm.value= scroller.attributeValue("value");
               scroller.attributeValue("type");
               scroller.attributeValue("orderNum");
               v.addElement(pm);
             }
             break;
           case 3:
             if (scroller.name().equals("params")) {
               return v;
             }
             break;
         }
      }
      return v;
     }

   /**
    * Keeps configId, configName and configValue from one cfgDetails record; description is
    * skipped.
    */
   private static PageData parseCfgDetails(XmlReader scroller) throws IOException {
      PageData page = new PageData();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return page;
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("configId")) {
               scroller.next();
               page.configId = scroller.text();
            } else if (scroller.name().equals("configName")) {
               scroller.next();
               page.configName = scroller.text();
            } else if (scroller.name().equals("description")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("configValue")) {
               scroller.next();
               page.configValue = scroller.text();
            }
            break;
         case 3:
            if (scroller.name().equals("cfgDetails")) {
               return page;
            }
         }
      }
   }

   /**
    * Only the message text is kept, as the label text. uid, name and picture URL are read and
    * dropped.
    */
   private static Label parseMovement(XmlReader scroller) throws IOException {
       Label label = new Label();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return label;
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("uid")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("name")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("profilePictureUrl")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("message")) {
               scroller.next();
                label.text = scroller.text();
            }
            break;
         case 3:
            if (scroller.name().equals("movement")) {
               return label;
            }
         }
      }
   }

   /**
    * Keeps title, description as text, feint as points, the unlocked flag (true only for the exact
    * text "true") and the unlock date. Non-numeric feint text throws, and parseResponse drops that
    * achievement.
    */
   private static Option parseAchievement(XmlReader scroller) throws IOException {
      Option option = new Option();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return option;
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("iconUrl")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("title")) {
               scroller.next();
               option.title = scroller.text();
            } else if (scroller.name().equals("description")) {
               scroller.next();
               option.text = scroller.text();
            } else if (scroller.name().equals("feint")) {
               scroller.next();
               option.points = Integer.parseInt(scroller.text());
            } else if (scroller.name().equals("isUnlocked")) {
               scroller.next();
               option.unlocked = "true".equals(scroller.text());
            } else if (scroller.name().equals("unlockDate")) {
               scroller.next();
               option.unlockDate = scroller.text();
            }
            break;
         case 3:
            if (scroller.name().equals("achievement")) {
               return option;
            }
         }
      }
   }

   /**
    * Keeps challengerId as challengeId, content as name, challengerUid, challengerType as the int
    * status, and leaderboardId as levelId. Other fields are read and discarded. A non-numeric
    * challengerType throws and the record is dropped.
    */
   private static ChallengeInfo parseChallenger(XmlReader scroller) throws IOException {
      ChallengeInfo challenger = new ChallengeInfo();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return challenger;
         }

         switch(scroller.eventType()) {
         case 2:
             if (scroller.name().equals("challengerId")) {
                 scroller.next();
                 challenger.challengeId = scroller.text();
             } else if (scroller.name().equals("content")) {
                 scroller.next();
                 challenger.name = scroller.text();
             } else if (scroller.name().equals("challengerUid")) {
                 scroller.next();
                 challenger.challengerUid = scroller.text();
             } else if (scroller.name().equals("ratio")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("honorPoints")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("challengerType")) {
                 scroller.next();
                 challenger.status = Integer.parseInt(scroller.text());
             } else if (scroller.name().equals("participantNum")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("score")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("availableTime")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("startTime")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("experimentNum")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("leaderboardId")) {
                 scroller.next();
                 challenger.levelId = scroller.text();
             }
             break;
         case 3:
             if (scroller.name().equals("challenger")) {
                 return challenger;
             }
         }
      }
   }

    //参加挑战的用户
    private static UserInfo parseChallengeUser(XmlReader scroller) throws IOException {
      // Collects one participant: name, uid, and challengeScore and challengeRank as ints. It ends
      // at the challengeUser close.
      UserInfo userInfo = new UserInfo();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return userInfo;
         }

         switch(scroller.eventType()) {
         case 2:
             if (scroller.name().equals("name")) {
                 scroller.next();
                 userInfo.userName = scroller.text();
             } else if (scroller.name().equals("uid")) {
                 scroller.next();
                 userInfo.userId = scroller.text();
             } else if (scroller.name().equals("challengeScore")) {
                 scroller.next();
                 userInfo.score = Integer.parseInt(scroller.text());
             } else if (scroller.name().equals("challengeRank")) {
                 scroller.next();
                 userInfo.rank = Integer.parseInt(scroller.text());
             }
            break;
         case 3:
             if (scroller.name().equals("challengeUser")) {
                 return userInfo;
             }
         }
      }
   }

    /**
     * Maps msgid, msgfromid, msgfrom, content, dateline and an int status into a ProfileInfo; the
     * other listed fields are consumed without being stored. A non-numeric status throws and the
     * caller skips the message.
     */
    private static ProfileInfo parseMessage(XmlReader scroller) throws IOException {
        ProfileInfo message = new ProfileInfo();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return message;
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("msgid")) {
               scroller.next();
               message.id = scroller.text();
            } else if (scroller.name().equals("msgfromid")) {
               scroller.next();
                message.senderId= scroller.text();
            } else if (scroller.name().equals("msgfrom")) {
               scroller.next();
               message.sender = scroller.text();
            } else if (scroller.name().equals("content")) {
               scroller.next();
               message.content= scroller.text();
            } else if (scroller.name().equals("dateline")) {
               scroller.next();
               message.date= scroller.text();
            } else if (scroller.name().equals("status")) {
               scroller.next();
               message.status = Integer.parseInt(scroller.text());
           } else if (scroller.name().equals("msgTitle")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("message")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("type")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("createDate")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("subject")) {
               scroller.next();
               scroller.text();
            }
            break;
         case 3:
            if (scroller.name().equals("message")) {
               return message;
            }
         }
      }
   }

   //用户数据
   private static UserInfo parseUser(XmlReader scroller) throws IOException {
      // Used both for whole replies (auto-registration) and for single user or highScore records.
      // Both name and nickName fill userName, both gamerScore and score fill score, and both
      // gameFeint and feint fill gameFeint. ub becomes the session token that doHttpRequest later
      // sends. rank and score must be numeric or the record is lost.
      UserInfo info = new UserInfo();

      while(true) {

         int event = scroller.next();
         if (event == 1) {
            return info;
         }

         switch(scroller.eventType()) {
         case 2:
             if (scroller.name().equals("uid")) {
                 scroller.next();
                 info.userId = scroller.text();
             } else if (scroller.name().equals("ub")) {
                 scroller.next();
                 info.sessionToken = scroller.text();
             } else if (scroller.name().equals("gameFeint")) {
                 scroller.next();
                 info.gameFeint = scroller.text();
             }else if (scroller.name().equals("rank")) {
                 scroller.next();
                 info.rank = Integer.parseInt(scroller.text());
             }
             else if (scroller.name().equals("name") || scroller.name().equals("nickName")) {
                 scroller.next();
                 info.userName = scroller.text();
             } else if (scroller.name().equals("gamerScore") || scroller.name().equals("score")) {
               scroller.next();
               info.score = Integer.parseInt(scroller.text());
             }
                else if (scroller.name().equals("profilePictureUrl")) {
                 scroller.next();
                 info.profilePictureUrl = scroller.text();
             } else if (scroller.name().equals("province")) {
                 scroller.next();
                 info.province = scroller.text();
             } else if (scroller.name().equals("city")) {
                 scroller.next();
                 info.city = scroller.text();
             } else if (scroller.name().equals("mood")) {
                 scroller.next();
                 info.signature = scroller.text();
             } else if (scroller.name().equals("feint")) {
                 scroller.next();
                 info.gameFeint = scroller.text();
             } else if (scroller.name().equals("completeDate")) {
                 scroller.next();
                 info.time = scroller.text();
             } else if (scroller.name().equals("achievementNum")) {
                 scroller.next();
                 scroller.text();
             }
             break;
         case 3:
             if (scroller.name().equals("user")  || scroller.name().equals("highScore")) {
                 return info;
             }
         }
      }
   }

   //游戏数据
   private static RecordInfo parseGame(XmlReader scroller) throws IOException {
      // Keeps productName as title, gameImgUrl as imageUrl, userNum as playerCount (kept as text)
      // and gameDetailsUrl as downloadUrl. It ends at a gameInfo, userGame or game close, so all
      // three element names share this parser.
      RecordInfo game = new RecordInfo();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return game;
         }

         switch(scroller.eventType()) {
         case 2:
             if (scroller.name().equals("productName")) {
                 scroller.next();
                 game.title = scroller.text();
             } else if (scroller.name().equals("productId")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("lastDate")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("typeName")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("gameImgUrl")) {
                 scroller.next();
                 game.imageUrl = scroller.text();
             } else if (scroller.name().equals("userNum")) {
                 scroller.next();
                 game.playerCount = scroller.text();
             } else if (scroller.name().equals("sharingNum")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("achievementNum")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("gameFeint")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("highestScore")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("rank")) {
                 scroller.next();
                 scroller.text();
             } else if (scroller.name().equals("gameDetailsUrl")) {
                 scroller.next();
                 game.downloadUrl = scroller.text();
             }
             break;
         case 3:
             if (scroller.name().equals("gameInfo") || scroller.name().equals("userGame") || scroller.name().equals("game")) {
                 return game;
             }
         }
      }
   }

   //排行榜数据
   private static ItemInfo parseLeaderBoard(XmlReader scroller) throws IOException {
      ItemInfo item = new ItemInfo();
      // The leaderboardId and parent attributes are read before the reader moves. This only works
      // while the reader is still on the leaderboard element, as parseResponse guarantees. title
      // and type are then taken from the children.
      item.rankType = scroller.attributeValue("leaderboardId");
      item.parent = scroller.attributeValue("parent");
      Util.log("this is parseLeaderBoardFromXml");
      Util.log(item.parent);

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return item;
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("title")) {
               scroller.next();
               item.title = scroller.text();
            } else if (scroller.name().equals("type")) {
               scroller.next();
               item.rankPeriod = scroller.text();
            } else if (scroller.name().equals("description")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("startTime")) {
               scroller.next();
               scroller.text();
            } else if (scroller.name().equals("endTime")) {
               scroller.next();
               scroller.text();
            }
            break;
         case 3:
            if (scroller.name().equals("leaderboard")) {
               return item;
            }
         }
      }
   }

   /**
    * Keeps title and leaderboardId, the latter as rankType. It ends at the levels close.
    */
   private static ItemInfo parseLevels(XmlReader scroller) throws IOException {
       ItemInfo item = new ItemInfo();

      while(true) {
         int event = scroller.next();
         if (event == 1) {
            return item;
         }

         switch(scroller.eventType()) {
         case 2:
            if (scroller.name().equals("title")) {
               scroller.next();
               item.title = scroller.text();
            } else if (scroller.name().equals("leaderboardId")) {
               scroller.next();
               item.rankType = scroller.text();
            }
            break;
         case 3:
            if (scroller.name().equals("levels")) {
               return item;
            }
         }
      }
   }

   /**
    * Plain request without query parameters; the same retry and drop rules apply.
    */
   public static byte[] httpGet(String path) {
      return httpRequest(path, null);
   }

   /**
    * Makes at most two attempts. A null result, from a dropped duplicate, a failed connection or a
    * non-binary reply, is retried once after one second. Because a dropped duplicate leaves
    * lastRequestTime untouched, the retry falls outside the one-second window and is sent.
    */
   public static byte[] httpRequest(String path, String data) {
      byte[] response = doHttpRequest(path, data);
      if (response == null) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         response = doHttpRequest(path, data);
      }

      return response;
   }

   /**
    * Sends a GET request to serverUrl + "cmgcenter" + path, with the encoded parameters as a query
    * string. It returns the body only when Content-Type contains application/octet-stream. Every
    * exception and every other content type gives null, and the connection and stream are closed
    * in the finally block in every case.
    */
   private static byte[] doHttpRequest(String url, String data) {
      HttpConnection connection = null;
      InputStream inputStream=null;

      byte[] bytes;
      try {
         GameCanvas.notice="getHttpBytes_data:0";

         // the same request repeated within the cache window is dropped
         if (System.currentTimeMillis() - lastRequestTime < cacheWindowMillis) {
            if (data == null) {
               // With no parameters, a repeat counts as duplicate only if the previous call also
               // had none and the same path. For example, two calls to friend_list with pageNo=1
               // within 1000 ms drop the second, while pageNo=2 goes through.
               if (lastData == null && url.equals(lastUrl)) {
                  Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                  Util.log("url:" + url);
                  Util.log("url_last:" + lastUrl);
                  Util.log("data:" + data);
                  Util.log("data_last:" + lastData);
                  Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                  GameCanvas.notice="getHttpBytes_data:1";
                  return null;
               }
            } else if (data.equals(lastData) && url.equals(lastUrl)) {
               Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
               Util.log("url:" + url);
               Util.log("url_last:" + lastUrl);
               Util.log("data:" + data);
               Util.log("data_last:" + lastData);
               Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
               GameCanvas.notice="getHttpBytes_data:1";
               return null;
            }
         }

         // The duplicate record is updated only for requests that pass the check, just before
         // sending. A failed send therefore still blocks an identical request for the next second.
         lastUrl = url;
         lastData = data;
         lastRequestTime = System.currentTimeMillis();
         String fullUrl = "http://gmc.gamecenter.example/cmgcenter" + url;
         if (data != null) {
            fullUrl = fullUrl + "?" + encodeParams(data);
         }

         if (data == null) {
            Util.log(serverUrl + "cmgcenter" + url);
            connection = (HttpConnection)Connector.open(serverUrl + "cmgcenter" + url);
         } else {
            connection = (HttpConnection)Connector.open(serverUrl + "cmgcenter" + url + "?" + encodeParams(data));
         }

         // Fixed headers: the host name, the GET method, the signature over the path and the
         // sorted parameters, the app key, and an XML response type. The session headers below are
         // added only when currentUser has those values.
         connection.setRequestProperty("X-Online-Host", "gmc.gamecenter.example");
         connection.setRequestMethod("GET");
         connection.setRequestProperty("X-OF-Signature", signRequest(url, sortAndEncodeParams(data)));
         Util.log(" sig " + " " + signRequest(url, data));
         connection.setRequestProperty("X-OF-Key", appKey);
         connection.setRequestProperty("Response-Type", "xml");

         if (callingLineId != null && !callingLineId.equals("")) {
            connection.setRequestProperty("x-up-calling-line-id", callingLineId);
         }

         if (currentUser != null && currentUser.sessionToken != null) {
            connection.setRequestProperty("UB", currentUser.sessionToken);
         }

         if (currentUser != null && currentUser.userId != null) {
            connection.setRequestProperty("UID", currentUser.userId);
         }
         connection.setRequestProperty("OS_TYPE", "2");
         GameCanvas.notice="getHttpBytes_data:1";

         inputStream = ((InputConnection)connection).openInputStream();
         // A missing Content-Type header makes indexOf throw, and that ends up as null like any
         // other failure.
         String type = connection.getHeaderField("Content-Type");
         if (type.indexOf("application/octet-stream") != -1) {
            GameCanvas.notice="getHttpBytes_data:2";
            bytes = readAllBytes(inputStream);
            String temp=new String(bytes, "UTF-8");
            // The body has to contain status tags; without them, extractStatus throws and the call
            // returns null even though bytes arrived.
            String status=extractStatus(temp);
            boolean sessionExpired = "1003".equals(status);
            //1003: 调用自动注册再次取得session
            if (sessionExpired) {
               // Re-registration runs inside this request and replaces currentUser, but the
               // expired reply is still returned to the caller unchanged.
               autoRegisterWithRetry();
            }

            return bytes;
         }
      } catch (Exception e) {
         return null;
      } finally {
         if (connection != null) {
            try {
               if (inputStream != null) {
                  inputStream.close();
               }
               ((Connection)connection).close();
               connection = null;
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      // Reached when the reply is not application/octet-stream; the connection is already closed
      // by then.
      return null;
   }

   //进行编码
   private static String encodeParams(String data) {
      // Splits on "&", passes each pair whole to UrlEncoder.encode with UTF-8, and joins the
      // results with "&", trimming the trailing one. For example, "pageNo=1&pageSize=10" is
      // encoded as two pieces. null or empty gives "".
      if (data != null && !"".equals(data)) {
         String result = "";
         String[] pairs = Util.split(data, "&");
         int count = pairs.length;

         for(int i = 0; i < count; ++i) {
            String pair = pairs[i];
            String encodedPair = UrlEncoder.encode(pair, "UTF-8");
            result = result + encodedPair + "&";
         }

         return result.substring(0, result.length() - 1);
      } else {
         return "";
      }
   }

   /**
    * Builds the parameter string used in the signature: each pair split on "=", ordered by
    * SortKeyComparator, and rejoined without URL encoding. Every pair must split into a key and a
    * value, or indexing parts[1] throws and the request fails as null. null or empty gives "".
    */
   private static String sortAndEncodeParams(String data) {
      if (data != null && !"".equals(data)) {
         String[] pairs = Util.split(data, "&");
         SortKey[] keys = new SortKey[pairs.length];

         for(int i = 0; i < keys.length; ++i) {
            String pair = pairs[i];
            String[] parts = Util.split(pair, "=");
            SortKey key = new SortKey();
            key.setKey(parts[0]);
            key.setValue(parts[1]);
            keys[i] = key;
         }

         Util.sort(keys, new SortKeyComparator());
         StringBuffer sb = new StringBuffer();

         for(int i = 0; i < keys.length; ++i) {
            sb.append(keys[i].getKey());
            sb.append("=");
            sb.append(keys[i].getValue());
            sb.append("&");
         }

         String result = sb.toString();
         result = result.substring(0, result.length() - 1);
         return result;
      } else {
         return "";
      }
   }

   /**
    * Public entry point for fetchImage.
    */
   public static Image loadImage(String url) {
      return fetchImage(url);
   }

   /**
    * Downloads an image through the configured server. Element 0 of the parsed URL is sent as
    * X-Online-Host, and element 1 is appended to serverUrl without its trailing "/". Returns null
    * for an unparseable URL, a failed fetch or undecodable bytes, and always closes the
    * connection.
    */
   private static Image fetchImage(String url) {
      String[] urlParts = Util.parseImageUrl(url);
      if (urlParts == null) {
         return null;
      } else {
         Image img = null;
         HttpConnection connection = null;
         InputStream inputStream = null;

         byte[] bytes;
         try {
            Util.log("get img " + url);
            String imageServer = serverUrl.substring(0, serverUrl.length() - 1);
            Util.log(imageServer + urlParts[1]);
            Util.log(urlParts[0]);
            connection = (HttpConnection)Connector.open(imageServer + urlParts[1]);
            connection.setRequestProperty("X-Online-Host", urlParts[0]);
            connection.setRequestProperty("Accept", "*/*");
            inputStream = ((InputConnection)connection).openInputStream();
            bytes = readAllBytes(inputStream);
            img = Image.createImage(bytes, 0, bytes.length);
            return img;
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (connection != null) {
               try {
                  if (inputStream != null) {
                     inputStream.close();
                  }
                  ((Connection)connection).close();
                  connection = null;
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }

         return img;
      }
   }

   /**
    * Copies the stream in 256-byte chunks until read returns -1, so it blocks until the server
    * closes the body.
    */
   private static byte[] readAllBytes(InputStream stream) throws IOException {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buf = new byte[256];

      int read;
      while((read = stream.read(buf)) != -1) {
         baos.write(buf, 0, read);
      }

      return baos.toByteArray();
   }

   /**
    * Signs the string path + "+" + encodeKey + "+GET+" + params; null and empty params both end
    * with "+GET+". The string is passed to Util.hmacSha1 with encodeKey plus "&" as the key. The
    * header gets whatever Util.log returns for that result.
    */
   private static String signRequest(String path, String params) {
      StringBuffer sb = new StringBuffer();
      sb.append(path);
      sb.append("+");
      sb.append(encodeKey);
      if (params != null) {
         sb.append("+GET+");
         sb.append(params);
      } else {
         sb.append("+GET+");
      }

      String signature = Util.hmacSha1(sb.toString(), encodeKey + "&");
      return Util.log(signature);
   }

   /**
    * Replaces the page in slot 0 directly, leaving any popup in slot 1.
    */
   public static void setCurrentScreen(Element element) {
      screenStack[0]=element;
   }

   /**
    * Stores the state number only; updateContent and onAction work with the same numbers (0, 7,
    * 12, 99, 100).
    */
   public final void requestScreen(int state) {
      this.pendingState = state;
   }

   /**
    * Switches the page by number. Most numbers start a PageLoader with the same number as a byte.
    * 0, 9, 16, 17 and 52 build or show a page directly. 99 and 100 build the entry menus. Unlisted
    * numbers, such as -1 after exit, do nothing.
    */
   public final void onAction(int action) {
      switch(action) {
      // Shows the main page built by MainPageLoader and turns the spinner off.
      case 0:
         loading = false;
         screenStack[0] = this.homeScreen;
         return;
      case 1:
         new PageLoader(this, (byte)1);
         return;
      case 2:
         new PageLoader(this, (byte)2);
         return;
      case 3:
         new PageLoader(this, (byte)3);
         return;
      case 5:
         new PageLoader(this, (byte)5);
         return;
      case 6:
         new PageLoader(this, (byte)6);
         return;
      case 7:
         // The standalone start (state 100) has already built the page in MenuLoader.
         if (this.playScreen != null) {
            loading = false;
            screenStack[0] = this.playScreen;
            return;
         }
         new PageLoader(this, (byte)7);
         return;
      case 8:
         new PageLoader(this, (byte)8);
         return;
      case 9:
         // Sets the compose screen's return target and compose type before it is built;
         // ComposeScreen reads both as statics.
         ComposeScreen.returnScreenId = 5;
         ComposeScreen.composeType = 9;
         ComposeScreen composeScreen = new ComposeScreen();
         screenStack[0] = composeScreen;
         return;
      case 10:
         new PageLoader(this, (byte)10);
         return;
      case 11:
         new PageLoader(this, (byte)11);
         return;
      case 12:
         new PageLoader(this, (byte)12);
         return;
      case 16:
         MessageDetailScreen msgDetailPage = new MessageDetailScreen();
         screenStack[0] = msgDetailPage;
         return;
      case 17:
         // Only the compose type changes here, so returnScreenId keeps its last value.
         ComposeScreen.composeType = 17;
         ComposeScreen replyScreen = new ComposeScreen();
         screenStack[0] = replyScreen;
         return;
      case 32:
         new PageLoader(this, (byte)32);
         return;
      case 52:
         AddFriendScreen page = new AddFriendScreen();
         screenStack[0] = page;
         return;
      case 53:
         new PageLoader(this, (byte)53);
         return;
      case 99:
          // Sleeps at least once, then keeps waiting only while the screen height still equals its
          // initial value. For example, if the height changes after 300 ms, the loop leaves after
          // three sleeps.
          this.sizeWaits = 0;
          do {
               try {
                  Thread.sleep(100L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
                          //手机在菜单出现时隐藏了虚拟键盘，在这里等待键盘隐藏完毕（最多1秒：高度不变的手机不再等待）
                          } while (GameCanvas.initialScreenHeight == GameCanvas.screenHeight && ++this.sizeWaits < 10);
         MenuScreen menu = new MenuScreen();
         menu.menuLabels = new String[]{"", "返回游戏"};
         screenStack[0] = menu;
         return;
      case 100:
          this.sizeWaits = 0;
          do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                      //手机在菜单出现时隐藏了虚拟键盘，在这里等待键盘隐藏完毕（最多1秒：高度不变的手机不再等待）
                } while (GameCanvas.initialScreenHeight == GameCanvas.screenHeight && ++this.sizeWaits < 10);
                // Builds the standalone menu; its first two labels are overwritten with download
                // and back-to-game texts.
                MenuScreen playMenu = new GameScreen(this);
                playMenu.menuLabels[0] = "下载";
                playMenu.menuLabels[1] = "返回游戏";
                screenStack[0] = playMenu;
                return;
         case 111:
             new PageLoader(this, (byte)111);
             break;
         case 112:
            new PageLoader(this, (byte)112);
            return;
      }
   }

   /**
    * Adds nothing to the parent's progress drawing.
    */
   protected final void paintProgress(Graphics g) {
      super.paintProgress(g);
   }

   /**
    * Resets the clip before each element so that no element's clipping carries over to the next.
    * Slot 0 is drawn first and slot 1 after it.
    */
   public final void paintContent(Graphics g) {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);

      for(int i = 0; i < screenStack.length; ++i) {
         Element element = screenStack[i];
         if (element != null && element.visible) {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            element.paint(g);
         }
      }

      if (loading) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         int oldColor = g.getColor();
         // Fixed spinner color; the previous color is restored after the square is drawn.
         g.setColor(13303664);
         int centerX = this.screenWidth >> 1;
         int squareX = 0;
         // The square steps across five positions, 10 pixels apart, and grows by one pixel each
         // step. With screenWidth 240, centerX is 120, and frame 2 draws a 7 by 7 square at x 120,
         // halfway down the screen.
         if (this.spinFrame == 0) {
            squareX = centerX - 20;
         } else if (this.spinFrame == 1) {
            squareX = centerX - 10;
         } else if (this.spinFrame == 2) {
            squareX = centerX;
         } else if (this.spinFrame == 3) {
            squareX = centerX + 10;
         } else if (this.spinFrame == 4) {
            squareX = centerX + 20;
         }

         g.fillRect(squareX, this.screenHeight >> 1, 5 + this.spinFrame, 5 + this.spinFrame);
         g.setColor(oldColor);
         // The frame advances only on even ticks, so each position is shown for two paints and a
         // full sweep takes ten paints.
         if (this.spinTick % 2 == 0) {
            ++this.spinFrame;
         }

         ++this.spinTick;
         if (this.spinFrame >= 5) {
            this.spinFrame = 0;
         }
      }

   }

   /**
    * Ignored while the hub isn't running. Otherwise it replaces any earlier popup in slot 1, so
    * only the latest message is shown.
    */
   public static void showMessageBox(String msg) {
      if (running) {
         TextPopup popup = new TextPopup();
         popup.showText(msg);
         screenStack[1]=popup;
      }

   }

    /**
     * In state 99 or 100, the first tick sets loading and starts the loader thread. Later ticks
     * wait for homeScreen or playScreen to become non-null, then clear loading and request state 0
     * or 7. Once loading is off, only the topmost visible element is updated and gets pointer
     * events.
     */
    public final void updateContent() {
        int i;
          if (this.currentState == 99) {
              if (this.stateTicks == 0) {
            loading = true;
            new MainPageLoader(this).start();
              }
              if (homeScreen != null) {
                Util.log(".........base_Main_Page is not null.........1");
                  loading = false;
                Util.log(".........base_Main_Page is not null.........2");
                Util.log(".........base_Main_Page is not null.........3");
                this.pendingState = 0;
                Util.log(".........base_Main_Page is not null.........4");
          }
      } else if (this.currentState == 100) {
          if (this.stateTicks == 0) {
            loading = true;
            new MenuLoader(this).start();
          }

          if (this.playScreen != null) {
            loading = false;
            this.pendingState = 7;
          }
      }

      if (!loading) {
         for(i = screenStack.length - 1; i >= 0; --i) {
            Element element = screenStack[i];
            if (element != null && element.visible) {
               element.update();
               if (element instanceof MenuScreen) {
                  MenuScreen menu = (MenuScreen)element;
                  // Menus get ensureFocus after every update, so focus is kept on one of their
                  // entries.
                  menu.ensureFocus();
               }
               break;
            }
         }

                // Pointer-down takes priority over pointer-up in the same tick. The return after
                // the first visible element stops a popup's tap from also reaching the page below
                // it.
                if (GameCanvas.pointerDown || GameCanvas.pointerUp) {
            for (i = screenStack.length - 1; i >= 0; i--) {
               Element element = screenStack[i];
                  if ((element != null) && (element.visible)) {
                  if (GameCanvas.pointerDown) {
                     Util.log("+++++++++++++RuoLianWang pointerPressed");
                     element.pointerPressed();
               } else if (GameCanvas.pointerUp) {
                     Util.log("+++++++++++++RuoLianWang pointerReleased");
                     element.pointerReleased();
                  }
                     return;
            }
         }
      }
   }

   }

   /**
    * The box is created once and bound to the instance that exists at that moment; later calls
    * return the same box.
    */
   public static InputScreen getInputBox() {
      if (inputBox == null) {
         inputBox = new InputScreen(instance);
         inputBox.listener = instance;
      }

      return inputBox;
   }

    /**
     * Handles input from the shared input box only. The action number picks which field of the
     * current page in slot 0 receives the typed text, so that page must be of the type each case
     * casts to.
     */
    public final void onAction(Object source, int action) {
        String text;

      if (source == inputBox) {
         text = inputBox.getTextField().getString();
         AddFriendScreen page;
         ComposeScreen composePage;
         switch(action) {
         case 1:
            // Names with special characters are rejected before the length check.
            if (Util.hasSpecialChars(text)) {
               showMessageBox("含有特殊字符");
               return;
            }

            // Names must be between 4 and 16 display units long, both inclusive; shorter or longer
            // names only get the length popup.
            if (Util.displayLength(text) <= 16 && Util.displayLength(text) >= 4) {
               if (Util.displayLength(text) == 0) {
                  showMessageBox("不能为空!");
                  return;
               }

               boolean updated = updateNickName(text);
               if (updated) {
                  // The new name is stored locally only after the server accepts it.
                  currentUser.userName = text;
                  if (screenStack[0] instanceof DynamicsPage) {
                     DynamicsPage mainPage = (DynamicsPage)screenStack[0];
                     // The header panel is removed, rebuilt from the updated name and added again,
                     // so the main page shows the new name.
                     mainPage.children.removeElement(mainPage.headerPanel);
                     mainPage.buildHeader();
                     mainPage.addItem(mainPage.headerPanel);
                  }
               }
            } else {
               showMessageBox("输入的昵称长度请大于4,小于16");
            }
            break;
         case 3:
            page = (AddFriendScreen)screenStack[0];
            page.phoneField.text = text;
            break;
         case 6:
            page = (AddFriendScreen)screenStack[0];
            page.nameField.text = text;
            break;
         case 11:
            // Cases 11, 13 and 14 read from the text box rather than the text field used by the
            // other cases.
            ComposeScreen replyPage = (ComposeScreen)screenStack[0];
            replyPage.textInput.setText(inputBox.getTextBox().getString());
            break;
         case 13:
            composePage = (ComposeScreen)screenStack[0];
            composePage.textInput.setText(inputBox.getTextBox().getString());
            break;
         case 14:
            composePage = (ComposeScreen)screenStack[0];
            composePage.textInput.setText(inputBox.getTextBox().getString());
            break;
         case 90:
            AccountSettingScreen accountPage = (AccountSettingScreen)screenStack[0];
            accountPage.nameField.text = text;
            break;
         case 91:
            AccountSettingScreen accountPage2 = (AccountSettingScreen)screenStack[0];
            // The real password goes into typedPassword, and the visible field shows one "*" per
            // character; for example, "abc12" shows as "*****". Case 93 does the same for the
            // sharing page.
            char[] accountMask = new char[text.length()];

            for(int i = 0; i < text.length(); ++i) {
               accountMask[i] = '*';
            }

            accountPage2.typedPassword = text;
            String maskedAccount = new String(accountMask);
            accountPage2.passwordField.text = maskedAccount;
            break;
         case 92:
            SharingScreen sharingPage = (SharingScreen)screenStack[0];
            sharingPage.nameField.text = text;
            break;
         case 93:
            SharingScreen sharingPage2 = (SharingScreen)screenStack[0];
            char[] sharingMask = new char[text.length()];

            for(int i = 0; i < text.length(); ++i) {
               sharingMask[i] = '*';
            }

            sharingPage2.password = text;
            text = new String(sharingMask);
            sharingPage2.passwordField.text = text;
            break;
         default:
            break;
         }
      }

   }

    /**
     * The unchecked cast to T is erased at run time, so the original Throwable is rethrown
     * unchanged, and checked exceptions escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
