/*
 * Background thread that reloads rewards, replaces whichever list the challenge screen shows with
 * a rebuilt reward list, makes that list the active one, selects its first entry and hides the
 * loading indicator.
 */
package app.game;

final class RefreshTask extends Thread {
   private ChallengeScreen screen;

   RefreshTask(ChallengeScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      ChallengeScreen.reloadRewards(this.screen);
      this.screen.children.removeElement(this.screen.challengeList);
      this.screen.children.removeElement(this.screen.rewardList);
      this.screen.buildRewardList();
      this.screen.addItem(this.screen.rewardList);
      this.screen.rewardList.active = true;
      if (this.screen.challengeList != null) {
         this.screen.challengeList.active = false;
      }

      this.screen.rewardList.selectFirst();
      GameCenterCanvas.hideLoading();
   }
}
