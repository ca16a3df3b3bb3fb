/*
 * Background task that reloads pending requests, removes both lists, then builds and adds a new
 * request list. It makes that list active and focused, deactivates any friend list, and hides the
 * loading indicator.
 */
package app.game;

/**
 * 切换到请求列表的加载线程。
 */
final class DeleteThread extends Thread {

    private FriendsScreen screen;

    DeleteThread(FriendsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        FriendsScreen.refreshRequests(screen);
        screen.children.removeElement(screen.friendList);
        screen.children.removeElement(screen.requestList);
        screen.buildRequestList();
        screen.addItem(screen.requestList);
        screen.requestList.active = true;
        if (screen.friendList != null)
            screen.friendList.active = false;
        screen.requestList.selectFirst();
        GameCenterCanvas.hideLoading();
    }
}
