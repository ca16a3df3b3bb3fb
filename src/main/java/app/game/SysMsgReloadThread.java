package app.game;

/**
 * Background worker that reloads the own-message list of a {@link MessageScreen}.
 */
final class SysMsgReloadThread extends Thread
{
    private MessageScreen owner;

    SysMsgReloadThread(MessageScreen owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        // Clears only the cache of the view being shown, so loadMyMessages fetches that view
        // again.
        if(MessageScreen.isShowingAll(owner))
            MessageScreen.allMyMessages = null;
        else MessageScreen.myMessages = null;
        Util.log("this is reloadSysMsg");
        MessageScreen.loadMyMessages(owner);
        Util.log("this is reloadSysMsg");
        // Both lists are removed so only the rebuilt own-message list is drawn.
        owner.children.removeElement(owner.sysMessageList);
        owner.children.removeElement(owner.myMessageList);
        MessageScreen.rebuildMyMessageList(owner);
        owner.addItem(owner.myMessageList);
        if (owner.sysMessageList != null) owner.sysMessageList.active = false;
        owner.myMessageList.active = true;
        owner.myMessageList.selectFirst();
        GameCenterCanvas.instance.hideLoading();
    }
}
