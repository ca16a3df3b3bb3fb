/*
 * Builds a message-writing screen from static settings that must be set before construction:
 * composeType picks the tag text and the send target, targetPlayer supplies the recipient for type
 * 9, and returnScreenId is where every exit goes. The tag label sits above one ItemList holding
 * the text field, a send button and a back button. Choosing the text row passes its text to the
 * input box in a mode chosen by composeType. Choosing send checks the text, sends it through
 * GameCenterCanvas.sendMessage and requests returnScreenId. handleKey moves the selection between
 * the three form entries.
 */
package app.game;

import javax.microedition.lcdui.Canvas;

/**
 * 写消息页 Screen（用来新建私信 / 回复私信）。
 */
public final class ComposeScreen extends MenuScreen
{
    /** 类型 */
    public static int composeType;
    /** Screen to return to on cancel / send-complete. */
    public static int returnScreenId;
    /**
     * Holds the text field at index 0, send at 1 and back at 2; onAction and handleKey test these
     * indexes.
     */
    private ItemList form;
    /**
     * Recipient for composeType 9. The constructor reads its userName for the tag, and onAction
     * reads its userId when sending.
     */
    public static UserInfo targetPlayer;
    public WrappedText textInput;
    /** “发送”按钮 */
    private Button sendButton;
    /** “返回”按钮 */
    private Button backButton;
    
    
    public ComposeScreen()
    {
        title2 = "发消息";
        mode = 2;
        font = Util.font;
        final int spacing = 6 ;
        // 构建文本内容面板控件
        //内容Y坐标
        int contentY = innerTop + spacing;
        // For a composeType other than 9 or 17 the tag label has no text.
        String tag = "";
        if (composeType == 9)
        {
            tag = "TO" + targetPlayer.userName + ":";
        }
        else if (composeType == 17)
        {
            tag = "回复:";
        }
        ListItem2 tagItem = new ListItem2(tag);
        tagItem.color = 0;
        tagItem.offsetX = innerLeft + spacing;
        tagItem.offsetY = contentY;
        tagItem.height = font.getHeight();
        tagItem.font = font;
        // The label is exactly as wide as its text in the chosen font.
        tagItem.width = font.stringWidth(tagItem.text);
        addItem(tagItem);
        // contentY moves past the tag line and then past spacing, so the form starts below the
        // label.
        contentY += font.getHeight();
        // 构建编辑消息的窗体控件
        contentY += spacing;
        form = new ItemList();
        // 设置列表项目的间隙
        form.itemGap = spacing;
        form.leftPad = spacing;
        form.useBoxHighlight = false;
        // The height runs from contentY to the bottom of the inner area. For example, innerTop 30,
        // innerHeight 200 and contentY 58 give 200 - 58 + 30 = 172, ending at 230, which is
        // innerTop + innerHeight.
        form.setBounds(innerLeft,contentY, innerWidth, innerHeight - contentY + innerTop);
        form.setWidth(areaWidth);
        form.exhausted = true;
        // The width leaves leftPad on both sides (leftPad << 1 is 12 here), and the height is half
        // of innerHeight.
        textInput = new WrappedText(form.innerWidth - (form.leftPad << 1),
                innerHeight >> 1);
        textInput.offsetX = innerLeft;
        textInput.offsetY = contentY;
        form.addItem(textInput);
        
        // 添加按钮
        sendButton = new Button("发送", font);
        // addItem puts send on a new row as index 1. appendInline then puts back on the same row
        // as index 2.
        form.addItem(sendButton);
        backButton = new Button("返回", font);
        form.appendInline(backButton);
        // The two buttons are centred as a pair with a 20 px gap. For example, width 240 with two
        // 40 px buttons gives (240 - 100) / 2 = 70, plus innerLeft.
        sendButton.offsetX = (innerWidth - (sendButton.width + 20 + backButton.width))
                / 2 + innerLeft;
        backButton.offsetX = sendButton.offsetX + sendButton.width + 20;
        // Selection starts on the text field.
        form.setSelectedIndex(0);
        addItem(form);
    }

