/*
 * Friends screen with an add-friend button, a two-tab bar and, under it, either the paged friend
 * list or the paged friend-request list. Keyboard focus is tracked by the button's focused flag
 * and the active flags of the tab bar and lists; handleKey moves focus between them, while
 * onAction acts on whichever element fired. Pages are fetched through GameCenterCanvas, which
 * reports paging through its totalPages and currentPage statics. Reloads run on a ResetThread or
 * DeleteThread after the loading indicator is shown, and the static helpers at the end let other
 * classes in the package reach the private loading steps.
 */
package app.game;

import java.util.Vector;

public final class FriendsScreen extends MenuScreen {

	public Vector friends;
	private Vector requests;
	public ItemList friendList;
	/**
	 * Page to request next, 1-based. loadFriends overwrites it with the page the server reports,
	 * so previous and next steps start from the page actually shown.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Total pages and reported page from the last friend fetch; buildFriendList passes both to
	 * Util.layoutItems.
	 */
	private int pageCount;
	private int shownPage;
	/**
	 * Request-tab counterparts of the friend paging fields, filled by refreshRequests.
	 */
	private int requestPage = 1;
	private int requestPageSize = 10;
	private int requestPageCount;
	private int requestShownPage;
	private Button addFriendButton;
	private ItemList tabBar;
	/**
	 * Running y position: the constructor advances it past the button and the tab bar, and both
	 * lists are placed at its final value.
	 */
	private int contentY;
	/**
	 * Static, so the chosen user is still readable after this screen is left. It is set from the
	 * selected row before a friend or request action.
	 */
	public static UserInfo selectedFriend = null;
	/**
	 * Stays null until the request tab is first opened; onAction checks this to choose between a
	 * first fetch and a rebuild.
	 */
	public ItemList requestList;

	public FriendsScreen( ) {
		this.title2 = "好友";
		this.mode = 2;
		// Must run before buildFriendList, which reads friends and the paging fields.
		loadFriends();
		this.font = Util.font;
		this.contentY = this.innerTop;

		// contentY steps down the screen: for innerTop 30 it becomes 32, then 53 after the
		// 21-pixel button, then 55, and finally 80 after the 25-pixel tab bar.
		this.contentY += 2;
		this.addFriendButton = new Button("添加好友", Util.smallFont,
				Util.smallFont.stringWidth("添加好友"));

		// Centres the button horizontally: innerLeft 5, innerWidth 230 and width 48 give 5 + 91 =
		// 96.
		this.addFriendButton.offsetX = this.innerLeft
				+ ( this.innerWidth - this.addFriendButton.width )
				/ 2;
		this.addFriendButton.offsetY = this.contentY;
		this.addFriendButton.height = 21;
		this.addFriendButton.focused = false;
		this.addFriendButton.state = 1;
		this.addFriendButton.font = Util.smallFont;
		addItem(this.addFriendButton);

		this.contentY += this.addFriendButton.height;

		this.contentY += 2;

		// Tab 0 is the friend list and tab 1 the request list; handleKey and onAction both branch
		// on tabBar.selectedIndex with these values.
		this.tabBar = createMenu("好友列表", "好友请求",
		this.innerLeft, this.contentY, this.innerWidth, 25, 6);

		this.tabBar.active = true;
		this.tabBar.selectFirst();

		this.contentY += 25;
		buildFriendList();
		addItem(this.friendList);
		// Initial focus stays on the tab bar; the list only becomes active when handleKey moves
		// into it.
		this.friendList.active = false;
	}

	/**
	 * Reads paging back from GameCenterCanvas statics that getFriendList sets, so they must be read
	 * right after that call.
	 */
	private void loadFriends( ) {
		this.friends = GameCenterCanvas.getFriendList(this.currentPage,
				this.pageSize);

		this.pageCount = GameCenterCanvas.totalPages;
		this.shownPage = GameCenterCanvas.currentPage;
		this.currentPage = this.shownPage;
	}

