/*
 * Fetches one page of players matching the static search terms. Each player is listed with name,
 * location, an add-friend choice and a view choice, followed by a paging row from
 * Util.layoutItems. The first page is fetched during construction; page changes run on
 * SearchResultReloader, which calls refreshResults and rebuildResults. Choosing view stores the
 * user in FriendHomeScreen.selectedFriend and sets pendingScreen before requesting state 111, so
 * the profile screen can find the user and return here.
 */
package app.game;

import java.util.Vector;

/**
 * Displays search results; supports pagination and adding friends.
 */
public final class SearchResultScreen extends MenuScreen {

    /**
     * Page to request; after each fetch it becomes the page the server reported.
     */
    private int pageIndex;
    private int pageSize;
    private int pageCount;
    private int shownPage;
    /**
     * Set by setSearchParams before the screen is built; both are passed to findPlayers as its
     * first two arguments.
     */
    private static String searchName;
    private static String searchPlace;
    public ItemList resultList;
    private Vector results;

    public static void setSearchParams(String name, String place) {
        SearchResultScreen.searchName = name;
        SearchResultScreen.searchPlace = place;
    }

    public SearchResultScreen() {
        this.pageIndex = 1;
        this.pageSize = 10;
        this.mode = 2;
        this.title2 = "搜索结果";

        this.loadResults();
        this.buildResultList();
        this.addItem(this.resultList);
        
        this.resultList.active = true;
        this.resultList.setSelectedIndex(0);
    }

    /**
     * Replaces resultList with a new panel; the reloader removes the old one from children first.
     */
    private void buildResultList() {
        this.resultList = new ItemListScreen();
        this.resultList.setWidth(this.areaWidth);
        this.resultList.exhausted = true;
        this.resultList.setBounds(this.innerLeft, this.innerTop, this.innerWidth, this.innerHeight);
        
        for (int idx = 0; idx < results.size(); ++idx) {
           
            UserInfo user = (UserInfo) results.elementAt(idx);

            TextAreaListItem row = new TextAreaListItem();
            row.width = this.resultList.innerWidth;
            
            ChoiceList body = new ChoiceList();
            body.rightPad = 5;
            body.bottomPad = 2;
            body.topPad = 2;
            body.font = Util.defaultFont;
            body.clipEnabled = false;
            // Layout runs before the labels are added so body has a width, and again after the row
            // is filled and added.
            row.layout(body);

            body.addLabelWithStyle(user.userName, 0);

            String location = (new StringBuffer(String.valueOf(user.province)))
                .append(user.city).toString();
            
            ListItem2 cityInfo = new ListItem2(0, location, body.font);
            
            body.appendInline(cityInfo);
            // The location and the view choice both start half way across: innerWidth 220 puts
            // them at x 110.
            cityInfo.offsetX = this.resultList.innerWidth / 2;

            // itemList receives the add-friend label here and the view button below. onAction
            // treats choice 0 as add friend and any other choice as view.
            body.itemList.addElement(body.addLabelWithStyle("添加好友", 5876190));

            ListItem2 viewInfo = new ListItem2(5876190, "查看",
                    body.font);
            body.appendInline(viewInfo);
            viewInfo.offsetX = this.resultList.innerWidth / 2;

            body.itemList.addElement(body.items.lastElement());

            body.active = false;
            body.setSelectedIndex(0);

            row.layout(body);
            
            this.resultList.addItem(row);
            row.layout(body);
        }

        // An empty page gets one placeholder with byte argument areaWidth / 40. Otherwise the
        // paging row is laid out from pageCount and shownPage.
        if (results.size() == 0) {
            this.resultList.addItem(Util.createEmptyItem(
                    this.resultList.innerWidth, (byte) (this.areaWidth / 40)));
        } else {
            Util.layoutItems(this.resultList, this.areaWidth, this.pageCount,
                    this.shownPage);
        }
    }

    private void reloadResults() {
        
        GameCenterCanvas.showLoading();
        (new SearchResultReloader(this)).start();
    }

    /**
     * Copies totalPages and currentPage right after the fetch, since the next fetch overwrites
     * them.
     */
    private void loadResults() {
        results = GameCenterCanvas.findPlayers(
                SearchResultScreen.searchName, SearchResultScreen.searchPlace,
                this.pageIndex, this.pageSize);
        
        this.pageCount = GameCenterCanvas.totalPages;
        this.shownPage = GameCenterCanvas.currentPage;
        this.pageIndex = this.shownPage;
    }

    public final void update() {
        super.update();

        if (this.resultList.active) {
            switch (GameCanvas.pressedActionSecond) {
            case 1:
                // Action 1 on the first row wraps the selection to the last row; the list must not
                // take the same key again.
                if (this.resultList.selectedIndex == 0) {
                    this.resultList.setSelectedIndex(this.resultList.items
                            .size() - 1);
                    return;
                }
                break;
            }
        }
        
        // The list is the only item this screen adds, so it is made active again every frame
        // before it handles input.
        this.resultList.active = true;
        this.resultList.update();
    }

    public final void onAction(Object o, int action) {
        super.onAction(o, action);

        if (o == resultList) {
            ListItem2 selectedItem = resultList.getSelectedItem();

            // touchState 0 is a player row. Row i came from results element i, so the row index
            // picks the user.
            switch (selectedItem.touchState) {
            case 0: {
                TextAreaListItem listItem = (TextAreaListItem) resultList
                   .getSelectedItem();

                if (listItem.panel.selectedIndex == 0) {
                    final UserInfo roleInfo = (UserInfo) results
                            .elementAt(this.resultList.selectedIndex);

                    GameCenterCanvas.addFriend(roleInfo.userId);
                } else {
                    // Any choice other than 0 opens the player's profile. pendingScreen tells
                    // FriendHomeScreen.onBack to return to the search result state.
                    FriendHomeScreen.selectedFriend = (UserInfo) results
                            .elementAt(this.resultList.selectedIndex);
                    
                    FriendHomeScreen.pendingScreen = "好友搜索结果";
                    GameCenterCanvas.instance.pendingState = 111;
                }
                break;
            }
            // Paging row: the previous-page label lowers pageIndex and any other choice raises it,
            // then the page is fetched on a background thread.
            case 1: {
                TextAreaListItem listItem = (TextAreaListItem) selectedItem;

                if (listItem.panel.selectedIndex != -1) {
                    ListItem2 choice = (ListItem2) listItem.panel.itemList
                            .elementAt(listItem.panel.selectedIndex);

                    if (choice.text.equals("上一页")) {
                        this.pageIndex--;
                        reloadResults();
                    } else {
                        this.pageIndex++;
                        reloadResults();
                    }
                }
                break;
            }
            }
        }
    }

    public final void onBack() {
        GameCenterCanvas.instance.pendingState = 52;
    }

   
    /**
     * Package-visible bridges so SearchResultReloader can reach the private loadResults and
     * buildResultList.
     */
    static void refreshResults(SearchResultScreen instance) {
        instance.loadResults();
    }

    static void rebuildResults(SearchResultScreen instance) {
        instance.buildResultList();
    }
}
