/*
 * Background thread that reloads challenges, swaps the screen's shown list for a rebuilt challenge
 * list, activates it over the reward list, selects its first entry and hides the loading
 * indicator.
 */
package app.game;

final class SwitchTask extends Thread {
   private ChallengeScreen screen;

   SwitchTask(ChallengeScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      ChallengeScreen.reloadChallenges(this.screen);
      this.screen.children.removeElement(this.screen.challengeList);
      this.screen.children.removeElement(this.screen.rewardList);
      this.screen.buildChallengeList();
      this.screen.addItem(this.screen.challengeList);
      this.screen.challengeList.active = true;
      if (this.screen.rewardList != null) {
         this.screen.rewardList.active = false;
      }

      this.screen.challengeList.selectFirst();
      GameCenterCanvas.hideLoading();
   }
}
