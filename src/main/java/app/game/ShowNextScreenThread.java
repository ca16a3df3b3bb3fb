package app.game;

/**
 * Loads the friend movements page of a {@link DynamicsPage} in the background, then swaps in the
 * rebuilt list and hides loading.
 */
final class ShowNextScreenThread extends Thread {

    private DynamicsPage page;

    ShowNextScreenThread(DynamicsPage page) {
        this.page = page;
    }

    public final void run() {
        // The first load comes from the tab bar, which keeps the focus; a page change focuses the
        // new list.
        boolean firstLoad = page.friendItems == null;
        DynamicsPage.loadFriendPage(page);
        page.children.removeElement(page.playerList);
        page.children.removeElement(page.friendList);
        DynamicsPage.rebuildFriendList(page);
        page.addItem(page.friendList);
        if (page.playerList != null)
            page.playerList.active = false;
        if (!firstLoad) {
            page.friendList.active = true;
            page.friendList.selectFirst();
        }
        GameCenterCanvas.hideLoading();
    }
}
