/*
 * Runs on its own thread. It fetches the current game page through FriendHomeScreen.loadGames and
 * swaps a rebuilt game panel in for both list panels. It then focuses the first row and hides the
 * loading indicator that reloadGames showed.
 */
package app.game;

/**
 * Background loader to refresh the viewed user's game list.
 */
final class GameListReloader extends Thread {

    private FriendHomeScreen owner;

    GameListReloader(FriendHomeScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        FriendHomeScreen.loadGames(this.owner);
        // Both panels are removed so only the new game list stays among the children.
        this.owner.children.removeElement(this.owner.friendListPanel);
        if (this.owner.gameListPanel != null) {
            this.owner.children.removeElement(this.owner.gameListPanel);
        }
        this.owner.buildGameList();
        this.owner.addItem(this.owner.gameListPanel);
        this.owner.gameListPanel.active = true;
        if (this.owner.friendListPanel != null) {
            this.owner.friendListPanel.active = false;
        }
        this.owner.gameListPanel.selectFirst();
        GameCenterCanvas.hideLoading();
    }
}
