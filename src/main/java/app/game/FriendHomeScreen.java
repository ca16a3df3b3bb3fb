/*
 * Shows the profile of the static selectedFriend with an add-friend button, then two tabs with a
 * content panel below them. Tab 0 lists the user's movement entries and tab 1 lists their games,
 * each fetched a page at a time. Focus passes between the header's textBlock, the tabs and
 * whichever list is shown through their active flags, and update serves only the first one it
 * finds active. The movement list is fetched during construction and the game list the first time
 * tab 1 fires. Later page changes run on MovementListReloader or GameListReloader, which call the
 * static helpers and rebuild the panel.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Shows another user's profile with an add-friend button and two tabs
 * (their activity and their games), each a paged list.
 */
public final class FriendHomeScreen extends MenuScreen {

    /**
     * Page to request next for the movement list. After each fetch it is replaced by the page the
     * server reported, so previous and next step from that page.
     */
    private int friendPageIndex;
    private int friendPageSize;
    /**
     * Total and reported page of the last movement fetch, handed to Util.layoutItems to build the
     * paging row.
     */
    private int friendTotalPages;
    private int friendShownPage;
    /**
     * Requested page, page size, total and reported page for the game list, kept the same way as
     * the movement fields above.
     */
    private int gameListIndex;
    private int gameListSize;
    private int gameListTotal;
    private int gameShownPage;
    /**
     * Must be set before construction, because buildAddFriendItem, loadFriends and loadGames all
     * dereference it.
     */
    public static UserInfo selectedFriend;
    /**
     * Set by the screen that opened this one; onBack compares it with three labels to choose the
     * state to return to.
     */
    public static String pendingScreen;
    public ItemList friendListPanel;
    private Vector friends;
    private Vector games;
    public ItemList gameListPanel;
    private IconTextItem addFriendItem;
    private ItemList tabs;
    /**
     * Running y position. It starts at the top of the inner area, moves below the header and then
     * below the 25-pixel tabs, and both list panels are placed at its final value.
     */
    private int contentY;
    /**
     * The first game's image, fetched once in loadGames and then reused as the icon of the first
     * game row on every page.
     */
    private Image gameIcon;

    public FriendHomeScreen() {
        this.friendPageIndex = 1;
        this.friendPageSize = 10;
        this.gameListIndex = 1;
        this.gameListSize = 10;
        this.gameIcon = null;
        this.mode = 1;
        
        this.contentY = this.innerTop;

        // The header is built first because its height decides where the tabs go.
        this.buildAddFriendItem();
        this.addItem(this.addFriendItem);

        // Example: a header at offsetY 30 with height 50 gives 81 here and 83 after the two extra
        // pixels, so the tabs sit at 83 and the lists at 108.
        this.contentY = this.addFriendItem.offsetY + this.addFriendItem.height;
        this.contentY++;

        this.font = Util.defaultFont;

        this.contentY += 2;

        this.tabs = this.createMenu("TA的动态", "TA的游戏", this.innerLeft, this.contentY, this.innerWidth, 25, 6);
        this.tabs.active = true;
        this.tabs.selectFirst();

        this.contentY += 25;

        // Runs the movement fetch on the constructing thread; the game tab is not fetched until it
        // is selected.
        this.loadFriends();
        this.buildFriendList();

        this.addItem(this.friendListPanel);
        // The panel starts unfocused so the tabs, activated above, receive the first key input.
        this.friendListPanel.active = false;
    }

    

