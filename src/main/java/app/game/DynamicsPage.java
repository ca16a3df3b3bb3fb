/*
 * Shows two paged activity feeds, the player's own and friends', under a header with the user's
 * avatar, name and location. The constructor fetches the first player page synchronously, then
 * builds a two-entry tab bar and the player list. Friend items are fetched only when the second
 * tab is first chosen, through a thread started with a loading screen. Page numbers live in static
 * fields so they survive between instances, and each loader overwrites them with the server's
 * GameCenterCanvas.currentPage and totalPages. handleKey moves focus between header text, tab bar
 * and the shown list; onAction handles header, tab and page-button selections.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DynamicsPage extends MenuScreen {
	/**
	 * Header with the avatar and user text; handleKey rebuilds it when focus leaves its text.
	 */
	public IconTextItem headerPanel;

	public ItemList playerList;

	public ItemList friendList;

	private ItemList tabBar;

	public Vector playerItems;

	public Vector friendItems;

	/**
	 * Y position for the next child: first the header top, then below header and separator, then
	 * below the 25 px tab bar.
	 */
	private int listTop;

	/**
	 * Page to request next, starting at 1; the page buttons change it before a reload, and
	 * loadPlayerPage then replaces it with the server's page.
	 */
	private static int pageIndex = 1;

	private static int pageSize = 10;

	private static int pageCount = 0;

	/**
	 * Page number passed to Util.layoutItems together with pageCount when the player list is
	 * built.
	 */
	private static int shownPage = 0;

	/**
	 * Friend counterparts of the player page fields, used by loadFriendPage and buildFriendList.
	 */
	private static int friendPageIndex = 1;

	private static int friendPageSize = 10;

	private static int friendPageCount = 0;

	private static int friendShownPage = 0;

	public DynamicsPage() {
		mode = 1;
		try {
			listTop = innerTop;
			buildHeader();
			addItem(headerPanel);
			// The extra pixel leaves room for the one-pixel separator that paint draws under the
			// header.
			listTop = headerPanel.offsetY + headerPanel.height;
			listTop += 1;

			int savedListTop = listTop;
			listTop = 0;
			menuLabels = (new String[] { "菜单", "返回游戏" });
			loadPlayerPage();
			// listTop is restored before the tab bar is placed at it.
			listTop = savedListTop;
			font = Util.headerFont;
			// Tab bar of height 25 at listTop; entry 0 is the player feed and entry 1 the friend
			// feed.
			tabBar = createMenu("玩家动态", "好友动态", innerLeft, listTop,
					innerWidth, 25, 6);
			listTop += 25;
			buildPlayerList();
			addItem(playerList);
			headerPanel.textBlock.active = false;
			playerList.active = false;
			tabBar.active = true;
			tabBar.selectFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void buildHeader() {
		headerPanel = new IconTextItem(innerTop, innerWidth);
		Image avatar = Util.scaleImage( GameCenterCanvas.avatarFrame,35, 35);
		headerPanel.setIcon(avatar);
		ChoiceList choiceList = new ChoiceList();
		choiceList.font = Util.headerFont;
		choiceList.topPad = 5;
		choiceList.addLabelWithStyle(GameCenterCanvas.currentUser.userName, 0);
		// The "(修改)" link is drawn in colour 5876190 after the name; adding it to itemList as well
		// lets it be chosen, and choosing it makes onAction open the input box.
		choiceList.addInline("(修改)", 5876190);
		choiceList.itemList.addElement(choiceList.items.lastElement());
		choiceList
				.addLabelWithStyle(GameCenterCanvas.currentUser.province
						+ GameCenterCanvas.currentUser.city, 0);
		headerPanel.attachText(choiceList);
		// Header text reports to this page, which makes onAction open the input box in mode 1.
		headerPanel.textBlock.listener = this;
	}

	private void buildPlayerList() {
		playerList = new ItemListScreen();
		playerList.setWidth(innerWidth);
		playerList.exhausted = true;
		playerList.active = false;
		playerList.listener = this;
		// Height runs to 25 px past innerHeight, e.g. innerHeight 260 and listTop 80 give 205.
		playerList.setBounds(innerLeft, listTop, innerWidth, innerHeight + 25
				- listTop);
		for (int i = 0; i < playerItems.size(); i++) {
			Label label = (Label) playerItems.elementAt(i);

			TextAreaListItem item = new TextAreaListItem();
			item.width = playerList.innerWidth;
			ChoiceList choiceList = new ChoiceList();
			choiceList.font = Util.textFont;
			item.layout(choiceList);
			choiceList.clipEnabled = false;
			choiceList.bottomPad = 2;
			choiceList.topPad = 2;
			// Each entry's Label text is wrapped to the choice list's inner width.
			Util.appendWrappedText(choiceList, label.text, choiceList.innerWidth,
					0);
			item.layout(choiceList);
			playerList.addItem(item);
			item.layout(choiceList);

		}
		// An empty page gets a placeholder; otherwise Util.layoutItems receives the page count and
		// shown page.
		if (playerItems.size() == 0) {
			playerList.addItem(Util.createEmptyItem(playerList.innerWidth,
					(byte) (areaWidth / 40)));
		} else {
			Util.layoutItems(playerList, areaWidth, pageCount, shownPage);
		}
	}

	/**
	 * Same as buildPlayerList but fed from friendItems and the friend page fields; friendItems
	 * must already be loaded.
	 */
	private void buildFriendList() {
		friendList = new ItemListScreen();
		friendList.setWidth(innerWidth);
		friendList.exhausted = true;
		friendList.active = false;
		friendList.listener = this;
		friendList.setBounds(innerLeft, listTop, innerWidth, innerHeight + 25
				- listTop);
		for (int i = 0; i < friendItems.size(); i++) {
			Label label = (Label) friendItems.elementAt(i);

			TextAreaListItem item = new TextAreaListItem();
			item.width = friendList.innerWidth;
			ChoiceList choiceList = new ChoiceList();
			choiceList.font = Util.textFont;
			item.layout(choiceList);
			choiceList.clipEnabled = false;
			choiceList.bottomPad = 2;
			choiceList.topPad = 2;
			Util.appendWrappedText(choiceList, label.text, choiceList.innerWidth,
					0);
			item.layout(choiceList);
			friendList.addItem(item);
			item.layout(choiceList);

		}
		if (friendItems.size() == 0) {
			friendList.addItem(Util.createEmptyItem(friendList.innerWidth,
					(byte) (areaWidth / 40)));
		} else {
			Util.layoutItems(friendList, areaWidth, friendPageCount, friendShownPage);
		}
	}

	/**
	 * Fetches synchronously on the calling thread; afterwards pageIndex and shownPage both equal
	 * the page the server reports.
	 */
	private void loadPlayerPage() {
		playerItems = GameCenterCanvas.getMovementList(DynamicsPage.pageIndex,
				DynamicsPage.pageSize);
		pageCount = GameCenterCanvas.totalPages;
		pageIndex = GameCenterCanvas.currentPage;
		shownPage = GameCenterCanvas.currentPage;

	}

	/**
	 * Shows the loading screen and starts a thread on this page; pageIndex has to be adjusted
	 * before calling.
	 */
	private void requestPlayerPage() {
		GameCenterCanvas.instance.showLoading();
		new ShowPrevScreenThread( this).start();
	}

	private void requestFriendPage() {
		GameCenterCanvas.instance.showLoading();
		new ShowNextScreenThread( this).start();
	}

	public final void handleKey() {
		super.handleKey();
		// While the header text has focus, action 6 returns focus to the tab bar and rebuilds the
		// header. Action 8 is forwarded to the text, and every other key is ignored.
		if (headerPanel.textBlock.active) {
			if (GameCanvas.pressedActionSecond == 6) {
				tabBar.active = true;
				children.removeElement(headerPanel);
				headerPanel = null;
				buildHeader();
				addItem(headerPanel);
				headerPanel.textBlock.active = false;
				return;
			}
			if (GameCanvas.pressedActionSecond == 8) {
				headerPanel.textBlock.update();
				return;
			}
			return;
		} else {

			if (tabBar.active) {
				// The tab bar updates first, so selectedIndex already reflects this frame's key
				// when it is checked below.
				tabBar.update();
				switch (GameCanvas.pressedAction) {
				case 1:
					tabBar.active = false;
					headerPanel.textBlock.active = true;
					headerPanel.textBlock.setSelectedIndex(0);
					break;
				// Action 6 moves focus into the list of the chosen tab and selects its first
				// entry.
				case 6:
					tabBar.active = false;
					if (tabBar.selectedIndex == 0) {
						playerList.active = true;
						playerList.setSelectedIndex(0);
					} else if (tabBar.selectedIndex == 1) {
						friendList.active = true;
						friendList.setSelectedIndex(0);
					}
					break;
				default:
					return;
				}
			} else {
				if (playerList.active) {

					// Action 1 on the first entry returns focus to the tab bar and clears the
					// list's selection.
					if (GameCanvas.pressedActionSecond == 1
							&& playerList.selectedIndex == 0) {
						playerList.active = false;
						tabBar.active = true;
						playerList.setSelectedIndex(-1);
					} else {
						playerList.update();
					}
				} else if (friendList != null) {
					if (friendList.active) {
						if (GameCanvas.pressedActionSecond == 1
								&& friendList.selectedIndex == 0) {
							friendList.active = false;
							tabBar.active = true;
							friendList.setSelectedIndex(-1);
						} else {
							friendList.update();
						}
					}
				}
			}
		}
	}

	public final void onAction(Object source, int action) {
		super.onAction(source, action);
		if (source == headerPanel.textBlock) {
			GameCenterCanvas.getInputBox().setMode((byte) 1);
		} else if (source == tabBar) {
			// Choosing the player tab removes both lists from children and rebuilds the player
			// list from the cached playerItems, without refetching.
			if (tabBar.selectedIndex == 0) {
				children.removeElement(friendList);
				children.removeElement(playerList);

				buildPlayerList();
				children.addElement(playerList);

				if (friendList != null) {
					friendList.active = false;
				}
				playerList.active = false;
				playerList.setSelectedIndex(-1);

			} else if (tabBar.selectedIndex == 1) {
				// The first visit to the friend tab has no items yet and starts a fetch; later
				// visits rebuild the list from the cached friendItems.
				if (friendItems == null) {
					requestFriendPage();
				} else {

					children.removeElement(friendList);
					children.removeElement(playerList);

					buildFriendList();

					this.children.addElement(friendList);
					friendList.active = false;
					if (playerList != null) {
						playerList.active = false;
					}

					friendList.setSelectedIndex(-1);
				}
			}
		}
		if (source == playerList) {
			ListItem2 selectedItem = playerList
					.getSelectedItem();
			// touchState 1 checks the item's panel selection: a button whose text is "上一页" moves
			// one page back, and any other button moves one page forward, before a reload is
			// requested.
			switch (selectedItem.touchState) {
			case 1:
				if (selectedItem instanceof TextAreaListItem) {
					TextAreaListItem ta = (TextAreaListItem) selectedItem;
					if (ta.panel.selectedIndex != -1) {
						ListItem2 pageButton = (ListItem2) ta.panel.itemList
								.elementAt(ta.panel.selectedIndex);

						if (pageButton.text.equals("上一页")) {

							pageIndex--;
							requestPlayerPage();

						} else {

							pageIndex++;
							requestPlayerPage();
						}
					}
				}
			}

			return;
		}

		if (source == friendList) {
			ListItem2 selectedItem = friendList
					.getSelectedItem();
			// Same page-button handling as for the player list, using friendPageIndex and the
			// friend request.
			switch (selectedItem.touchState) {
			case 1:
				if (selectedItem instanceof TextAreaListItem) {
					TextAreaListItem ta = (TextAreaListItem) selectedItem;
					if (ta.panel.selectedIndex != -1) {
						ListItem2 pageButton = (ListItem2) ta.panel.itemList
								.elementAt(ta.panel.selectedIndex);

						if (pageButton.text.equals("上一页")) {

							friendPageIndex--;
							requestFriendPage();
						} else {

							friendPageIndex++;
							requestFriendPage();
						}
					}
				}
				break;
			}

			return;
		}

	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		graphics.setFont(Util.textFont);

		// Draws a one-pixel separator, colour 11908533, across the area width just under the
		// header.
		graphics.setColor(11908533);
		graphics
				.fillRect(0, headerPanel.offsetY + headerPanel.height, areaWidth, 1);
	}

	public final void onBack() {
		GameCenterCanvas.exitToDisplay();
	}

	public final void pointerPressed() {
		super.pointerPressed();
	}

	public final void pointerReleased() {
		super.pointerReleased();
	}

	/**
	 * Static helpers that let other classes in the package run this page's private loaders and
	 * list builders.
	 */
	static void reloadPlayerItems(DynamicsPage page) {
		page.loadPlayerPage();
	}

	static void rebuildPlayerList(DynamicsPage page) {
		page.buildPlayerList();
	}

	/**
	 * Fetches friendItems for friendPageIndex synchronously and keeps the server's total page
	 * count.
	 */
	static void loadFriendPage(DynamicsPage page) {
		page.friendItems = GameCenterCanvas.getFriendMovementList(
				DynamicsPage.friendPageIndex, DynamicsPage.friendPageSize);
		friendPageCount = GameCenterCanvas.totalPages;
		// The friend page index and friendShownPage are both set to the current page the server
		// reports.
		friendPageIndex = friendShownPage = GameCenterCanvas.currentPage;
	}

	static void rebuildFriendList(DynamicsPage page) {
		page.buildFriendList();
	}
}
