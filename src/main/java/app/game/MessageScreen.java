/*
 * Shows a message screen with a send button, a two-tab bar and one list area below them; on each
 * tab change the list for that tab is rebuilt and swapped into children. Received messages are
 * loaded into static vectors by loadMessages and reconciled with locally stored message ids by
 * handleMsgs, so opening or deleting a message also updates that store. Page moves, "查看更多" and
 * emptied pages refresh through reload threads started after a loading indicator. The static
 * helpers at the end take the screen as an argument and run its load, rebuild and delete steps.
 * Opening a message hands it to MessageDetailScreen through static fields and a pendingState
 * value.
 */
package app.game;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Message screen with two tabs over one list area: tab 0 我的消息, the messages the user received
 * (sysMessageList and messages, paged by static fields, so paging survives screen re-creation), and
 * tab 1 系统消息, the system messages (myMessageList, paged per instance, optionally showing all).
 */
public final class MessageScreen extends MenuScreen {
    /**
     * Running y cursor for the layout; after the constructor it is innerTop + 50 (2 + 21 for the
     * button + 2 + 25 for the tab bar), the top of both lists.
     */
    private int contentY;
    /**
     * Page requested for the received list; replaced by the page the engine reports after each
     * load.
     */
    private static int sysPageIndex = 1;
    /**
     * Last page reported by the engine, passed with sysPageTotal to Util.layoutItems.
     */
    private static int sysShownPage;
    private static int sysPageSize = 10;
    private static int sysPageTotal;
    /**
     * Instance fields, so paging of the system-message tab restarts at page 1 with each new
     * screen.
     */
    private int myPageIndex = 1;
    private int myShownPage;
    private int myPageSize = 10;
    private int myPageTotal;
    public ItemList myMessageList;
    public static Vector messages;
    /**
     * Two caches: myMessages holds the default view and allMyMessages the view after "查看更多";
     * loadMyMessages fills only the one matching showAllMessages.
     */
    public static Vector myMessages;
    public static Vector allMyMessages;
    /**
     * Message last acted on; cleared at the start of every onAction and read by deleteSelected
     * after the confirm prompt.
     */
    public static ProfileInfo selectedMessage = null;
    /**
     * Set once "查看更多" is chosen and never reset in this class, so the tab keeps the full view for
     * the rest of the screen's life.
     */
    private boolean showAllMessages = false;
    /**
     * Maps a stored message id to the Integer record number that deleteMessageById hands to
     * Util.deleteMessageId; reloaded after every change.
     */
    private static Hashtable messageIdMap;
    private Button sendButton;
    public ItemList sysMessageList;
    private ItemList tabBar;

    public MessageScreen() {
        this.mode = 2;
        this.title2 = "消息";
        // Loads the first received page before any list is built; buildSysMessageList below reads
        // the static messages vector and would fail on null.
        loadMessages();
        this.font = Util.defaultFont;
        this.contentY = this.innerTop;
        this.contentY += 2;
        String sendText = "发消息";
        this.sendButton = new Button(sendText, Util.buttonFont, Util.buttonFont.stringWidth(sendText));
        this.sendButton.state = 1;
        // Centered horizontally: innerWidth 240 and a 60-pixel button give offsetX innerLeft + 90.
        this.sendButton.offsetX = this.innerLeft + ((this.innerWidth - this.sendButton.width) / 2);
        this.sendButton.offsetY = this.contentY;
        this.sendButton.height = 21;
        this.sendButton.focused = false;
        addItem(this.sendButton);
        this.contentY += this.sendButton.height;
        this.contentY += 2;
        // Tab bar sits right under the button, 25 pixels high; its selectedIndex 0 or 1 picks
        // which list onAction builds.
        this.tabBar = createMenu("我的消息", "系统消息", this.innerLeft, this.contentY, this.innerWidth, 25, 6);
        this.contentY += 25;
        // The received list is shown first; the system-message list is only built when its tab is
        // chosen.
        buildSysMessageList();
        addItem(this.sysMessageList);
        this.sysMessageList.active = false;
    }

