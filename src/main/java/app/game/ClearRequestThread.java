/*
 * Reloads the friend ranking of a RankingScreen on a background thread. It clears the cached
 * friendList so loadFriendRanking fetches again, swaps the rebuilt friendMenu into the children,
 * leaves both menus inactive and then hides the loading indicator.
 */
package app.game;

final class ClearRequestThread extends Thread {
	private RankingScreen screen;

	ClearRequestThread(RankingScreen screen) {
		this.screen = screen;
	}

	public final void run( ) {
		this.screen.friendList = null;
		this.screen.loadFriendRanking();

		this.screen.children.removeElement(this.screen.totalMenu);
		this.screen.children.removeElement(this.screen.friendMenu);

		this.screen.rebuildFriendList();
		this.screen.addItem(this.screen.friendMenu);

		// totalMenu may not have been built yet, so it is only deactivated when present.
		if (this.screen.totalMenu != null) {
			this.screen.totalMenu.active = false;
		}
		this.screen.friendMenu.active = false;
		GameCenterCanvas.hideLoading();
	}
}
