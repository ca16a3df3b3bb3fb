package app.game;

/**
 * 分享 screen (state 10): binds the account used for sharing, a name and a password, through the
 * same user setting call as the 设置 screen.
 */
public final class SharingScreen extends MenuScreen {

    private ItemList form;
    public LabeledField nameField;
    public LabeledField passwordField;
    /** The password as typed; passwordField only shows it masked. */
    public String source;
    private Button submitButton;
    private String configId;

    public SharingScreen() {
        this.mode = 2;
        this.title2 = "分享";
        this.configId = AccountSettingScreen.findConfigId(this.title2);

        form = new ItemList();
        form.setBounds(this.clientLeft, this.clientTop, this.clientWidth, this.clientHeight);
        form.useBoxHighlight = false;
        form.topPad = 6;
        form.itemGap = 8;

        this.font = Util.defaultFont;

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
                GameCenterCanvas.getInputBox().setMode((byte) 92);
                break;

            case 1:
                GameCenterCanvas.getInputBox().setMode((byte) 93);
                break;

            case 2:
                AccountSettingScreen.submit(configId, nameField.text, source);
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
}
