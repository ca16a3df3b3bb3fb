package app.game;

import java.util.Vector;

/**
 * 设置 screen (state 8): binds an account name and password, sent to the server as one user
 * setting. The setting's id is the action of the server's client menu that bears the screen's
 * name.
 */
public final class AccountSettingScreen extends MenuScreen {

    private ItemList form;
    public LabeledField nameField;
    public LabeledField passwordField;
    /** The password as typed; passwordField only shows it masked. */
    public String statusText;
    private Button submitButton;
    private String configId;

    public AccountSettingScreen() {
        this.mode = 2;
        this.title2 = "设置";
        this.configId = findConfigId(this.title2);

        form = new ItemList();
        form.setBounds(this.clientLeft, this.clientTop, this.clientWidth, this.clientHeight);
        form.useBoxHighlight = false;
        form.topPad = 6;
        form.itemGap = 8;

        this.font = Util.defaultFont;

        // Fields take four fifths of the inner width, as on the add-friend screen.
        int fieldWidth = (form.innerWidth << 2) / 5;
        nameField = new LabeledField("账号:", this.font, fieldWidth);
        passwordField = new LabeledField("密码:", this.font, fieldWidth);
        submitButton = new Button("提交", this.font);

        form.addItem(nameField);
        form.addItem(passwordField);
        form.addItem(submitButton);
        form.centerItem(submitButton);
        form.setSelectedIndex(0);

        this.addItem(form);
    }

    public final void onAction(Object o, int action) {
        super.onAction(o, action);

        if (o == form) {
            // Form rows in order: 0 name field, 1 password field, 2 submit button.
            switch (form.selectedIndex) {
            case 0:
                GameCenterCanvas.getInputBox().setMode((byte) 90);
                break;

            case 1:
                GameCenterCanvas.getInputBox().setMode((byte) 91);
                break;

            case 2:
                submit(configId, nameField.text, statusText);
                break;
            }
        }
    }

    public final void handleKey() {
        super.handleKey();
        form.update();
    }

    public final void onBack() {
        GameCenterCanvas.instance.pendingState = 0;
    }

    /**
     * The action of the client menu named menuName in the server's settings list, which is the id
     * of the setting that menu changes; null when the server lists no such menu.
     */
    static String findConfigId(String menuName) {
        Vector settings = GameCenterCanvas.getSettingList();
        for (int i = 0; i < settings.size(); i++) {
            Object setting = settings.elementAt(i);
            if (setting instanceof ListItem && menuName.equals(((ListItem) setting).menuName)) {
                return ((ListItem) setting).action;
            }
        }
        return null;
    }

    /**
     * Sends name and password as the setting's value "name:password"; the server's answer is shown
     * by updateUserSetting.
     */
    static void submit(String configId, String name, String password) {
        if (name == null || name.trim().length() == 0 || password == null || password.length() == 0) {
            GameCenterCanvas.showMessageBox("账号和密码不能为空!");
            return;
        }
        GameCenterCanvas.updateUserSetting(configId, name.trim() + ":" + password);
    }
}
