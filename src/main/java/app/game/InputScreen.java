/*
 * Builds and shows the text-entry UI for a numbered input mode. setMode picks a size and input
 * constraint, then shows either a Form holding one reusable TextField or a full-screen TextBox.
 * Each widget is created on first use and kept, so later modes reset and reuse the same objects.
 * On OK, commandAction returns to the game view and passes this object and the mode to the
 * listener, which must read the text itself; Cancel returns without notifying anyone.
 */
package app.game;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * 输入功能屏幕。
 * 提供带编辑框的输入界面，支持TextField文本框和TextBox多行编辑。
 */
public final class InputScreen implements CommandListener, ItemCommandListener {

    /** 操作回调接口 */
    public ActionListener listener;

    /** 当前输入模式（决定输入什么类型的内容） */
    private byte mode;

    // --- MIDP UI 组件 ---
    private Command backCommand = new Command("返回", Command.BACK, 0);
    private Command okCommand = new Command("确定", Command.OK, 0);
    private Command cancelCommand = new Command("取消", Command.CANCEL, 0);
    private Form form;
    private TextBox textBox;
    private TextField textField;
    private String currentText;
    /** 输入错误提示 */
    private Alert alert;

    /** 外层传入的预设文本（初始化编辑框内容） */
    public static String presetText = null;

    /**
     * 懒加载获取 Form。
     */
    private Form getForm() {
        if (form == null) {
            form = new Form(null);
            form.setCommandListener(this);
        }
        return form;
    }

    /**
     * 懒加载获取 TextBox（多行文本编辑框）。
     */
    public final TextBox getTextBox() {
        if (textBox == null) {
            // Starts with no title or text, room for 100 characters and no input restriction; the
            // multi-line modes later lower the limit to 50.
            textBox = new TextBox(null, null, 100, TextField.ANY);
            textBox.setCommandListener(this);
        }
        return textBox;
    }

    /**
     * 懒加载获取 TextField（单行文本输入框）。
     */
    public final TextField getTextField() {
        if (textField == null) {
            // Created without a command listener, because its OK and Cancel commands live on the
            // enclosing Form, whose listener is this object.
            textField = new TextField(null, null, 16, TextField.ANY);
        }
        return textField;
    }

    /**
     * 懒加载获取 Alert（错误提示弹窗）。
     */
    private Alert getAlert() {
        if (alert == null) {
            alert = new Alert(null);
        }
        return alert;
    }

    /**
     * 构造输入屏幕。
     *
     * @param canvas 主画布引用
     */
    public InputScreen(GameCenterCanvas canvas) {
    }

    /**
     * 根据输入模式设置编辑框。
     * 不同模式下显示不同的输入控件（单行文本框、数字框、多行框）。
     *
     * @param newMode 输入模式
     */
    public final void setMode(byte newMode) {
        mode = newMode;

        // 根据模式初始化对应的输入控件
        switch (mode) {
            // Modes 1, 4, 5 and 6 share a free-text field of up to 16 characters.
            case 1:
            case 4: case 5: case 6:
                setupTextField(null, null, 16, TextField.ANY);
                break;

            case 3:  // 手机号码: an 11-digit number is past the integer range that NUMERIC allows
                setupTextField(null, null, 16, TextField.PHONENUMBER);
                break;

            case 10: case 12:  // 数值输入
                setupTextField(null, null, 16, TextField.NUMERIC);
                break;

            // The multi-line modes reset the TextBox: it is emptied, its commands are removed, it
            // is titled and limited to 50 characters, presetText is filled in when set, and OK and
            // Cancel are added.
            case 9: case 11: case 13: case 14:
                getTextBox().setString("");
                getTextBox().removeCommand(okCommand);
                getTextBox().removeCommand(backCommand);
                getTextBox().setString("");
                getTextBox().setTitle("信息编辑");
                getTextBox().setMaxSize(50);
                // presetText is static, shared by every instance and not cleared here, so it fills
                // each later multi-line edit until it is changed.
                if (presetText != null)
                    getTextBox().setString(presetText);
                getTextBox().addCommand(okCommand);
                getTextBox().addCommand(cancelCommand);
                break;

            case 90: case 91: case 92: case 93:
                setupTextField(null, null, 100, TextField.ANY);
                break;
        }

        // 设置 Display 中的当前屏幕
        switch (mode) {
            // These cases must match the TextBox case above. Any other mode, including values the
            // first switch ignores such as 2, shows the Form as it was last built.
            case 9: case 11: case 13: case 14:
                if (GameCenterCanvas.started)
                    Display.getDisplay(GameCenterCanvas.midlet)
                        .setCurrent(getTextBox());
                break;
            default:
                if (GameCenterCanvas.started)
                    Display.getDisplay(GameCenterCanvas.midlet)
                        .setCurrent(getForm());
                break;
        }
    }

