/*
 * Shows a two-tab bar over one of two paged ranking lists. The total ranking (static totalList) is
 * loaded in the constructor; the friend ranking (friendList) is loaded the first time tab 1 is
 * chosen. Each rebuild turns its Vector into a fresh ItemListScreen whose rows show rank, name,
 * time, score and, for other players, a challenge link. Every place that rebuilds a menu first
 * removes both menus from children, then adds only the new one. Choosing a challenge link fills
 * GameSettings and requests screen 32. Rows with touchState 1 page the list, and a background
 * thread refetches.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 排行榜（总排名/好友排名）界面。
 */
public final class RankingScreen extends MenuScreen
{
    /** 排名列表的Y坐标。 */
    private int contentY = 0;
    /** 标签栏高度。 */
    private int tabHeight = 25;
    
    
    /** 好友排名分页 */
    private int friendPage = 1;
    /**
     * Page size sent with friendPage to getFriendsScores.
     */
    private int friendPageSize = 10;
    /** 好友排名分页数据（服务器返回） */
    private int friendPageCount;
    /** 好友排名分页数据（服务器返回） */
    private int friendShownPage;
    /** 总排名分页 */
    public static int totalPage = 1;
    /**
     * Page size sent with totalPage to getHighScoresTop10. Like the other total-ranking paging
     * fields it is static, so it is shared by every instance.
     */
    private static int totalPageSize = 10;
    /** 总排名分页数据（服务器返回） */
    public static int totalPageCount;
    /** 总排名分页数据（服务器返回） */
    public static int totalShownPage;
    /**
     * 发起挑战时使用
     */
    public static String rankType;
    /** 好友排名记录列表 */
    public Vector friendList;
    /** 总排名记录列表 */
    public static Vector totalList;
    /** 总排名列表控件 */
    public ItemList totalMenu;
    /** 好友排名列表控件 */
    public ItemList friendMenu;
    /** 标签列表 */
    private ItemList tabBar;
    /** 玩家个人信息 */
    public static UserInfo playerInfo;
    /** Screen title. */
    public static String boardTitle;
    
    public RankingScreen()
    {
     // 初始化标题和模式
        this.title2 = boardTitle;
        // The title comes from the static boardTitle, which callers set before construction.
        this.mode = 3;
        // Content starts at the top of the area, directly under the title.
        this.innerTop = areaTop;
        // 加载数据
        loadTotalRanking();
        // 初始化排名界面1（总排名界面）
        font = Util.font;
        this.contentY = areaTop;
        // The tab bar sits directly under the title; contentY is then advanced by its height so
        // both ranking lists start below it.
        tabBar = createMenu("总排名", "好友排名", innerLeft, contentY,
                areaWidth, tabHeight, 0);
        tabBar.listener = this;
        tabBar.active = true;
        tabBar.selectFirst();
        // Both ranking menus use this contentY, which is the bottom of the tab bar.
        contentY += tabHeight;
        // 构造数据列表
        
        //根据总排名数据列表构造总排名菜单
        rebuildTotalList();
        addItem(totalMenu);
        totalMenu.listener = this;
        // Focus starts on the tab bar; the total list becomes active only when DOWN is pressed in
        // handleKey.
        totalMenu.active = false;
    }