    public void onAction(Object sender, int type)
    {
        super.onAction(sender, type);
        if (sender == form)
        {
            if (form.selectedIndex == 0)
            {
                // The input box is seeded with the current text so editing continues from it.
                InputScreen.presetText = textInput.text;
                if (composeType == 9)
                {
                    //发送私信
                    GameCenterCanvas.getInputBox().setMode((byte)11);
                }
                if (composeType == 17)
                {
                    //回复私信
                    GameCenterCanvas.getInputBox().setMode((byte)13);
                }
            }
            else if (form.selectedIndex == 1)
            {
                // 首先检查发送按钮是否允许被选中
                if (!sendButton.enabled) { return; }
                // 判断消息文本框内容是否为空
                if (textInput.text == null
                        || "".equals(textInput.text.trim()))
                {
                    // Null, empty or whitespace-only text stops here with a message box, and
                    // nothing is sent.
                    GameCenterCanvas.showMessageBox("不能为空!");
                    return;
                }
                /*
                 * 如果含有特殊字符，则不允许发送
                 * */
                if (Util.hasSpecialChars(textInput.text))
                {
                    // Text flagged by Util.hasSpecialChars is rejected the same way.
                    GameCenterCanvas.showMessageBox("含有特殊字符");
                    return;
                }
                // 发送私信
                if (composeType == 9)
                {
                    // Disabling send makes the enabled check at the top of this branch return
                    // early on later presses, so this screen does not send again.
                    GameCanvas.notice = "sending...begin";
                    sendButton.enabled = false;
                    GameCenterCanvas.sendMessage(targetPlayer.userId,
                            Util.toUtf8(textInput.text));
                    GameCanvas.notice = "sending...end";
                    GameCenterCanvas.instance.requestScreen(returnScreenId);
                }
                // 回复私信
                else if (composeType == 17)
                {
                    GameCanvas.notice = "sending...begin";
                    sendButton.enabled = false;
                    // A reply is addressed to the sender id of the selected message.
                    GameCenterCanvas.sendMessage(MessageScreen.selectedMessage.senderId,
                            Util.toUtf8(textInput.text));
                    GameCanvas.notice = "sending...end";
                    GameCenterCanvas.instance.requestScreen(returnScreenId);
                }
            }
            else if (form.selectedIndex == 2)
            {
                // Back leaves without sending.
                GameCenterCanvas.instance.requestScreen(returnScreenId);
            }
        }
    }

    // 按键处理
    public void handleKey()
    {
        super.handleKey();
        // Keys are ignored while the form is inactive.
        if (!form.active) { return; }
        // On send, UP goes to the text field and RIGHT goes to back. FIRE goes to form.update, and
        // other keys are ignored.
        if (form.selectedIndex == 1)
        {
            switch (GameCanvas.pressedAction)
            {
            case Canvas.UP:
            {
                form.setSelectedIndex(0);
                break;
            }
            case Canvas.RIGHT:
            {
                form.setSelectedIndex(2);
                break;
            }
            case Canvas.FIRE:
            {
                form.update();
            }
            }
        }
        else if (form.selectedIndex == 2)
        {
            // On back, UP goes to the text field and LEFT goes to send.
            switch (GameCanvas.pressedAction)
            {
            case Canvas.UP:
            {
                form.setSelectedIndex(0);
                break;
            }
            case Canvas.LEFT:
            {
                form.setSelectedIndex(1);
                break;
            }
            case Canvas.FIRE:
            {
                form.update();
            }
            }
        }
        else
        {
            // On the text field every key goes to the form, which is then kept active.
            form.update();
            form.active = true;
        }
    }

    public void onBack()
    {
        // The soft back key behaves like the back button.
        GameCenterCanvas.instance.requestScreen(returnScreenId);
    }
}