    /**
     * Rebuilds the received list from the current messages vector, creating a new list object each
     * time, so callers must swap it into children themselves.
     */
    public final void buildSysMessageList() {
        // A new list object on every call; onAction removes the old one from children before
        // adding this one.
        this.sysMessageList = new ItemListScreen();
        this.sysMessageList.setWidth(this.innerWidth);
        this.sysMessageList.exhausted = true;
        this.sysMessageList.active = false;
        this.sysMessageList.listener = this;
        for (int i = 0; i < messages.size(); i++) {
            ProfileInfo m = (ProfileInfo) messages.elementAt(i);
            TextAreaListItem item = new TextAreaListItem();
            item.width = this.sysMessageList.innerWidth;
            TextAreaListItem item2 = item;
            ChoiceList layout = new ChoiceList();
            layout.rightPad = 5;
            layout.bottomPad = 2;
            layout.topPad = 2;
            layout.font = Util.defaultFont;
            layout.clipEnabled = false;
            // The layout is attached before labels are added, and wrapText below reads
            // layout.innerWidth as its wrap width.
            item2.layout(layout);
            // Status 1 rows get an extra inline icon after the sender; otherwise both branches
            // lay out the same view/delete pair.
            if (m.status == 1) {
                layout.addLabelWithStyle(m.sender, 0);
                layout.appendInline(new ImageItem(0, GameCenterCanvas.arrowIcon));
                layout.addOrAlignRight(Util.formatTime(m.date), 0);
                layout.addLabelWithStyle(Util.wrapText(m.content, layout.innerWidth, layout.font), 0);
                // Only "查看" and "删除" are added to itemList, so the row panel's selectedIndex 0
                // means view and 1 means delete in onAction; the delete link sits 10 pixels right
                // of the view link.
                ListItem2 lookInfo = layout.addLabelWithStyle("查看", 5876190);
                layout.itemList.addElement(layout.items.lastElement());
                ListItem2 delInfo = new ListItem2(5876190, "删除", layout.font);
                layout.appendInline(delInfo);
                delInfo.offsetX = lookInfo.offsetX + lookInfo.width + 10;
                layout.itemList.addElement(layout.items.lastElement());
                layout.active = false;
            } else {
                layout.addLabelWithStyle(m.sender, 0);
                layout.addOrAlignRight(Util.formatTime(m.date), 0);
                layout.addLabelWithStyle(Util.wrapText(m.content, layout.innerWidth, layout.font), 0);
                ListItem2 lookInfo2 = layout.addLabelWithStyle("查看", 5876190);
                layout.itemList.addElement(layout.items.lastElement());
                ListItem2 delInfo2 = new ListItem2(5876190, "删除", layout.font);
                layout.appendInline(delInfo2);
                delInfo2.offsetX = lookInfo2.offsetX + lookInfo2.width + 10;
                layout.itemList.addElement(layout.items.lastElement());
                layout.active = false;
            }
            layout.setSelectedIndex(0);
            item2.layout(layout);
            this.sysMessageList.addItem(item2);
            item2.layout(layout);
        }
        // An empty page gets one placeholder row padded by areaWidth / 40, e.g. 6 for width 240;
        // otherwise Util.layoutItems receives the page total and shown page.
        if (messages.size() == 0) {
            this.sysMessageList.addItem(Util.createEmptyItem(this.sysMessageList.innerWidth, (byte) (this.areaWidth / 40)));
        } else {
            Util.layoutItems(this.sysMessageList, this.areaWidth, sysPageTotal, sysShownPage);
        }
        // Height is innerHeight + 25 - contentY, the same bounds used for the system-message list
        // so both fill one area.
        this.sysMessageList.setBounds(this.innerLeft, this.contentY, this.innerWidth, (this.innerHeight + 25) - this.contentY);
        this.sysMessageList.active = false;
    }

