/*
 * Clears owner.entries and refetches through RecommendScreen.reloadEntries, which fetches only
 * when entries is null. It then swaps the old entryList in owner.children for a rebuilt one,
 * selects its first row and hides the loading indicator.
 */
package app.game;

/**
 * Background worker that reloads the entries of a {@link RecommendScreen}.
 */
final class FriendListReloader extends Thread
{
    private RecommendScreen owner;

    FriendListReloader(RecommendScreen owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.entries = null;
        RecommendScreen.reloadEntries(owner);
        owner.children.removeElement(owner.entryList);
        RecommendScreen.rebuildEntryList(owner);
        owner.addItem(owner.entryList);
        owner.entryList.active = true;
        owner.entryList.selectFirst();
        GameCenterCanvas.instance.hideLoading();
    }
}
