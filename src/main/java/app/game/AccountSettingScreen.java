package app.game;

import java.util.Vector;

/**
 * 设置 screen (state 8): binds an account name and password, sent to the server as one user
 * setting. The setting's id is the action of the server's client menu that bears the screen's
 * name; the value saved before, from the same settings list, fills the fields.
 */
public class AccountSettingScreen extends MenuScreen {

    private ItemList form;
    public LabeledField nameField;
    public LabeledField passwordField;
    /** The password as typed; passwordField only shows it masked. */
    public String typedPassword;
    private Button submitButton;
    private String configId;
    /** Input box mode of the name field; the password field's is the next one. */
    private int inputMode;

    public AccountSettingScreen() {
        this("设置", 90);
    }

    AccountSettingScreen(String title, int inputMode) {
        this.mode = 2;
        this.title2 = title;
        this.inputMode = inputMode;

        form = new ItemList();
        form.setBounds(this.innerLeft, this.innerTop, this.innerWidth, this.innerHeight);
        form.useBoxHighlight = false;
        form.topPad = 6;
        form.itemGap = 8;

        this.font = Util.defaultFont;

        // Fields take four fifths of the inner width, as on the add-friend screen.
        int fieldWidth = (form.innerWidth << 2) / 5;
        nameField = new LabeledField("账号:", this.font, fieldWidth);
        passwordField = new LabeledField("密码:", this.font, fieldWidth);
        submitButton = new Button("提交", this.font);

        Vector settings = GameCenterCanvas.getSettingList();
        this.configId = findConfigId(settings, title);
        for (int i = 0; i < settings.size(); i++) {
            Object setting = settings.elementAt(i);
            if (setting instanceof PageData && configId != null && configId.equals(((PageData) setting).configId)) {
                // Saved by submit as "name:password"; a setting never saved has no value.
                String value = ((PageData) setting).configValue;
                int colon = value == null ? -1 : value.indexOf(':');
                if (colon >= 0) {
                    nameField.text = value.substring(0, colon);
                    typedPassword = value.substring(colon + 1);
                    StringBuffer mask = new StringBuffer();
                    for (int j = 0; j < typedPassword.length(); j++) {
                        mask.append('*');
                    }
                    passwordField.text = mask.toString();
                }
            }
        }

        form.addItem(nameField);
        form.addItem(passwordField);
        form.addItem(submitButton);
        form.centerItem(submitButton);
        form.setSelectedIndex(0);

        this.addItem(form);
    }

    /** The password as typed, held where the input box writes it for this screen. */
    String password() {
        return typedPassword;
    }

    public final void onAction(Object o, int action) {
        super.onAction(o, action);

        if (o == form) {
            // Form rows in order: 0 name field, 1 password field, 2 submit button.
            switch (form.selectedIndex) {
            case 0:
                GameCenterCanvas.getInputBox().setMode((byte) inputMode);
                break;

            case 1:
                GameCenterCanvas.getInputBox().setMode((byte) (inputMode + 1));
                break;

            case 2:
                GameCenterCanvas.updateUserSetting(configId, nameField.text + ":" + password());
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
    static String findConfigId(Vector settings, String menuName) {
        for (int i = 0; i < settings.size(); i++) {
            Object setting = settings.elementAt(i);
            if (setting instanceof ListItem && menuName.equals(((ListItem) setting).menuName)) {
                return ((ListItem) setting).action;
            }
        }
        return null;
    }
}