	/**
	 * Only the first matching focus holder handles the key. The button reads pressedActionSecond,
	 * while the tab bar and the lists read pressedAction.
	 */
	public final void handleKey( ) {
		super.handleKey();

		if (this.addFriendButton.focused) {
			// Action 6 hands focus back to the tab bar; action 8 lets the button handle the key
			// itself.
			switch (GameCanvas.pressedActionSecond) {
			case 6:
				this.addFriendButton.focused = false;
				this.tabBar.active = true;
				break;
			case 8:
				this.addFriendButton.handleKey();
				break;
			}
		} else if (this.tabBar.active) {
			this.tabBar.update();

			// Action 1 moves focus up to the button. Action 6 moves down into the list of the
			// selected tab and selects its first row.
			switch (GameCanvas.pressedAction) {
			case 1:
				this.addFriendButton.focused = true;
				this.tabBar.active = false;
				break;
			case 6:
				if (this.tabBar.selectedIndex == 0) {
					this.addFriendButton.focused = false;
					this.tabBar.active = false;
					this.friendList.active = true;
					this.friendList.selectFirst();

				} else if (this.tabBar.selectedIndex == 1) {
					this.addFriendButton.focused = false;
					this.tabBar.active = false;
					this.requestList.active = true;
					this.requestList.selectFirst();
				}
				break;
			}
		} else if ((this.friendList != null) && this.friendList.active) {
			// Action 1 on the first row, or on an empty list, leaves the list for the tab bar;
			// every other key goes to the list.
			if ((GameCanvas.pressedAction == 1)
					&& ( (this.friendList.selectedIndex == 0) || ( this.friendList.items
							.size() == 0 ))) {
				this.tabBar.active = true;
				this.friendList.active = false;
				// The placeholder row of an empty list has no panel.
				if (this.friendList.getSelectedItem() instanceof TextAreaListItem) {
					TextAreaListItem textItem = (TextAreaListItem) this.friendList
					.getSelectedItem();
					textItem.panel.active = false;
				}
				// Setting the index to -1 clears the highlight, so no row appears selected while
				// the tab bar has focus.
				this.friendList.selectedIndex = -1;
				this.friendList.ensureSelectionVisible();
			} else {
				this.friendList.update();
			}
		} else if ((this.requestList != null) && this.requestList.active) {
			// Same exit rule as for the friend list.
			if ((GameCanvas.pressedAction == 1)
					&& ( (this.requestList.selectedIndex == 0) || ( this.requestList.items
							.size() == 0 ))) {
				this.tabBar.active = true;
				this.requestList.active = false;
				// The placeholder row of an empty list has no panel.
				if (this.requestList.getSelectedItem() instanceof TextAreaListItem) {
					TextAreaListItem textItem = (TextAreaListItem) this.requestList
					.getSelectedItem();
					textItem.panel.active = false;
				}
				this.requestList.selectedIndex = -1;
				this.requestList.ensureSelectionVisible();
			} else {
				this.requestList.update();
			}
		}
	}

