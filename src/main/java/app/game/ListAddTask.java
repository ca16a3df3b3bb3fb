/*
 * Confirmation dialog that calls ignoreAndReload with its FriendsScreen and the static
 * selectedFriend only when result is 1; any other result does nothing.
 */
package app.game;

/**
 * 忽略好友请求的确认对话框。
 */
final class ListAddTask extends ConfirmScreen {

    /** 所属好友列表页面引用 */
    private final FriendsScreen friendsScreen;

    /**
     * 构造忽略请求的确认对话框。
     *
     * @param screen 所属FriendsScreen页面
     */
    ListAddTask(FriendsScreen screen) {
        this.friendsScreen = screen;
    }

    /**
     * 确认回调：用户点击"确定"后处理选中的好友。
     */
    public final void onResult() {
        if (result == 1)
            FriendsScreen.ignoreAndReload(friendsScreen, FriendsScreen.selectedFriend);
    }
}