    /**
     * Rebuild the friend-ranking menu from {@link #friendList}; shows an
     * empty hint when there is no record.
     */
    void rebuildFriendList()
    {
        // A new list is made on every call, so callers must remove the previous friendMenu
        // from children first or two lists would be drawn.
        friendMenu = new ItemListScreen();
        // A new menu is created on each call. Callers remove the previous friendMenu from children
        // first, otherwise two lists would be drawn.
        friendMenu.setWidth(innerWidth);
        friendMenu.exhausted = true;
        friendMenu.active = false;
        friendMenu.listener = this;
        // The height subtracts the tab bar and another 28 px from areaHeight. For example, 280 -
        // 25 - 25 - 3 = 227.
        friendMenu.setBounds(innerLeft, contentY, innerWidth, areaHeight - tabHeight - 25
                - 3);
        //根据好友排名数据列表构造好友排名菜单
        int size = friendList.size();
        // 如果记录列表中有记录
        for (int i = 0; i < size; i++)
        {
            // friendList must be non-null here. startFriendLoader or the tab handler loads it
            // before calling this method.
            UserInfo info = (UserInfo) friendList.elementAt(i);
            TextAreaListItem item = new TextAreaListItem();
            Util.log("++++++++++++============" + friendList.size());
            // The row width is taken from totalMenu, so totalMenu must already exist; the
            // constructor builds it before any friend rebuild.
            item.width = totalMenu.innerWidth;
            ChoiceList panel = new ChoiceList();
            panel.rightPad = 5;
            panel.bottomPad = 2;
            panel.topPad = 2;
            // 设置面板的默认字体。
            panel.font = Util.font;
            panel.clipEnabled = false;
            // layout runs once before the panel is filled, once after, and once after the item is
            // added to the menu.
            item.layout(panel);
            if (info.userName == null || info.userName.length() == 0)
            {
                // A missing name is replaced with 游客 in the shared UserInfo itself, so later
                // rebuilds see the replacement.
                info.userName = "游客";
            }
            // The line reads rank, dot, name; for example rank 3 with name "abc" gives "3.abc".
            String line = info.rank + "." + info.userName;
            // 将该记录的字符串添加到下拉列表的每一项中。
            panel.addLabelWithStyle(line, 0);
            
            String time = Util.formatTime(info.time);
            // The formatted time is placed at the right on the rank line.
            panel.addRightAligned(time, 0);
            
            String str = "  分数:" + info.score;
            panel.addLabelWithStyle(str, 0);
            
            // Only other players get a challenge link, so the player's own row has an empty
            // itemList. onAction rejects such rows. Both currentUser and the row's userId must be
            // non-null here.
            if(!info.userId.equals(GameCenterCanvas.currentUser.userId)){
                
                panel.addOrAlignRight("发起挑战", 5876190);
                // The link becomes the panel's only selectable entry, at index 0, which is the
                // index onAction requires.
                panel.itemList.addElement(panel.items.lastElement());
            }
            
            item.layout(panel);
            friendMenu.addItem(item);
            item.layout(panel);
        }
        // An empty page shows only a hint item; its size argument is areaWidth / 40, so 240 gives
        // 6. Returning here skips layoutItems.
        if (size == 0)
        {
            ListItem2 item = Util.createEmptyItem(friendMenu.innerWidth,
                    (byte) (areaWidth / 40));
            friendMenu.addItem(item);
            return;
        }
        // Util.layoutItems receives the server's page count and current page for this list.
        Util.layoutItems(friendMenu, areaWidth, friendPageCount, friendShownPage);
    }

    /**
     * Rebuild the total-ranking menu from {@link #totalList}; shows an
     * empty hint when the list is empty.
     */
    void rebuildTotalList()
    {
        // Same contract as rebuildFriendList: a fresh list each call, so the old one must be
        // removed from children first.
        totalMenu = new ItemListScreen();
        // This is the same construction as rebuildFriendList, but over totalList. The menu is new
        // each call, so the old totalMenu must already be out of children.
        totalMenu.setWidth(innerWidth);
        totalMenu.exhausted = true;
        totalMenu.active = false;
        totalMenu.listener = this;
        totalMenu.setBounds(innerLeft, contentY, innerWidth, areaHeight - tabHeight - 25
                - 3);
        //根据总排名数据列表构造总排名菜单
        int size = totalList.size();
        // 如果记录列表中有记录
        for (int i = 0; i < size; i++)
        {
            UserInfo info = (UserInfo) totalList.elementAt(i);
            TextAreaListItem item = new TextAreaListItem();
            item.width = totalMenu.innerWidth;
            ChoiceList panel = new ChoiceList();
            panel.rightPad = 5;
            panel.bottomPad = 2;
            panel.topPad = 2;
            // 设置面板的默认字体。
            panel.font = Util.font;
            panel.clipEnabled = false;
            item.layout(panel);
            // A missing name is replaced with 游客 in the shared UserInfo itself.
            if (info.userName == null || info.userName.length() == 0)
            {
                info.userName = "游客";
            }
            String line = info.rank + "." + info.userName;
            // 将该记录的字符串添加到下拉列表的每一项中。
            panel.addLabelWithStyle(line, 0);
            String time = Util.formatTime(info.time);
            panel.addRightAligned(time, 0);

            String str = "  分数:" + info.score;
            panel.addLabelWithStyle(str, 0);

            // As in the friend list, only other players' rows get a selectable challenge link at
            // panel index 0.
            if (!info.userId.equals(GameCenterCanvas.currentUser.userId))
            {

                panel.addOrAlignRight("发起挑战", 5876190);
                panel.itemList.addElement(panel.items.lastElement());
            }
            item.layout(panel);
            totalMenu.addItem(item);
            item.layout(panel);
        }
        // An empty list shows only the hint item and skips layoutItems.
        if (size == 0)
        {
            ListItem2 item = Util.createEmptyItem(totalMenu.innerWidth,
                    (byte) (areaWidth / 40));
            totalMenu.addItem(item);
            return;
        }
        Util.layoutItems(totalMenu, areaWidth, totalPageCount, totalShownPage);
    }

