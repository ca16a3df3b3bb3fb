package app.game;

final class RefreshTask extends Thread {
   private ChallengeScreen screen;

   RefreshTask(ChallengeScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      ChallengeScreen.reloadRewards(this.screen);
      this.screen.items.removeElement(this.screen.challengeList);
      this.screen.items.removeElement(this.screen.rewardList);
      this.screen.buildRewardList();
      this.screen.addItem(this.screen.rewardList);
      this.screen.rewardList.active = true;
      if (this.screen.challengeList != null) {
         this.screen.challengeList.active = false;
      }

      this.screen.rewardList.refresh();
      GameCenterCanvas.hideLoading();
   }
}
