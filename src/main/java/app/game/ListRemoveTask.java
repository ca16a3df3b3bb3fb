/*
 * Confirmation dialog whose OK result deletes the selected friend. When deleteFriend returns true,
 * it removes the friend from both the data vector and the visible list, and rebuilds the list when
 * none remain.
 */
package app.game;

/**
 * 移除好友确认任务。
 * 用户确认后删除好友并更新列表。
 */
final class ListRemoveTask extends ConfirmScreen {

    /** 所属好友列表页面引用 */
    private final FriendsScreen friendsScreen;

    /**
     * 构造移除好友任务。
     *
     * @param screen 所属FriendsScreen页面
     */
    ListRemoveTask(FriendsScreen screen) {
        this.friendsScreen = screen;
    }

    /**
     * 确认回调：用户点击"确定"后删除好友。
     */
    public final void onResult() {
        if (result == 1) {
            // 删除好友
            if (GameCenterCanvas.deleteFriend(FriendsScreen.selectedFriend.userId)) {
                // The vector entry is removed by selectedIndex before removeSelected runs, because
                // removing the row can move the selection.
                friendsScreen.friends.removeElementAt(friendsScreen.friendList.selectedIndex);
                friendsScreen.friendList.removeSelected();
                if (friendsScreen.friends.size() == 0) {
                    // 没有好友了，重新加载并换上重建的列表
                    FriendsScreen.refreshFriends(friendsScreen);
                    friendsScreen.children.removeElement(friendsScreen.friendList);
                    friendsScreen.buildFriendList();
                    friendsScreen.addItem(friendsScreen.friendList);
                    friendsScreen.friendList.active = true;
                    friendsScreen.friendList.selectFirst();
                }
            }
        }
    }
}