    /** Fetch total-ranking data (page based on {@link #totalPage}). */
    static void loadTotalRanking()
    {
        // The page request uses totalPage, and the results land in static fields shared by all
        // instances.
        totalList = GameCenterCanvas.getHighScoresTop10(totalPage,
                totalPageSize);
        totalPageCount = GameCenterCanvas.totalPages;
        // The page counter is replaced by the page GameCenterCanvas reports after the fetch. If
        // page 3 is asked for and currentPage comes back as 2, both totalPage and totalShownPage
        // become 2, and the next paging step starts from 2.
        totalShownPage = totalPage = GameCenterCanvas.currentPage;
        // The log line needs totalList to be non-null after the fetch.
        Util.log("TOP>SIZE+++++++" + totalList.size());
    }

    /** Fetch friend-ranking data (page based on {@link #friendPage}). */
    void loadFriendRanking()
    {
        friendList = GameCenterCanvas.getFriendsScores(friendPage,
                friendPageSize);
        friendPageCount = GameCenterCanvas.totalPages;
        // The friend page counter follows the page GameCenterCanvas reports, just as the total
        // page does.
        friendShownPage = GameCenterCanvas.currentPage;
        friendPage = friendShownPage;
    }

    /** Kick off a background reload of total ranking. */
    private void startTotalLoader()
    {
        GameCenterCanvas.instance.showLoading();
        // The fetch and rebuild run off the key-handling thread. The loading indicator is shown
        // before the thread starts and hidden at the end of run.
        new Thread()
        {
            public void run()
            {
                loadTotalRanking();
                // 移除未添加在界面上的排名列表控件
                children.removeElement(friendMenu);
                // Both menus are removed so that only the rebuilt total menu stays in children.
                children.removeElement(totalMenu);
                // 构造数据列表
                //根据总排名数据列表构造总排名菜单
                rebuildTotalList();
                children.addElement(totalMenu);
                if (friendMenu != null)
                {
                    friendMenu.active = false;
                }
                totalMenu.active = false;
                // After a reload both lists are inactive with no row selected.
                totalMenu.setSelectedIndex(-1);
                GameCenterCanvas.instance.hideLoading();
            }
        }.start();
    }

    /** Kick off a background reload of friend ranking. */
    private void startFriendLoader()
    {
        GameCenterCanvas.instance.showLoading();
        // This mirrors startTotalLoader, but for the friend ranking.
        new Thread()
        {
            public void run()
            {
                loadFriendRanking();
                // 移除未添加在界面上的排名列表控件
                children.removeElement(totalMenu);
                children.removeElement(friendMenu);
                rebuildFriendList();
                children.addElement(friendMenu);
                friendMenu.active = false;
                if (totalMenu != null)
                {
                    totalMenu.active = false;
                }
                // The rebuilt friend list is left inactive with no row selected.
                friendMenu.setSelectedIndex(-1);
                GameCenterCanvas.instance.hideLoading();
            }
        }.start();
    }

