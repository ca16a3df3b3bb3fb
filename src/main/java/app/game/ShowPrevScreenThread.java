package app.game;

/**
 * Loads the player movements page of a {@link DynamicsPage} in the background, then swaps in the
 * rebuilt list, focuses its first row and hides loading.
 */
final class ShowPrevScreenThread extends Thread {

    private DynamicsPage page;

    ShowPrevScreenThread(DynamicsPage page) {
        this.page = page;
    }

    public final void run() {
        DynamicsPage.reloadPlayerItems(page);
        // Both lists are removed, so only the rebuilt player list is drawn.
        page.children.removeElement(page.playerList);
        page.children.removeElement(page.friendList);
        DynamicsPage.rebuildPlayerList(page);
        page.addItem(page.playerList);
        if (page.friendList != null)
            page.friendList.active = false;
        page.playerList.active = true;
        page.playerList.selectFirst();
        GameCenterCanvas.hideLoading();
    }
}