    /**
     * Builds the system-message tab from allMyMessages when showing all, else from myMessages; both
     * must be loaded before this runs.
     */
    private void buildMyMessageList() {
        this.myMessageList = new ItemListScreen();
        this.myMessageList.setWidth(this.innerWidth);
        this.myMessageList.exhausted = true;
        this.myMessageList.active = false;
        this.myMessageList.listener = this;
        // The vector for the current mode must be non-null here, and loadMyMessages fills only
        // that one.
        Vector list = this.showAllMessages ? allMyMessages : myMessages;
        for (int i = 0; i < list.size(); i++) {
            ProfileInfo m = (ProfileInfo) list.elementAt(i);
            TextAreaListItem item = new TextAreaListItem();
            item.width = this.myMessageList.innerWidth;
            TextAreaListItem item2 = item;
            ChoiceList layout = new ChoiceList();
            layout.rightPad = 5;
            layout.bottomPad = 2;
            layout.topPad = 2;
            layout.font = Util.defaultFont;
            layout.clipEnabled = false;
            item2.layout(layout);
            // System rows show a fixed sender label and the raw date string, with no view or
            // delete links, so onAction opens the detail screen from anywhere on the row.
            layout.addLabelWithStyle("系统", 0);
            layout.addOrAlignRight(m.date, 0);
            layout.addLabelWithStyle(Util.wrapText(m.content, layout.innerWidth, layout.font), 0);
            layout.active = false;
            layout.setSelectedIndex(0);
            item2.layout(layout);
            this.myMessageList.addItem(item2);
            item2.layout(layout);
        }
        // Only the full view is paged; the default view lists what was loaded and always ends with
        // a touchState 1 row whose single link "查看更多" switches onAction to the full view.
        if (this.showAllMessages) {
            if (allMyMessages.size() == 0) {
                this.myMessageList.addItem(Util.createEmptyItem(this.myMessageList.innerWidth, (byte) (this.areaWidth / 40)));
            } else {
                Util.layoutItems(this.myMessageList, this.areaWidth, this.myPageTotal, this.myShownPage);
            }
        } else {
            if (myMessages.size() == 0) {
                this.myMessageList.addItem(Util.createEmptyItem(this.myMessageList.innerWidth, (byte) (this.areaWidth / 40), "没有最新的系统消息，请点击查看更多"));
            }
            TextAreaListItem item3 = new TextAreaListItem();
            // touchState 1 sends this row to the link branch of onAction instead of the message
            // branch.
            item3.touchState = (byte) 1;
            item3.width = this.myMessageList.innerWidth;
            TextAreaListItem item4 = item3;
            ChoiceList layout2 = new ChoiceList();
            layout2.rightPad = (byte) (this.areaWidth / 40);
            layout2.bottomPad = 2;
            layout2.topPad = 2;
            layout2.font = Util.defaultFont;
            layout2.clipEnabled = false;
            item4.layout(layout2);
            layout2.addLabel("");
            layout2.addInline("查看更多", 5876190);
            layout2.itemList.addElement(layout2.items.lastElement());
            item4.layout(layout2);
            this.myMessageList.addItem(item4);
            item4.layout(layout2);
        }
        this.myMessageList.setBounds(this.innerLeft, this.contentY, this.innerWidth, (this.innerHeight + 25) - this.contentY);
        this.myMessageList.active = false;
    }

    /**
     * Fetches one received page and adopts the page the engine reports back, which can differ from
     * the one requested.
     */
    private static void loadMessages() {
        messages = GameCenterCanvas.getMessageList(sysPageIndex, sysPageSize);
        sysPageTotal = GameCenterCanvas.totalPages;
        // Example: asking for page 3 when the engine answers page 2 leaves sysPageIndex and
        // sysShownPage both at 2, so the next "下一页" asks for 3 again.
        sysPageIndex = sysShownPage = GameCenterCanvas.currentPage;
        // Received messages are reconciled before any list reads their status.
        handleMsgs(messages);
    }

    /**
     * Syncs read state with the locally stored id set: status 1 messages get their id stored, other
     * messages already stored are marked status 1 here.
     */
    private static void handleMsgs(Vector v) {
        GameCanvas.notice = "handleMsgs...1";
        Util.log("......handleMsgs..........1");
        messageIdMap = Util.loadMessageIds();
        Util.log("......handleMsgs..........2:" + messageIdMap.size());
        int count = v.size();
        for (int i = 0; i < count; i++) {
            ProfileInfo m = (ProfileInfo) v.elementAt(i);
            if (m.status == 1) {
                Util.log("write...1:" + m.id);
                Util.saveMessageId(m.id);
                Util.log("write...2");
            } else if (messageIdMap.containsKey(m.id)) {
                m.status = 1;
            }
        }
        // Loaded again after the loop so ids written above are in the map when deleteMessageById
        // later looks them up.
        messageIdMap = Util.loadMessageIds();
        GameCanvas.notice = "handleMsgs...2";
    }

