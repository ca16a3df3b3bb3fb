package app.game;

/**
 * 分享 screen (state 10): binds the account used for sharing, a name and a password, through the
 * same user setting call as the 设置 screen.
 */
public final class SharingScreen extends AccountSettingScreen {

    /** The password as typed; passwordField only shows it masked. */
    public String password;

    public SharingScreen() {
        super("分享", 92);
        this.password = this.typedPassword;
    }

    String password() {
        return password;
    }
}