	public final void onAction( Object sender, int actionId) {
		super.onAction(sender, actionId);

		// The add-friend button only sets pendingState.
		if (sender == this.addFriendButton) {
			GameCenterCanvas.instance.pendingState = 52;
		} else if (sender == this.tabBar) {
			switch (this.tabBar.selectedIndex) {
			// Switching to friends rebuilds the list from the cached friends vector without
			// refetching. Both lists are removed first so the two never stack in children.
			case 0:
				this.children.removeElement(this.requestList);
				this.children.removeElement(this.friendList);
				buildFriendList();
				this.children.addElement(this.friendList);
				this.friendList.active = false;
				if (this.requestList != null) {
					this.requestList.active = false;
				}
				break;
			case 1:
				// The first visit fetches requests in the background; later visits rebuild from
				// the cached requests.
				if (this.requestList == null) {
					reloadRequests();
				} else {
					this.children.removeElement(this.friendList);
					this.children.removeElement(this.requestList);
					buildRequestList();
					this.children.addElement(this.requestList);
					this.friendList.active = false;
					this.requestList.active = false;
				}
				break;
			default:
				break;
			}
		} else if (sender == this.friendList) {
			ListItem2 selectedItem = this.friendList.getSelectedItem();

			// touchState 0 marks a normal row, whose panel index names the chosen action;
			// touchState 1 marks the paging row.
			switch (selectedItem.touchState) {
			case 0:
				// The placeholder row of an empty list is not a TextAreaListItem and opens nothing.
				if (!(selectedItem instanceof TextAreaListItem)) {
					break;
				}
				// The row index doubles as the index into friends. This holds because
				// buildFriendList adds one row per friend, in order.
				selectedFriend = (UserInfo) this.friends
				.elementAt(this.friendList.selectedIndex);

				TextAreaListItem menuItem = (TextAreaListItem) this.friendList
				.getSelectedItem();

				// Panel indices follow the order in which buildFriendList adds actions to
				// itemList: 0 send message, 1 view, 2 delete.
				if (menuItem.panel.selectedIndex == 0) {
					ComposeScreen.targetPlayer = (UserInfo) this.friends
					.elementAt(this.friendList.selectedIndex);
					GameCenterCanvas.instance.pendingState = 9;
				} else if (menuItem.panel.selectedIndex == 1) {
					Util.log("...............xiang xi ye............");
					FriendHomeScreen.selectedFriend = (UserInfo) this.friends
					.elementAt(this.friendList.selectedIndex);

					FriendHomeScreen.pendingScreen = "好友首页";
					GameCenterCanvas.instance.pendingState = 111;

					Util.log("...............xiang xi ye............");
				} else if (menuItem.panel.selectedIndex == 2) {
					selectedFriend = (UserInfo) this.friends
					.elementAt(this.friendList.selectedIndex);
					// Deletion is not done here; the confirmation task is placed in screenStack[1]
					// with its prompt.
					ListRemoveTask listRemoveTask = new ListRemoveTask(this);

					listRemoveTask.setMessage("确认删除?");

					GameCenterCanvas.screenStack[1] = listRemoveTask;
				}
				break;
			case 1:
				TextAreaListItem panelMenuItem = (TextAreaListItem) selectedItem;

				// -1 means no button in the paging row is selected. Any label other than the
				// previous-page one counts as next page.
				if (panelMenuItem.panel.selectedIndex != -1) {
					ListItem2 item = (ListItem2) panelMenuItem.panel.itemList
					.elementAt(panelMenuItem.panel.selectedIndex);
					if (item.text.equals("上一页")) {
						Util.log("...prePage");
						// The new page number is only a request; loadFriends replaces it with the
						// page the server returns.
						this.currentPage--;
						reloadFriends();
					} else {
						Util.log("...nextPage");
						this.currentPage++;
						reloadFriends();
					}
				}
				break;
			}
		} else if (sender == this.requestList) {
			ListItem2 selectedItem = this.requestList.getSelectedItem();

			switch (selectedItem.touchState) {
			case 0:
				// The placeholder row of an empty list is not a TextAreaListItem and opens nothing.
				if (!(selectedItem instanceof TextAreaListItem)) {
					break;
				}
				selectedFriend = (UserInfo) this.requests
				.elementAt(this.requestList.selectedIndex);

				TextAreaListItem menuItem = (TextAreaListItem) this.requestList
				.getSelectedItem();

				// Index 0 accepts at once and refetches the list; index 1 asks for confirmation
				// through a ListAddTask before ignoring.
				if (menuItem.panel.selectedIndex == 0) {
					GameCenterCanvas.acceptFriend(selectedFriend.userId);
					reloadRequests();
				} else if (menuItem.panel.selectedIndex == 1) {
					ListAddTask listAddTask = new ListAddTask(this);
					listAddTask.setMessage("确认忽略?");

					GameCenterCanvas.screenStack[1] = listAddTask;
				}
				break;
			case 1:
				TextAreaListItem panelMenuItem = (TextAreaListItem) selectedItem;
				if (panelMenuItem.panel.selectedIndex != -1) {
					ListItem2 item = (ListItem2) panelMenuItem.panel.itemList
					.elementAt(panelMenuItem.panel.selectedIndex);
					if (item.text.equals("上一页")) {
						Util.log("...prePage");
						this.requestPage--;
						reloadRequests();
					} else {
						Util.log("...nextPage");
						this.requestPage++;
						reloadRequests();
					}
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds friendList from scratch from the cached friends. Callers must remove the old list
	 * from children first and add the new one afterwards.
	 */
	public final void buildFriendList( ) {
		this.friendList = new ItemListScreen();
		this.friendList.setWidth(this.innerWidth);
		this.friendList.exhausted = true;
		this.friendList.active = false;
		this.friendList.listener = this;

		// Each friend becomes one row whose ChoiceList shows name and location, then three action
		// labels. Only labels placed in itemList are selectable, in the order 0 send, 1 view, 2
		// delete.
		for (int i = 0; i < this.friends.size(); ++i) {
			UserInfo friend = (UserInfo) this.friends.elementAt(i);
			TextAreaListItem textAreaListItem = new TextAreaListItem();
			textAreaListItem.width = this.friendList.innerWidth;

			ChoiceList choiceList = new ChoiceList();
			choiceList.rightPad = 5;
			choiceList.bottomPad = 2;
			choiceList.topPad = 2;
			choiceList.font = Util.font;
			choiceList.clipEnabled = false;

			textAreaListItem.layout(choiceList);

			choiceList.addLabelWithStyle(friend.userName, 0);

			// long names push the location onto its own line
			if (Util.font.stringWidth(friend.userName) >= ( this.areaWidth / 2) - 10) {
				choiceList.addLabelWithStyle(
				friend.province + ( friend.city ), 0);
			} else {
				ListItem2 item = choiceList.addInline(friend.province
						+ friend.city, 0);
				item.offsetX = this.friendList.innerWidth / 2;
			}

			choiceList.itemList
					.addElement(choiceList.addLabelWithStyle("发信息",
							5876190));

			ListItem2 viewButton = new ListItem2( 5876190, "查看", choiceList.font);

			choiceList.appendInline(viewButton);

			// Narrow screens (under 200 pixels) shift the inline buttons by 5 pixels, wider ones
			// by 10.
			if (this.areaWidth < 200) {
				viewButton.offsetX += 5;
			} else {
				viewButton.offsetX += 10;
			}
			choiceList.itemList.addElement(choiceList.items.lastElement());

			ListItem2 deleteButton = new ListItem2( 5876190, "删除", choiceList.font);

			choiceList.appendInline(deleteButton);

			if (this.areaWidth < 200) {
				deleteButton.offsetX += 5;
			} else {
				deleteButton.offsetX += 10;
			}
			choiceList.itemList.addElement(choiceList.items.lastElement());

			choiceList.active = false;
			choiceList.setSelectedIndex(0);

			textAreaListItem.layout(choiceList);
			this.friendList.addItem(textAreaListItem);

			textAreaListItem.layout(choiceList);
		}

		// An empty page gets a single placeholder row, padded by areaWidth / 40 (6 for 240),
		// instead of paging layout. This is the row that handleKey and onAction exclude with
		// instanceof.
		if (this.friends.size() == 0) {
			this.friendList.addItem(Util.createEmptyItem(
			this.friendList.innerWidth, (byte) (this.areaWidth / 40)));
		} else {
			Util.layoutItems(this.friendList, this.areaWidth, this.pageCount,
			this.shownPage);
		}

		// The height runs from contentY down to 25 pixels past innerHeight: innerHeight 250 and
		// contentY 80 give 195.
		this.friendList.setBounds(this.innerLeft, this.contentY,
		this.innerWidth,
		this.innerHeight + 25 - this.contentY);
		this.friendList.active = false;
	}

	/**
	 * Mirror of buildFriendList for requests, with two actions per row (0 accept, 1 reject); the
	 * location is always inline.
	 */
	public final void buildRequestList( ) {
		this.requestList = new ItemListScreen();
		this.requestList.setWidth(this.innerWidth);
		this.requestList.exhausted = true;
		this.requestList.active = false;
		this.requestList.listener = this;

		for (int i = 0; i < this.requests.size(); ++i) {
			UserInfo friend = (UserInfo) this.requests.elementAt(i);
			TextAreaListItem textAreaListItem = new TextAreaListItem();
			textAreaListItem.width = this.friendList.innerWidth;

			ChoiceList choiceList = new ChoiceList();
			choiceList.rightPad = 5;
			choiceList.bottomPad = 2;
			choiceList.topPad = 2;
			choiceList.font = Util.font;
			choiceList.clipEnabled = false;

			textAreaListItem.layout(choiceList);

			choiceList.addLabelWithStyle(friend.userName, 0);

			ListItem2 item = choiceList.addInline(friend.province
					+ friend.city, 0);
			item.offsetX = this.friendList.innerWidth / 2;

			choiceList.itemList
					.addElement(choiceList.addLabelWithStyle("添加",
							5876190));

			ListItem2 rejectButton = new ListItem2( 5876190, "拒绝", choiceList.font);

			choiceList.appendInline(rejectButton);

			rejectButton.offsetX = ( this.requestList.innerWidth / 2);

			choiceList.itemList.addElement(choiceList.items.lastElement());

			choiceList.active = false;
			choiceList.setSelectedIndex(0);

			textAreaListItem.layout(choiceList);
			this.requestList.addItem(textAreaListItem);

			textAreaListItem.layout(choiceList);
		}

		if (this.requests.size() == 0) {
			this.requestList.addItem(Util.createEmptyItem(
			this.requestList.innerWidth, (byte) (this.areaWidth / 40)));
		} else {
			Util.layoutItems(this.requestList, this.areaWidth,
			this.requestPageCount, this.requestShownPage);
		}

		this.requestList.setBounds(this.innerLeft, this.contentY,
		this.innerWidth,
		this.innerHeight + 25 - this.contentY);
		this.requestList.active = false;
	}

	private void reloadFriends( ) {
		GameCenterCanvas.showLoading();
		new ResetThread(this)
				.start();
	}

	/**
	 * Also used for the first request fetch and after accepting or ignoring; the fetch runs on a
	 * DeleteThread.
	 */
	private void reloadRequests( ) {
		GameCenterCanvas.showLoading();
		new DeleteThread(this)
				.start();
	}

	/**
	 * Back sets the same pendingState whichever tab is shown.
	 */
	public final void onBack( ) {
		GameCenterCanvas.instance.pendingState = 0;
	}

	/**
	 * Static entry points into private state for helpers outside this class.
	 */
	static void refreshFriends( FriendsScreen screen) {
		screen.loadFriends();
	}

	/**
	 * Same read-right-after pattern as loadFriends, because the next fetch overwrites
	 * GameCenterCanvas.totalPages and currentPage.
	 */
	static void refreshRequests( FriendsScreen screen) {
		screen.requests = GameCenterCanvas.getFriendApplyList(
		screen.requestPage, screen.requestPageSize);

		screen.requestPageCount = GameCenterCanvas.totalPages;
		screen.requestShownPage = GameCenterCanvas.currentPage;
		screen.requestPage = screen.requestShownPage;
	}

	/**
	 * Ignores the request on the server, then reloads the request list in the background.
	 */
	static void ignoreAndReload( FriendsScreen screen, UserInfo friend) {
		GameCenterCanvas.ignoreFriend(friend.userId);
		screen.reloadRequests();
	}
}
