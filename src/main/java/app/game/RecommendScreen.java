/*
 * Lists recommended games. loadEntries fetches one page of RecordInfo entries plus an icon for the
 * first entry. buildEntryList makes row 0 an IconTextItem with that icon and every later row a
 * TextAreaListItem; each row shows the title, the player count and a download link. Choosing the
 * link passes the entry's downloadUrl to Util.downloadGame. Paging links change the static pageNo
 * and reload on a FriendListReloader thread. Because the paging fields are static, the page
 * reached carries over to later instances. useCallback decides the title, the menu labels and
 * where back leads.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 游戏推荐界面。
 */
public final class RecommendScreen extends MenuScreen
{
    /** 第一条推荐游戏的图标 */
    private Image gameIcon = null;
    /** 游戏菜单 */
    public ItemList entryList;
    /** 游戏记录列表 */
    public Vector entries;
    /** 分页参数：当前的页码，默认为第一页。 */
    private static int pageNo = 1;
    /** 分页参数：每页包含的记录数，默认为每页 10 条记录。 */
    private static int pageSize = 10;
    /** 分页数据（服务器返回） */
    private static int pageCount;
    /** 分页数据（服务器返回） */
    private static int shownPage;
    

    public RecommendScreen()
    {
        mode = 2;
        title2 = "逛逛";
        // Without useCallback the screen gets the standalone title and menu labels.
        if (!GameCenterCanvas.useCallback)
        {
            title2 = "精品推荐";
            menuLabels = new String[] { "", "返回游戏" };
        }
        // entries is null on a new instance, so this call always fetches.
        loadEntries();
        // The list must be built after loadEntries, because the first row's icon comes from
        // gameIcon, set there.
        buildEntryList();
        addItem(entryList);
        // The list is active from the start, and handleKey re-activates it on every key.
        entryList.active = true;
        // 默认选中第一项。
        entryList.setSelectedIndex(0);
    }

    /** Build {@link #entryList} from {@link #entries}; empties into a hint. */
    private void buildEntryList()
    {
        // 实例化列表控件。
        entryList = new ItemListScreen();
        // 设置列表的宽度。
        entryList.setWidth(innerWidth);
        entryList.exhausted = true;
        // 为下拉列表设定位置坐标和大小。
        entryList.setBounds(innerLeft, innerTop, innerWidth, innerHeight);
        //构造下拉列表
        int size = entries.size();
        for (int i = 0; i < size; i++)
        {
            // Each entry becomes one row in order, so a row's menu index equals its index in
            // entries.
            RecordInfo info = (RecordInfo) entries.elementAt(i);
            // 第一项带图标显示。
            if (i == 0)
            {
                // 新建一个带图标的列表项。
                IconTextItem item = new IconTextItem();
                item.padding = 6;
                item.iconX = 0;
                item.rightPadding = 0;
                item.textGap = 0;
                item.highlighted = false;
                // gameIcon is set whenever entries has at least one element, which is the only
                // time this branch runs. It is scaled to 40 by 40.
                Image icon = Util.scaleImage(gameIcon, 40, 40);
                item.setIcon(icon);
                item.width = entryList.innerWidth;
                // 定义多行文字列表项的面板控件
                ChoiceList panel = new ChoiceList();
                panel.leftPad = 0;
                panel.rightPad = 2;
                panel.bottomPad = 2;
                panel.topPad = 2;
                panel.itemGap = 0;
                // 设置面板的默认字体。
                panel.font = Util.font;
                panel.clipEnabled = false;
                item.attachText(panel);
                // The title wraps to the panel's inner width, so attachText must run before this
                // to size the panel.
                Util.appendWrappedText(panel, info.title, panel.innerWidth,
                        5876190);
                panel.addLabelWithFont("有" + info.playerCount + "人在玩", 0,
                        Util.font);
                // The download link becomes the panel's only selectable entry at index 0, which
                // onAction checks.
                panel.addOrAlignRight("下载", 16729344);
                // 将最后添加的项加入可选项列表。
                panel.itemList.addElement(panel.items.lastElement());
                panel.active = false;
                // The panel starts inactive but with the download link preselected.
                panel.setSelectedIndex(0);
                // attachText runs before the panel is filled, again after, and once more after the
                // item is added to the list.
                item.attachText(panel);
                entryList.addItem(item);
                item.attachText(panel);
            }
            else
            {
                // 新建一个多行列表项。
                TextAreaListItem item = new TextAreaListItem();
                item.indent = 6;
                item.spacing = 0;
                item.width = entryList.innerWidth;
                // 定义多行文字列表项的面板控件
                ChoiceList panel = new ChoiceList();
                panel.rightPad = 2;
                panel.bottomPad = 6;
                panel.topPad = 6;
                panel.itemGap = 0;
                // 设置面板的默认字体。
                panel.font = Util.font;
                panel.clipEnabled = false;
                // layout runs before the panel is filled, again after, and once more after the
                // item is added.
                item.layout(panel);
                Util.appendWrappedText(panel, info.title, panel.innerWidth,
                        5876190);
                // 向面板中添加“下载”选项。
                panel.addLabelWithFont("有" + info.playerCount + "人在玩", 0,
                        Util.font);
                panel.addOrAlignRight("下载", 16729344);
                // 将最后添加的项加入可选项列表。
                panel.itemList.addElement(panel.items.lastElement());
                panel.active = false;
                panel.setSelectedIndex(0);
                item.layout(panel);
                entryList.addItem(item);
                item.bottom = innerLeft;
                item.layout(panel);
            }
        }
        // An empty page shows only a hint item, sized with areaWidth / 40, and returns before
        // layoutItems.
        if (entries.size() == 0)
        {
            ListItem2 item = Util.createEmptyItem(entryList.innerWidth,
                    (byte) (areaWidth / 40));
            entryList.addItem(item);
            return;
        }
        // Util.layoutItems receives the server's page count and current page.
        Util.layoutItems(entryList, areaWidth, pageCount, shownPage);
    }

