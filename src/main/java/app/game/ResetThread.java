/*
 * Background task that reloads friends, removes both lists, then builds and adds a new friend
 * list. It makes that list active and focused, deactivates any request list, and hides the loading
 * indicator.
 */
package app.game;

/**
 * 重置列表线程。
 * 重建并切换到好友列表。
 */
final class ResetThread extends Thread {

    private FriendsScreen screen;

    ResetThread(FriendsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        FriendsScreen.refreshFriends(screen);
        screen.children.removeElement(screen.friendList);
        screen.children.removeElement(screen.requestList);
        screen.buildFriendList();
        screen.addItem(screen.friendList);
        screen.friendList.active = true;
        if (screen.requestList != null)
            screen.requestList.active = false;
        screen.friendList.selectFirst();
        GameCenterCanvas.hideLoading();
    }
}
