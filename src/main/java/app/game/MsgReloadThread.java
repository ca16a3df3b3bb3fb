/*
 * Clears MessageScreen.messages and refetches through reloadMessages. It then removes both message
 * lists from owner.children and adds a rebuilt sysMessageList. myMessageList is deactivated if
 * present, and the system list gets focus on its first row before the loading indicator is hidden.
 */
package app.game;

/**
 * Background worker that reloads the message list of a {@link MessageScreen}.
 */
final class MsgReloadThread extends Thread
{
    private MessageScreen owner;

    MsgReloadThread(MessageScreen owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        MessageScreen.messages = null;
        MessageScreen.reloadMessages(owner);
        owner.children.removeElement(owner.sysMessageList);
        owner.children.removeElement(owner.myMessageList);
        owner.buildSysMessageList();
        owner.addItem(owner.sysMessageList);
        if (owner.myMessageList != null) owner.myMessageList.active = false;
        owner.sysMessageList.active = true;
        owner.sysMessageList.selectFirst();
        GameCenterCanvas.instance.hideLoading();
    }
}