    /**
     * Header row: the avatar frame icon on the left and a ChoiceList on the right holding the
     * friend's name, city and a right-aligned add-friend button.
     */
    private void buildAddFriendItem() {
        this.addFriendItem = new IconTextItem(this.innerTop, this.innerWidth);
        // setIcon must come before attachText, which reads icon.getWidth() to place the text
        // block.
        this.addFriendItem.setIcon(GameCenterCanvas.avatarFrame);
        
        ChoiceList header = new ChoiceList();
        header.font = Util.titleFont;

        // Width left for text beside the icon: width 240, icon 40, iconX 9, rightPadding 4 and
        // textGap 9 give 178.
        int contentWidth = this.addFriendItem.width - this.addFriendItem.icon.getWidth() - this.addFriendItem.iconX
            - this.addFriendItem.rightPadding - this.addFriendItem.textGap;
        header.innerWidth = contentWidth;

        header.topPad = 5;
        header.addLabelWithStyle(FriendHomeScreen.selectedFriend.userName, 5876190);

        Util.log((new StringBuffer("++++")).append(FriendHomeScreen.selectedFriend.city).toString());
        
        header.addLabelWithStyle(FriendHomeScreen.selectedFriend.city, 0);

        ListItem2 addFriendButton = new ListItem2(16748288, "加好友", header.font);
        header.alignRight(addFriendButton);

        // The pagination handlers in onAction index itemList with selectedIndex, so adding the
        // last entry of items here makes it an entry a press can act on.
        header.itemList.addElement(header.items.lastElement());
        header.active = false;
        
        this.addFriendItem.attachText(header);
        // Routes the header's actions to onAction, which recognises them by comparing the sender
        // with addFriendItem.textBlock.
        this.addFriendItem.textBlock.listener = this;
    }

   
    /**
     * Fetches one page of the viewed user's movement entries, then copies the paging values the
     * fetch left in GameCenterCanvas before another fetch can overwrite them.
     */
    private void loadFriends() {
        friends = GameCenterCanvas.getUserMovementList(FriendHomeScreen.selectedFriend.userId, this.friendPageIndex, this.friendPageSize);
        this.friendTotalPages = GameCenterCanvas.totalPages;
        this.friendShownPage = GameCenterCanvas.currentPage;
        this.friendPageIndex = this.friendShownPage;
    }

    
    public final void update() {
        super.update();
        // Only one branch runs per frame, checked in this order: header, tabs, movement list, game
        // list.
        if (this.addFriendItem.textBlock.active) {
            switch (GameCanvas.pressedActionSecond) {
            // Action 6 leaves the header. A freshly built header with an inactive textBlock
            // replaces the old one, and the tabs take focus again.
            case 6:
                this.tabs.active = true;
                this.children.removeElement(this.addFriendItem);
                this.addFriendItem = null;
                this.buildAddFriendItem();
                this.addItem(this.addFriendItem);
                this.addFriendItem.textBlock.active = false;
                break;
            case 8:
                this.addFriendItem.textBlock.update();
                break;
            }
        } else if (this.tabs.active) {
            this.tabs.update();
            switch (GameCanvas.pressedAction) {
            case 1:
                // Action 1 on the tabs moves focus up to the header and selects its first entry.
                this.addFriendItem.textBlock.active = true;
                this.addFriendItem.textBlock.selectFirst();
                this.tabs.active = false;
                break;
            // Action 6 moves focus down into the list of the selected tab and selects its first
            // row.
            case 6:
                if (this.tabs.selectedIndex == 0) {
                    this.tabs.active = false;
                    this.friendListPanel.active = true;
                    this.friendListPanel.selectFirst();
                } else if (this.tabs.selectedIndex == 1) {
                    this.tabs.active = false;
                    this.gameListPanel.active = true;
                    this.gameListPanel.selectFirst();
                }
                break;
            }
        } else if (this.friendListPanel != null && this.friendListPanel.active) {
            // Action 1 on the first row hands focus back to the tabs and clears the row selection
            // to -1. Any other input goes to the list.
            if (GameCanvas.pressedAction == 1 && this.friendListPanel.selectedIndex == 0) {
                this.tabs.active = true;
                this.friendListPanel.active = false;
                this.friendListPanel.setSelectedIndex(-1);
            } else {
                this.friendListPanel.update();
            }
        } else if (this.gameListPanel != null && this.gameListPanel.active) {
            // Same hand-back for the game list. Its first row is an IconTextItem whose textBlock
            // ItemListScreen.update activated, so that textBlock is switched off below.
            if (GameCanvas.pressedAction == 1 && (this.gameListPanel.selectedIndex == 0 || this.gameListPanel.items.size() == 0)) {
                this.tabs.active = true;
                this.gameListPanel.active = false;
                
                // The first game row is an IconTextItem; the placeholder of an empty list is not.
                if (this.gameListPanel.getSelectedItem() instanceof IconTextItem) {
                    IconTextItem selectedItem = (IconTextItem) this.gameListPanel.getSelectedItem();
                    selectedItem.textBlock.active = false;
                }
                
                this.gameListPanel.selectedIndex = -1;
                this.gameListPanel.ensureSelectionVisible();
            } else {
                this.gameListPanel.update();
            }
        }
    }

   
    /**
     * Handles actions from the header's textBlock, the tabs and the two list panels.
     */
    public final void onAction(Object child, int eventType) {
        super.onAction(child, eventType);

        // A press on the header sends the add-friend request for the viewed user.
        if (child == addFriendItem.textBlock) {
            Util.log("addFriendButton press");

            
            GameCenterCanvas.addFriend(selectedFriend.userId);
            Util.log("addFriendButton press");
        } else if (child == tabs) {
            // Tab 0 rebuilds the movement list from the already loaded friends vector, without a
            // fetch, and leaves it unfocused.
            if (tabs.selectedIndex == 0) {
                children.removeElement(gameListPanel);
                children.removeElement(friendListPanel);

                buildFriendList();
                children.addElement(friendListPanel);

                friendListPanel.active = false;
                if (gameListPanel != null) {
                    gameListPanel.active = false;
                }
            } else if (tabs.selectedIndex == 1) {
                // Tab 1 fetches on a background thread the first time, while games is still null.
                // Later selections rebuild from the cached page and give the list focus.
                if (games == null) {
                    reloadGames();
                } else {
                    children.removeElement(friendListPanel);
                    children.removeElement(gameListPanel);

                    buildGameList();
                    children.addElement(gameListPanel);

                    friendListPanel.active = false;
                    gameListPanel.active = true;
                }
            }
        } else if (child == friendListPanel) {
            ListItem2 selectedItem = friendListPanel.getSelectedItem();

            // touchState 1 marks the paging row, and its selected choice decides the direction.
            // Example: on page 3, the previous-page label requests page 2 and any other choice
            // requests page 4.
            switch (selectedItem.touchState) {
            case 1: {
                TextAreaListItem listItem = (TextAreaListItem) selectedItem;

                if (listItem.panel.selectedIndex != -1) {
                    ListItem2 choice = (ListItem2) listItem.panel.itemList
                        .elementAt(listItem.panel.selectedIndex);

                    if (choice.text.equals("上一页")) {
                        Util.log("...prePage");
                        friendPageIndex--;
                        reloadFriends();
                    } else {
                        Util.log("...nextPage");
                        friendPageIndex++;
                        reloadFriends();
                    }
                }
                break;
            }
            }
        } else if (child == gameListPanel) {
            ListItem2 selectedItem = gameListPanel.getSelectedItem();

            // touchState 0 is a game row. Row i was built from games element i, so the row index
            // picks the record, and choice 0 of the row's list starts the download.
            switch (selectedItem.touchState) {
            case 0:
                if (gameListPanel.selectedIndex == 0) {
                    // Only row 0 is an IconTextItem and every other game row is a
                    // TextAreaListItem, so the cast follows the row index.
                    IconTextItem listItem = (IconTextItem) gameListPanel.getSelectedItem();
                    if (listItem.textBlock.selectedIndex == 0) {
                        RecordInfo record = (RecordInfo) games.elementAt(gameListPanel.selectedIndex);
                        Util.downloadGame(GameCenterCanvas.midlet, record.downloadUrl);
                    }
                } else {
                    TextAreaListItem listItem = (TextAreaListItem) gameListPanel.getSelectedItem();
                    if (listItem.panel.selectedIndex == 0) {
                        RecordInfo record = (RecordInfo) games.elementAt(gameListPanel.selectedIndex);
                        Util.downloadGame(GameCenterCanvas.midlet, record.downloadUrl);
                    }
                }
                break;
            // Paging row of the game list, handled like the movement list but reloading games.
            case 1: {
                TextAreaListItem listItem = (TextAreaListItem) selectedItem;

                if (listItem.panel.selectedIndex != -1) {
                    ListItem2 choice = (ListItem2) listItem.panel.itemList
                        .elementAt(listItem.panel.selectedIndex);

                    if (choice.text.equals("上一页")) {
                        Util.log("...prePage");
                        gameListIndex--;
                        reloadGames();
                    } else {
                        Util.log("...nextPage");
                        gameListIndex++;
                        reloadGames();
                    }
                }
                break;
            }
            }
        }
    }

   

