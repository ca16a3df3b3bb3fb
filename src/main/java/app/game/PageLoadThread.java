/*
 * Runs a RankPageScreen page change off the calling thread: fetches the page's entries, replaces
 * rankList with a rebuilt one, focuses its first row and then hides the loading indicator.
 */
package app.game;

final class PageLoadThread extends Thread {

	private RankPageScreen screen;

	PageLoadThread(RankPageScreen rankPageScreen) {
		this.screen = rankPageScreen;
	}

	public final void run( ) {
		RankPageScreen.loadEntriesFor(this.screen);

		this.screen.children.removeElement(this.screen.rankList);
		RankPageScreen.buildEntriesFor(this.screen);

		this.screen.addItem(this.screen.rankList);
		this.screen.rankList.active = true;
		this.screen.rankList.selectFirst();
		GameCenterCanvas.hideLoading();
	}
}