    public void onAction(Object sender, int type)
    {
        super.onAction(sender, type);
        // ======================================================================
        // 标签选择处理
        // ======================================================================
        if (sender == tabBar)
        {
            // 总排名功能处理
            if (tabBar.selectedIndex == 0)
            {
                // 数据为空时在后台线程中加载。
                if (totalList == null)
                {
                    startTotalLoader();
                }
                // 移除未添加在界面上的排名列表控件
                children.removeElement(friendMenu);
                children.removeElement(totalMenu);
                // The total menu is rebuilt from the current totalList every time tab 0 is chosen.
                rebuildTotalList();
                children.addElement(totalMenu);
                if (friendMenu != null)
                {
                    friendMenu.active = false;
                }
                totalMenu.active = false;
                totalMenu.setSelectedIndex(-1);
            }
            // 如果标签列表中选中的是“好友排名”
            else if (tabBar.selectedIndex == 1)
            {
                // 数据为空时在后台线程中加载。
                if (friendList == null)
                {
                    // The first visit to the friend tab loads in the background. Later visits
                    // rebuild from the cached friendList, synchronously in the branch below.
                    startFriendLoader();
                }
                // 如果已存在数据则直接构造用户界面。
                else
                {
                    // 移除未添加在界面上的排名列表控件
                    children.removeElement(totalMenu);
                    children.removeElement(friendMenu);
                    rebuildFriendList();
                    children.addElement(friendMenu);
                    friendMenu.active = false;
                    if (totalMenu != null)
                    {
                        totalMenu.active = false;
                    }
                    friendMenu.setSelectedIndex(-1);
                }
            }
        }
        // ======================================================================
        // 好友排名界面处理
        // ======================================================================
        else if (sender == friendMenu){
            // touchState 0 follows the challenge link and touchState 1 follows a paging link;
            // other values do nothing.
            ListItem2 cm = friendMenu.getSelectedItem();
            switch (cm.touchState)
            {
            case 0:
            {
                if (cm instanceof TextAreaListItem)
                {
                    TextAreaListItem item = (TextAreaListItem) cm;
                    // 获取该记录的挑战玩家id
                    if (item.panel.itemList.size() == 0
                            || item.panel.selectedIndex != 0) { return; }
                    // Past the index check above, the menu index maps straight to friendList,
                    // because rows were added in Vector order.
                    final UserInfo uf = (UserInfo) friendList
                            .elementAt(friendMenu.selectedIndex);
                    // 进入好友挑战游戏界面
                    GameSettings.returnState = 12;
                    //设置好友挑战ID
                    GameSettings.targetUserId = uf.userId;
                    // GameSettings gets return state 12, the target user id and rankType as the
                    // level id before screen 32 is requested.
                    GameSettings.savedLevelId = rankType;
                    GameCenterCanvas.instance
                            .requestScreen(32);
                }
                break;
            }
            case 1:
            {
                if (!(cm instanceof TextAreaListItem)) { return; }
                TextAreaListItem item = (TextAreaListItem) cm;
                // With no panel entry selected there is nothing to follow.
                if (item.panel.selectedIndex == -1) { return; }
                ListItem2 select = (ListItem2) item.panel.itemList
                        .elementAt(item.panel.selectedIndex);
                // A link whose text is 上一页 steps the page back; any other link steps it forward.
                // The loader then sends the new page, and the page GameCenterCanvas reports
                // replaces the counter.
                if (select.text.equals("上一页"))
                {
                    friendPage--;
                    startFriendLoader();
                }
                else
                {
                    friendPage++;
                    startFriendLoader();
                }
                break;
            }
            }
        }
        // ======================================================================
        // 总排名界面处理
        // ======================================================================
        else if (sender == totalMenu)
        {
            ListItem2 cm = totalMenu.getSelectedItem();
            // This handles the total list the same way as the friend list, using totalList,
            // totalPage and startTotalLoader.
            switch (cm.touchState)
            {
            case 0:
            {
                if (cm instanceof TextAreaListItem)
                {
                    TextAreaListItem item = (TextAreaListItem) cm;
                    Util.log("##################:" + item.panel.selectedIndex);
                    // 获取该记录的挑战玩家id
                    if (item.panel.itemList.size() == 0
                            || item.panel.selectedIndex != 0) { return; }
                    // 进入好友挑战游戏界面
                    UserInfo uf = (UserInfo) totalList
                            .elementAt(totalMenu.selectedIndex);
                    GameSettings.returnState = 12;
                    GameSettings.targetUserId = uf.userId;
                    // The challenge setup matches the friend path: return state 12, the target id,
                    // and rankType as the level id.
                    GameSettings.savedLevelId = rankType;
                    GameCenterCanvas.instance
                            .requestScreen(32);
                }
                break;
            }
            case 1:
            {
                if (!(cm instanceof TextAreaListItem)) { return; }
                TextAreaListItem item = (TextAreaListItem) cm;
                if (item.panel.selectedIndex == -1) { return; }
                ListItem2 select = (ListItem2) item.panel.itemList
                        .elementAt(item.panel.selectedIndex);
                // 上一页 decrements the static totalPage; any other paging link increments it.
                if (select.text.equals("上一页"))
                {
                    totalPage--;
                    startTotalLoader();
                }
                else
                {
                    totalPage++;
                    startTotalLoader();
                }
                break;
            }
            }
        }
    }