    /**
     * Creates a new panel on each call, so callers remove the old panel from children before
     * adding this one.
     */
    public final void buildFriendList() {
        this.friendListPanel = new ItemListScreen();
        this.friendListPanel.setWidth(this.innerWidth);
        this.friendListPanel.exhausted = true;
        this.friendListPanel.active = false;
        this.friendListPanel.listener = this;

        // One row per loaded entry
        for (int idx = 0; idx < friends.size(); ++idx) {
            // Each movement entry is a Label, and its text becomes one wrapped, non-clipped row.
            Label line = (Label) friends.elementAt(idx);
            TextAreaListItem row = new TextAreaListItem();

            Util.log((new StringBuffer("---------------")).append(line.text)
                    .toString());

            row.width = this.friendListPanel.innerWidth;
            
            ChoiceList body = new ChoiceList();
            body.rightPad = 5;
            body.bottomPad = 2;
            body.topPad = 2;
            body.font = Util.defaultFont;
            body.clipEnabled = false;
            // Layout runs before the text is wrapped so body has an innerWidth to wrap to. It runs
            // again with the text in place and once more after addItem.
            row.layout(body);

            Util.appendWrappedText(body, line.text, body.innerWidth, 0);
            body.active = false;
            body.setSelectedIndex(0);

            row.layout(body);

            this.friendListPanel.addItem(row);
            row.layout(body);
        }

        // An empty page gets one placeholder whose byte argument is areaWidth / 40 (240 gives 6).
        // Otherwise Util.layoutItems receives the paging values of the last fetch.
        if (friends.size() == 0) {
            this.friendListPanel.addItem(Util.createEmptyItem(
                    this.friendListPanel.innerWidth, (byte) (this.areaWidth / 40)));
        } else {
            Util.layoutItems(this.friendListPanel, this.areaWidth, this.friendTotalPages,
                    this.friendShownPage);
        }

        // The panel fills from contentY downward: innerHeight 260 and contentY 108 give a height
        // of 260 + 25 - 108 = 177.
        this.friendListPanel.setBounds(this.innerLeft, this.contentY, this.innerWidth,
                this.innerHeight + 25 - this.contentY);
        this.friendListPanel.active = false;
    }

   
    /**
     * Builds the game panel the same way as buildFriendList. The differences are that the first
     * row is an IconTextItem with the cached icon and every row ends with a right-aligned download
     * button.
     */
    public final void buildGameList() {
        this.gameListPanel = new ItemListScreen();
        this.gameListPanel.setWidth(this.innerWidth);
        this.gameListPanel.exhausted = true;
        this.gameListPanel.active = false;
        this.gameListPanel.listener = this;

        // Add each game row; the first row also shows the game icon
        for (int idx = 0; idx < games.size(); ++idx) {
            RecordInfo record = (RecordInfo) games.elementAt(idx);

            Util.log("this is listBind_TA_Game");

            if (idx == 0) {
                IconTextItem iconRow = new IconTextItem();
                iconRow.padding = 6;
                iconRow.iconX = 0;
                iconRow.rightPadding = 0;
                iconRow.highlighted = false;
                iconRow.textGap = 0;
                // If loadGames never ran with records, gameIcon is still null here.
                iconRow.setIcon(Util.scaleImage(gameIcon, 35, 35));
                iconRow.width = this.gameListPanel.innerWidth;

                ChoiceList body = new ChoiceList();
                body.leftPad = 0;
                body.rightPad = 5;
                body.bottomPad = 2;
                body.topPad = 2;
                body.itemGap = 0;
                body.font = Util.defaultFont;
                body.clipEnabled = false;

                iconRow.attachText(body);
                Util.appendWrappedText(body, record.title, body.innerWidth, 5876190);

                ListItem2 downloadButton = new ListItem2(16580608, "下载",
                        body.font);
                // An empty label comes first, then the button. The button, taken as the last entry
                // of items, is appended to itemList, which the download check in onAction reads by
                // index.
                body.addLabel("");
                body.alignRight(downloadButton);
                body.itemList.addElement(body.items.lastElement());

                body.active = false;
                body.setSelectedIndex(0);
                
                iconRow.attachText(body);
                this.gameListPanel.addItem(iconRow);
                iconRow.attachText(body);
            } else {
                TextAreaListItem row = new TextAreaListItem();
                row.spacing = 6;
                row.indent = 0;

                Util.log("this is listBind_TA_Game");

                row.width = this.gameListPanel.innerWidth;

                ChoiceList body = new ChoiceList();
                body.rightPad = 5;
                body.bottomPad = 6;
                body.topPad = 6;
                body.itemGap = 0;
                body.font = Util.defaultFont;
                body.clipEnabled = false;

                row.layout(body);

                Util.appendWrappedText(body, record.title, body.innerWidth, 5876190);

                ListItem2 downloadButton = new ListItem2(16580608, "下载",
                        body.font);
                body.addLabel("");
                body.alignRight(downloadButton);
                body.itemList.addElement(body.items.lastElement());

                body.active = false;
                body.setSelectedIndex(0);

                row.layout(body);

                this.gameListPanel.addItem(row);
                row.layout(body);
            }
        }

        // Same empty-page and paging handling as the movement list, using the game paging values.
        if (games.size() == 0) {
            this.gameListPanel.addItem(Util.createEmptyItem(
                    this.gameListPanel.innerWidth, (byte) (this.areaWidth / 40)));
        } else {
            Util.layoutItems(this.gameListPanel, this.areaWidth, this.gameListTotal,
                    this.gameShownPage);
        }

        this.gameListPanel.setBounds(this.innerLeft, this.contentY, this.innerWidth,
                this.innerHeight + 25 - this.contentY);
        this.gameListPanel.active = false;
    }

   
    /**
     * Shows the loading indicator; the reloader thread fetches, rebuilds and hides it again.
     */
    private void reloadFriends() {
        GameCenterCanvas.showLoading();
        (new MovementListReloader(this)).start();
    }