    public final void handleKey() {
        super.handleKey();
        // Focus moves through three levels in order, send button, tab bar, then the active list,
        // and only one of them takes keys at a time.
        if (this.sendButton.focused) {
            // Code 6 leaves the button for the tab bar; any other code goes to the button.
            if (GameCanvas.pressedAction == 6) {
                this.sendButton.focused = false;
                this.tabBar.active = true;
                return;
            }
            this.sendButton.handleKey();
        } else if (this.tabBar.active) {
            // Code 1 goes back up to the send button; codes 2 and 5 switch tabs through
            // tabBar.update.
            if (GameCanvas.pressedAction == 1) {
                this.tabBar.active = false;
                this.sendButton.focused = true;
            } else if (GameCanvas.pressedAction == 6) {
                // Down from tab 0 enters the received list and from tab 1 the system list; the latter
                // is null until tab 1 has been chosen.
                if (this.tabBar.selectedIndex == 0) {
                    this.tabBar.active = false;
                    this.sysMessageList.active = true;
                    this.sysMessageList.selectFirst();
                } else if (this.tabBar.selectedIndex == 1) {
                    this.tabBar.active = false;
                    this.myMessageList.active = true;
                    this.myMessageList.selectFirst();
                }
            } else if (GameCanvas.pressedAction == 2 || GameCanvas.pressedAction == 5) {
                this.tabBar.update();
            }
        } else if (this.sysMessageList != null && this.sysMessageList.active) {
            // Keys stay in the list unless its first row is selected and code 1 arrives, or it has
            // no items; then focus returns to the tab bar.
            if ((this.sysMessageList.selectedIndex != 0 || GameCanvas.pressedAction != 1) && this.sysMessageList.items.size() != 0) {
                this.sysMessageList.update();
                return;
            }
            this.tabBar.active = true;
            this.sysMessageList.active = false;
            // The placeholder row of an empty list has no panel.
            if (this.sysMessageList.getSelectedItem() instanceof TextAreaListItem) {
                TextAreaListItem closeInfo = (TextAreaListItem) this.sysMessageList.getSelectedItem();
                closeInfo.panel.active = false;
            }
            // selectedIndex -1 leaves no row selected; re-entering the list calls selectFirst.
            this.sysMessageList.selectedIndex = -1;
            this.sysMessageList.ensureSelectionVisible();
        } else if (this.myMessageList != null && this.myMessageList.active) {
            if ((this.myMessageList.selectedIndex != 0 || GameCanvas.pressedAction != 1) && this.myMessageList.items.size() != 0) {
                this.myMessageList.update();
                return;
            }
            this.tabBar.active = true;
            this.myMessageList.active = false;
            // The placeholder row of an empty list has no panel.
            if (this.myMessageList.getSelectedItem() instanceof TextAreaListItem) {
                TextAreaListItem closeInfo2 = (TextAreaListItem) this.myMessageList.getSelectedItem();
                closeInfo2.panel.active = false;
            }
            this.myMessageList.selectedIndex = -1;
            this.myMessageList.ensureSelectionVisible();
        }
    }

