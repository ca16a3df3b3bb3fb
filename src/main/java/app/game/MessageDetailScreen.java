/*
 * Shows the message held in the static message field. Sender and time rows are inserted above its
 * wrapped content, and for user messages (messageType 0) inline reply and delete links follow.
 * Choosing the reply link sets the compose return id and requests screen 17. Choosing any other
 * entry places a DeleteConfirmCommand in screenStack[1]; its result 1 calls confirmDelete, which
 * deletes through GameCenterCanvas and returns to screen 6.
 */
package app.game;

/**
 * 信息详情页 Screen。
 */
public final class MessageDetailScreen extends MenuScreen
{
    /** 目标会话信息 */
    public static ProfileInfo message = null;
    /** 标识 0,1 0代表用户消息  1代表系统消息 */
    public static int messageType = 0;
    /** Detail form (text + reply/delete actions as inline links). */
    private ChoiceList detailForm;
    public static byte flag;

    public MessageDetailScreen()
    {
        title2 = "信息详情";
        mode = 2;
        try
        {
            // The constructor blocks for 600 ms on whichever thread builds this screen before it
            // reads message.
            Thread.sleep(600);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Content lines wrap to 10/11 of innerWidth, so an innerWidth of 220 wraps at 200.
        detailForm = ChoiceList.createFromLines(message.content, innerWidth * 10 / 11, 0);
        detailForm.font = Util.font;
        if (messageType == 0)
        {
            detailForm.insertItemFirst("时间:" + Util.formatTime(message.date),
                    0);
            // Both rows are inserted at the front, so the sender row, inserted last, ends up above
            // the time row.
            detailForm.insertItemFirst("发送者:" + message.sender,
                    0);
        }
        else
        {
            detailForm.insertItemFirst("时间:" + Util.formatTime(message.date),
                    0);
            detailForm.insertItemFirst("发送者:系统",
                    0);
        }
        detailForm.setBounds(innerLeft, innerTop, innerWidth, innerHeight);
        if (messageType == 0)
        { 
            // 如果是系统消息则不显示回复与删除选项。
            ListItem2 replyItem = new ListItem2(5876190, "回复",
                    detailForm.font);
            detailForm.addItem(replyItem);
            // The reply link starts at 3/8 of innerWidth, and the delete link is appended on the
            // same row 10 px past its default position.
            replyItem.offsetX = innerWidth * 3 / 8;
            // Copying the last added item into itemList makes the link selectable. Reply becomes
            // entry 0 and delete entry 1, the order onAction relies on.
            detailForm.itemList.addElement(detailForm.items.lastElement()); 
            ListItem2 deleteItem = new ListItem2(5876190, "删除",
                    detailForm.font);
            detailForm.appendInline(deleteItem);
            deleteItem.offsetX += 10;
            detailForm.itemList.addElement(detailForm.items.lastElement());
        }
        addItem(detailForm);
        detailForm.active = true;
        // The form starts active, with its first entry selected.
        detailForm.selectedIndex = 0;
    }

    // 按键处理
    public void handleKey()
    {
        super.handleKey();
        if (detailForm.active)
        {
            detailForm.active = true;
            detailForm.update();
        }
    }

    // 菜单点击处理
    public void onAction(Object sender, int type)
    {
        super.onAction(sender, type);
        // System messages (messageType 1) have no links, so selections on them are ignored.
        if (sender == detailForm && messageType != 1)
        {
            if (detailForm.selectedIndex == 0)
            {
                // After the reply, ComposeScreen comes back to this detail page.
                ComposeScreen.returnScreenId = 16;
                GameCenterCanvas.instance.requestScreen(17);
            }
            else
            {
                DeleteConfirmCommand confirm = new DeleteConfirmCommand(this);
                confirm.setMessage("确认删除?");
                // The confirm dialog goes into the second screenStack slot.
                GameCenterCanvas.screenStack[1] = confirm;
            }
        }
    }

    public void onBack()
    {
        GameCenterCanvas.instance.requestScreen(6);
    }

    /** Confirm delete from callback; removes the row and returns to message list. */
    void confirmDelete()
    {
        // The message is removed from MessageScreen's list, and the screen left, only if
        // deleteMessage returns true; on failure the detail page stays.
        if (GameCenterCanvas.deleteMessage(message.id))
        {
            MessageScreen.removeMessage(message);
            GameCenterCanvas.instance.requestScreen(6);
        }
    }
}