    private void reloadGames() {
        GameCenterCanvas.showLoading();
        (new GameListReloader(this)).start();
    }

    /**
     * Maps pendingScreen to the state to return to. Any other value returns without changing
     * pendingState.
     */
    public final void onBack() {
        ProgressScreen host;
        int stateOnBack;

        if (FriendHomeScreen.pendingScreen == "好友首页") {
            host = GameCenterCanvas.instance;
            stateOnBack = 5;
        } else if (FriendHomeScreen.pendingScreen == "好友搜索结果") {
            host = GameCenterCanvas.instance;
            stateOnBack = 53;
        } else if (FriendHomeScreen.pendingScreen != "成就排行") {
            return;
        } else {
            host = GameCenterCanvas.instance;
            stateOnBack = 2;
        }

        ((GameCenterCanvas)host).pendingState = stateOnBack;
    }

   
    /**
     * Package-visible bridge so MovementListReloader can run the private loadFriends.
     */
    static void refreshFriends(FriendHomeScreen instance) {
        instance.loadFriends();
    }

   
    /**
     * Fetches a game page for the reloader thread and copies the paging values. On the first
     * non-empty page it also loads the first game's image as gameIcon.
     */
    static void loadGames(FriendHomeScreen instance) {
        instance.games = GameCenterCanvas.getUserGameList(
                FriendHomeScreen.selectedFriend.userId, instance.gameListIndex,
                instance.gameListSize);
        instance.gameListTotal = GameCenterCanvas.totalPages;
        instance.gameShownPage = GameCenterCanvas.currentPage;
        instance.gameListIndex = instance.gameShownPage;

        Util.log((new StringBuffer("!!!!")).append(instance.games.size())
                .toString());

        // Only the first record of the first non-empty page supplies the icon; later pages keep
        // it.
        if (instance.games.size() > 0 && instance.gameIcon == null) {
            RecordInfo gameRecord = (RecordInfo) instance.games.elementAt(0);

            String iconUrl;
            Image iconImage;
            
            
            iconUrl = gameRecord.imageUrl;
            try {
                iconImage = GameCenterCanvas.loadImage(iconUrl);
            } catch (Exception e) {
                iconImage = null;
            }

            if (iconImage != null) {
                instance.gameIcon = iconImage;
            } else {
                instance.gameIcon = GameCenterCanvas.bannerImage;
            }
        }
    }
}