    public final void onAction(Object source, int action) {
        super.onAction(source, action);
        selectedMessage = null;
        if (source == this.sysMessageList) {
            ListItem2 selectedItem = this.sysMessageList.getSelectedItem();
            // touchState 0 marks a message row and 1 a row of text links such as the page links.
            switch (selectedItem.touchState) {
                case 0:
                    if (!(selectedItem instanceof TextAreaListItem)) {
                        return;
                    }
                    TextAreaListItem item = (TextAreaListItem) this.sysMessageList.getSelectedItem();
                    // Relies on each received row matching the same index in messages; the
                    // placeholder and page bar come after all message rows.
                    selectedMessage = (ProfileInfo) messages.elementAt(this.sysMessageList.selectedIndex);
                    if (selectedMessage.status == 1) {
                        if (item.panel.selectedIndex == 0) {
                            // Opening a status 1 message removes its stored id and sets status 0
                            // before the detail screen is shown.
                            deleteMessageById(selectedMessage.id);
                            selectedMessage.status = 0;
                            MessageDetailScreen.message = selectedMessage;
                            // The detail screen gets the message, flag 6 and type 0 for received
                            // messages; the system-message branch below passes type 1.
                            MessageDetailScreen.flag = 6;
                            MessageDetailScreen.messageType = 0;
                            GameCenterCanvas.instance.pendingState = 16;
                            return;
                        } else if (item.panel.selectedIndex == 1) {
                            // Deletion waits for the confirm command; the message stays in
                            // selectedMessage for deleteSelected.
                            showDeleteConfirm();
                            return;
                        } else {
                            return;
                        }
                    } else if (item.panel.selectedIndex == 0) {
                        MessageDetailScreen.message = selectedMessage;
                        MessageDetailScreen.flag = 6;
                        MessageDetailScreen.messageType = 0;
                        GameCenterCanvas.instance.pendingState = 16;
                        return;
                    } else if (item.panel.selectedIndex == 1) {
                        showDeleteConfirm();
                        return;
                    } else {
                        return;
                    }
                case 1:
                    TextAreaListItem item2 = (TextAreaListItem) selectedItem;
                    if (item2.panel.selectedIndex == -1) {
                        return;
                    }
                    ListItem2 selTxt = (ListItem2) item2.panel.itemList.elementAt(item2.panel.selectedIndex);
                    // Any link text other than "上一页" is taken as the next page; loadMessages then
                    // replaces the requested index with the page the engine reports.
                    if (selTxt.text.equals("上一页")) {
                        Util.log("...prePage");
                        sysPageIndex--;
                        reloadSysPage();
                        return;
                    }
                    Util.log("...nextPage");
                    sysPageIndex++;
                    reloadSysPage();
                    return;
                default:
                    return;
            }
        } else if (source == this.myMessageList) {
            ListItem2 selectedItem2 = this.myMessageList.getSelectedItem();
            switch (selectedItem2.touchState) {
                case 0:
                    if (!(selectedItem2 instanceof TextAreaListItem)) {
                        return;
                    }
                    // The row index is used in the vector the list was built from, which
                    // showAllMessages selects.
                    if (this.showAllMessages) {
                        selectedMessage = (ProfileInfo) allMyMessages.elementAt(this.myMessageList.selectedIndex);
                    } else {
                        selectedMessage = (ProfileInfo) myMessages.elementAt(this.myMessageList.selectedIndex);
                    }
                    MessageDetailScreen.message = selectedMessage;
                    MessageDetailScreen.flag = 6;
                    MessageDetailScreen.messageType = 1;
                    GameCenterCanvas.instance.pendingState = 16;
                    return;
                case 1:
                    TextAreaListItem item3 = (TextAreaListItem) selectedItem2;
                    if (item3.panel.selectedIndex == -1) {
                        return;
                    }
                    ListItem2 selTxt2 = (ListItem2) item3.panel.itemList.elementAt(item3.panel.selectedIndex);
                    if (selTxt2.text.equals("上一页")) {
                        Util.log("...prePage");
                        this.myPageIndex--;
                        reloadMyPage();
                        return;
                    } else if (selTxt2.text.equals("下一页")) {
                        Util.log("...nextPage");
                        this.myPageIndex++;
                        reloadMyPage();
                        return;
                    } else if (selTxt2.text.equals("查看更多")) {
                        // The full view is fetched with the current myPageIndex, and the list is
                        // rebuilt from allMyMessages.
                        this.showAllMessages = true;
                        reloadMyPage();
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } else if (source == this.tabBar) {
            if (this.tabBar.selectedIndex == 0) {
                // Both lists are removed before rebuilding; the received list is rebuilt from
                // messages already loaded, with no fetch.
                this.children.removeElement(this.sysMessageList);
                this.children.removeElement(this.myMessageList);
                buildSysMessageList();
                this.children.addElement(this.sysMessageList);
                this.sysMessageList.active = false;
                if (this.myMessageList != null) {
                    this.myMessageList.active = false;
                }
            } else if (this.tabBar.selectedIndex == 1) {
                // The first visit to tab 1 only starts the fetch and returns, without swapping
                // lists in this method.
                if (myMessages == null) {
                    reloadMyPage();
                    return;
                }
                this.children.removeElement(this.sysMessageList);
                this.children.removeElement(this.myMessageList);
                buildMyMessageList();
                this.children.addElement(this.myMessageList);
                this.myMessageList.active = false;
                this.sysMessageList.active = false;
            }
        } else if (source == this.sendButton) {
            Util.log("sendMsgBtn perss");
            // Sets pendingState 5, the same value MainMenuScreen sets for its fourth cell.
            GameCenterCanvas.instance.pendingState = 5;
        }
    }

    private void reloadSysPage() {
        // Returns at once; the loading work is left to MsgReloadThread, started after the loading
        // indicator is shown.
        GameCenterCanvas.showLoading();
        new MsgReloadThread(this).start();
    }

    private void reloadMyPage() {
        GameCenterCanvas.showLoading();
        new SysMsgReloadThread(this).start();
    }

    /**
     * Deletes the stored id's record before reloading the map; unboxing throws if the id is not
     * stored.
     */
    private static void deleteMessageById(String openId) {
        Util.deleteMessageId(((Integer) messageIdMap.get(openId)).intValue());
        messageIdMap = Util.loadMessageIds();
    }

    private void showDeleteConfirm() {
        // The confirm command goes into slot 1 of screenStack, the overlay slot other screens
        // clear to close themselves.
        MessageReloadCommand cmd = new MessageReloadCommand(this);
        cmd.setMessage("确认删除?");
        GameCenterCanvas.screenStack[1] = cmd;
    }

    /**
     * Removes only the first message with a matching id.
     */
    public static void removeMessage(ProfileInfo m) {
        if (messages != null) {
            int count = messages.size();
            for (int i = 0; i < count; i++) {
                if (m.id.equals(((ProfileInfo) messages.elementAt(i)).id)) {
                    messages.removeElementAt(i);
                    return;
                }
            }
        }
    }

    public final void pointerPressed() {
        super.pointerPressed();
    }

    public final void pointerReleased() {
        super.pointerReleased();
    }

    public final void onBack() {
        // Back leaves through pendingState 0, the value MainMenuScreen sets for its fifth cell.
        GameCenterCanvas.instance.pendingState = 0;
    }

    /**
     * Static helpers that take the screen as a parameter let other classes in the package read its
     * mode and run its private steps.
     */
    static boolean isShowingAll(MessageScreen messageScreen) {
        return messageScreen.showAllMessages;
    }

    static void reloadMessages(MessageScreen messageScreen) {
        // Reloads the static received page and reconciles it with the stored ids.
        loadMessages();
    }

    static void loadMyMessages(MessageScreen messageScreen) {
        // Fetches into the vector for the current mode, then adopts the reported total and page so
        // myPageIndex and myShownPage agree; after the first load myMessages stays non-null, so
        // later visits to tab 1 build without fetching.
        if (messageScreen.showAllMessages) {
            allMyMessages = GameCenterCanvas.getSysMessageList(messageScreen.myPageIndex, messageScreen.myPageSize, messageScreen.showAllMessages);
        } else {
            myMessages = GameCenterCanvas.getSysMessageList(messageScreen.myPageIndex, messageScreen.myPageSize, messageScreen.showAllMessages);
        }
        messageScreen.myPageTotal = GameCenterCanvas.totalPages;
        messageScreen.myShownPage = GameCenterCanvas.currentPage;
        messageScreen.myPageIndex = messageScreen.myShownPage;
    }

    static void rebuildMyMessageList(MessageScreen messageScreen) {
        messageScreen.buildMyMessageList();
    }

    /**
     * Deletes on the server first; the local vector and list row change only on success. A status 1
     * message also has its stored id dropped.
     */
    static void deleteSelected(MessageScreen messageScreen, ProfileInfo message) {
        if (selectedMessage.status == 1) {
            if (GameCenterCanvas.deleteMessage(selectedMessage.id)) {
                deleteMessageById(selectedMessage.id);
                // removeElement finds the same object that onAction took from messages.
                messages.removeElement(selectedMessage);
                messageScreen.sysMessageList.removeSelected();
            }
        } else if (GameCenterCanvas.deleteMessage(selectedMessage.id)) {
            messages.removeElement(selectedMessage);
            messageScreen.sysMessageList.removeSelected();
        }
        // Deleting the last row on a page starts a fresh fetch for the current page index.
        if (messages.size() == 0) {
            messageScreen.reloadSysPage();
        }
    }
}
