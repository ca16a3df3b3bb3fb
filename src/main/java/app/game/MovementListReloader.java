/*
 * Runs on its own thread. It reloads the movement page via refreshFriends, removes both list
 * panels and adds a rebuilt, unfocused movement panel. It then deactivates the game panel and
 * hides the loading indicator that reloadFriends showed.
 */
package app.game;

/**
 * Background loader to refresh the list under the first tab.
 */
final class MovementListReloader extends Thread {

    private FriendHomeScreen owner;

    MovementListReloader(FriendHomeScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        FriendHomeScreen.refreshFriends(this.owner);
        this.owner.children.removeElement(this.owner.friendListPanel);
        this.owner.children.removeElement(this.owner.gameListPanel);
        this.owner.buildFriendList();
        this.owner.addItem(this.owner.friendListPanel);
        if (this.owner.gameListPanel != null) {
            this.owner.gameListPanel.active = false;
        }
        GameCenterCanvas.hideLoading();
    }
}