    /** Kick off a background reload of recommendation entries. */
    private void startLoader()
    {
        GameCenterCanvas.instance.showLoading();
        // FriendListReloader clears entries before calling loadEntries, which is what makes the
        // reload fetch again.
        new FriendListReloader(this).start();
    }

    /** Fetch recommendation entries from the server and decode the first entry's icon. */
    private void loadEntries()
    {
        // A missing current user triggers autoRegisterWithRetry before the fetch.
        if (GameCenterCanvas.currentUser == null)
        {
            GameCenterCanvas.autoRegisterWithRetry();
        }
        Image banner = null;
        // The fetch happens only while entries is null, so a reload must clear it first.
        if (entries == null)
        {
                entries = GameCenterCanvas.getMoreGames(pageNo, pageSize);
                pageCount = GameCenterCanvas.totalPages;
                // The page GameCenterCanvas reports replaces pageNo, so the next ± step starts
                // from the reported page.
                pageNo = shownPage = GameCenterCanvas.currentPage;
                if (entries.size() > 0)
                {
                    RecordInfo temp = (RecordInfo) entries.elementAt(0);
                    String imgUrl = temp.imageUrl;
                    Util.log(imgUrl);
                    // A failure to load the image is handled like a null result.
                    try
                    {
                        banner = GameCenterCanvas.loadImage(imgUrl);
                    }
                    catch (Exception e)
                    {
                        banner = null;
                    }
                    // 如果成功获取图标。
                    if (banner != null)
                    {
                        gameIcon = banner;
                    }
                    // 否则使用应用banner图替代。
                    else
                    {
                        // Without a loaded image, the banner image stands in as the first row's
                        // icon.
                        gameIcon = GameCenterCanvas.bannerImage;
                    }
                }
        }
    }

    /** Used by {@link FriendListReloader}. */
    static void reloadEntries(RecommendScreen screen)
    {
        screen.loadEntries();
    }

    /** Used by {@link FriendListReloader}. */
    static void rebuildEntryList(RecommendScreen screen)
    {
        screen.buildEntryList();
    }

    // 按键处理
    public void handleKey()
    {
        super.handleKey();
        // The list is forced active on every key before it handles the key.
        entryList.active = true;
        entryList.update();
    }

    // 菜单点击处理
    public void onAction(Object sender, int type)
    {
        super.onAction(sender, type);
        if (sender == entryList)
        {
            ListItem2 cm = entryList.getSelectedItem();
            // touchState 0 follows the download link and touchState 1 follows a paging link.
            switch (cm.touchState)
            {
            case 0:
            {
                // 当前选中的是第一条推荐的游戏记录。
                if (entryList.selectedIndex == 0)
                {
                    // Row 0 is always the IconTextItem built in buildEntryList. Its text block's
                    // entry 0 is the download link.
                    IconTextItem item = (IconTextItem) entryList
                            .getSelectedItem();
                    // 如果选中的是“下载”选项。
                    if (item.textBlock.selectedIndex == 0)
                    {
                        RecordInfo info = (RecordInfo) entries
                                .elementAt(entryList.selectedIndex);
                        Util.downloadGame(GameCenterCanvas.midlet, info.downloadUrl);
                        return;
                    }
                }
                // 否则在普通下载菜单中下载。
                else
                {
                    // Later rows are TextAreaListItems, and their panel entry 0 is the download
                    // link.
                    TextAreaListItem item = (TextAreaListItem) entryList
                            .getSelectedItem();
                    // 如果选中的为多行列表项控件面板中的第一个选项(下载游戏)。
                    if (item.panel.selectedIndex == 0)
                    {
                        // 调用下载
                        RecordInfo info = (RecordInfo) entries
                                .elementAt(entryList.selectedIndex);
                        Util.downloadGame(GameCenterCanvas.midlet, info.downloadUrl);
                    }
                }
                break;
            }
            case 1:
            {
                // A paging row is cast to TextAreaListItem; if nothing in its panel is selected,
                // the method returns.
                TextAreaListItem item = (TextAreaListItem) cm;
                // 如果面板中没有选中项时返回。
                if (item.panel.selectedIndex == -1) { return; }
                // 被点中的item
                ListItem2 select = (ListItem2) item.panel.itemList
                        .elementAt(item.panel.selectedIndex);
                // 上一页 decrements pageNo; any other link increments it, and then the loader
                // refetches.
                if (select.text.equals("上一页"))
                {
                    pageNo--;
                    startLoader();
                }
                else
                {
                    pageNo++;
                    startLoader();
                }
                break;
            }
            }
        }
    }

    /**
     * Back navigation: returns to a screen when
     * {@link GameCenterCanvas#useCallback} is set, otherwise exits to the
     * phone display.
     */
    public void onBack()
    {
        // With useCallback, back requests screen 0; otherwise it calls
        // GameCenterCanvas.exitToDisplay.
        if (GameCenterCanvas.useCallback)
        {
            GameCenterCanvas.instance.requestScreen(0);
        }
        else
        {
            GameCenterCanvas.exitToDisplay();
        }
    }
}