    // 按键处理
    public void handleKey()
    {
        super.handleKey();
        if (tabBar.active)
        {
            // The tab bar handles the key first; DOWN then moves focus into the list for the
            // selected tab and selects its first row.
            tabBar.update();
            switch (GameCanvas.pressedAction)
            {
            case Canvas.DOWN:
            {
                if (tabBar.selectedIndex == 0)
                {
                    tabBar.active = false;
                    totalMenu.active = true;
                    totalMenu.selectFirst();
                }
                else if (tabBar.selectedIndex == 1)
                {
                    tabBar.active = false;
                    // Tab 1 can be selected only after friendMenu has been built by the tab
                    // handler or the loader.
                    friendMenu.active = true;
                    friendMenu.selectFirst();
                }
                break;
            }
            }
        }
        else if (totalMenu != null && totalMenu.active)
        {
            // 如果选中的是第一项。
            if (GameCanvas.pressedAction == Canvas.UP
                    && totalMenu.selectedIndex == 0)
            {
                // 取消列表项内部面板的选中状态
                if (totalMenu.getSelectedItem() instanceof TextAreaListItem)
                {
                    TextAreaListItem item = (TextAreaListItem) totalMenu
                            .getSelectedItem();
                    item.panel.active = false;
                    item.panel.setSelectedIndex(-1);
                }
                tabBar.active = true;
                totalMenu.active = false;
                totalMenu.setSelectedIndex(-1);
            }
            // 如果选中的是其他项
            // 可通过上下键在排名列表上下切换。
            else
            {
                // Any other key, including UP on lower rows, is handled by the list itself.
                totalMenu.update();
            }
        }
        else if (friendMenu != null && friendMenu.active)
        {
            // 如果选中的是第一项，按UP键退出排名列表界面进入tabbar选项条界面。
            if (GameCanvas.pressedAction == Canvas.UP
                    && friendMenu.selectedIndex == 0)
            {
                // 取消列表项内部面板的选中状态
                if (friendMenu.getSelectedItem() instanceof TextAreaListItem)
                {
                    TextAreaListItem item = (TextAreaListItem) friendMenu
                            .getSelectedItem();
                    item.panel.active = false;
                    item.panel.setSelectedIndex(-1);
                }
                // UP on the first friend row returns focus to the tab bar in the same way.
                tabBar.active = true;
                friendMenu.active = false;
                friendMenu.setSelectedIndex(-1);
            }
            // 如果选中的是其他项
            // 可通过上下键在排名列表上下切换。
            else
            {
                friendMenu.update();
            }
        }
    }

    public void pointerPressed()
    {
        super.pointerPressed();
    }

    public void pointerReleased()
    {
        super.pointerReleased();
    }

    /**
     * The back target depends on {@link GameCenterCanvas#rankByType}.
     */
    public void onBack()
    {
        // rankByType chooses screen 1 as the back target, otherwise screen 0.
        if (GameCenterCanvas.rankByType)
        {
            GameCenterCanvas.instance.requestScreen(1);
        }
        else
        {
            GameCenterCanvas.instance.requestScreen(0);
        }
    }
}