    /**
     * 清空表单并移除确定、返回命令。
     */
    private void removeCommands() {
        // deleteAll detaches the TextField from the Form, which lets setupTextField append it
        // again; LCDUI refuses to append an item that a screen already owns.
        getForm().deleteAll();
        form.removeCommand(okCommand);
        form.removeCommand(backCommand);
    }

    /**
     * 设置 TextField 输入框。
     *
     * @param title 标题
     * @param text  预设文本
     * @param maxSize 最大输入长度
     * @param constraints 输入约束（NUMERIC=数字等）
     */
    private void setupTextField(String title, String text, int maxSize, int constraints) {
        // Must run first, because it creates the Form that the form.addCommand and form.append
        // calls below use directly.
        removeCommands();
        getTextField().setMaxSize(maxSize);
        // Cleared before the constraint changes, so leftover text never has to satisfy the new
        // constraint, for example letters when switching to NUMERIC.
        getTextField().setString("");
        currentText = null;
        try {
            // A rejected constraint is ignored, so the form is still built and shown.
            getTextField().setConstraints(constraints);
        } catch (Exception e) { }
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.append(textField);
    }

    /**
     * 处理菜单命令事件。
     */
    public final void commandAction(Command command, Displayable display) {
        if (command == okCommand) {
            String inputText;

            // 获取输入文本：多行模式来自 TextBox，其余模式来自 Form 中的 TextField
            if (display == textBox)
                inputText = textBox.getString();
            else
                inputText = textField.getString();

            // With no text the method stops, leaving the screen as it is and not notifying the
            // listener.
            if (inputText == null) return;

            boolean valid = true;

            // 长度校验
            if (inputText.length() < 0) {
                getAlert().setTitle("错误");
                getAlert().setString("长度输入过短，正确输入为5-12位之间!");
                getAlert().setTimeout(2000);
                getAlert().setType(AlertType.INFO);
                if (GameCenterCanvas.started)
                    Display.getDisplay(GameCenterCanvas.midlet)
                        .setCurrent(alert, form);
                valid = false;
            }

            // 校验通过，回到游戏
            if (valid) {
                // The game canvas is requested as current and full-screen before the listener
                // runs, so any display change the listener makes is requested after this one.
                if (GameCenterCanvas.started) {
                    Display.getDisplay(GameCenterCanvas.midlet)
                        .setCurrent(GameCenterCanvas.gameView);
                    GameCenterCanvas.gameView.setFullScreenMode(true);
                }
                if (listener != null)
                    listener.onAction(this, mode);
            }
        } else if (command == cancelCommand) {
            // Cancel returns to the game the same way but never calls the listener; the typed text
            // stays in the widget until the next setMode clears it.
            if (GameCenterCanvas.started) {
                Display.getDisplay(GameCenterCanvas.midlet)
                    .setCurrent(GameCenterCanvas.gameView);
                GameCenterCanvas.gameView.setFullScreenMode(true);
            }
        }
    }

    /**
     * 处理 ItemCommand 事件。
     * 将选中项的标签文本追加到 TextBox 末尾。
     */
    public final void commandAction(Command command, Item item) {
        // Appends the item's label at the end of the TextBox text, using size() as the insert
        // position.
        getTextBox().insert(item.getLabel(), getTextBox().size());
    }
}
