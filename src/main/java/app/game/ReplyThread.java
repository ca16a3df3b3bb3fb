/*
 * Reloads the total ranking of a RankingScreen in the background. It clears the static totalList,
 * fetches it again, swaps the rebuilt totalMenu into the children in place of both menus, focuses
 * its first row and hides the loading indicator.
 */
package app.game;

final class ReplyThread extends Thread {

	private RankingScreen screen;

	ReplyThread(RankingScreen rankingScreen) {
		this.screen = rankingScreen;
	}

	public final void run( ) {
		RankingScreen.totalList = null;
		RankingScreen.loadTotalRanking();
		this.screen.children.removeElement(this.screen.friendMenu);
		this.screen.children.removeElement(this.screen.totalMenu);
		this.screen.rebuildTotalList();
		this.screen.addItem(this.screen.totalMenu);
		// friendMenu may not exist yet, so it is only deactivated when present.
		if (this.screen.friendMenu != null) {
			this.screen.friendMenu.active = false;
		}

		this.screen.totalMenu.active = true;
		this.screen.totalMenu.selectFirst();
		GameCenterCanvas.hideLoading();
	}
}
