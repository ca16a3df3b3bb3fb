/*
 * Background thread that sponsors a challenge for the level chosen in GameSettings, sending the
 * experiment number, trimmed duration text, target user and level id, then hides the loading
 * indicator.
 */
package app.game;

final class LevelLauncher extends Thread {
   private GameSettings menu;

   LevelLauncher(GameSettings menu) {
      this.menu = menu;
   }

   public final void run() {
      String levelId = ((ItemInfo)GameSettings.levelList.elementAt(this.menu.levelIndex)).rankType;
      ChallengeInfo reply = GameCenterCanvas.sponsorChallenge(GameSettings.getExperimentNum(this.menu), this.menu.timeItem.text.trim(), GameSettings.targetUserId, levelId);
      GameCenterCanvas.hideLoading();
      // A null reply ends silently; code 0 stores the challenge and opens the level, 3001 shows
      // the help dialog, and any other code shows the server message.
      if (reply != null) {
         if ("0".equals(reply.code)) {
            GameCenterCanvas.challengerId = reply.challengeId;
            GameCenterCanvas.exitToDisplay();
            GameCenterCanvas.challengeLeaderboardId = levelId;
            Util.log(new StringBuffer("....................levelId:").append(levelId).toString());
            GameCenterCanvas.platformCallback.openLevel(levelId);
         } else if ("3001".equals(reply.code)) {
            GameSettings.showHelp(this.menu, reply.message);
         } else {
            GameCenterCanvas.showMessageBox(reply.message);
         }

      }
   }
}
