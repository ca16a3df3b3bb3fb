/*
 * Shows one leaderboard as a paged list of players with rank, name, time and score, and lets the
 * user challenge any listed player other than the current user. The board is chosen through the
 * static boardTitle, rankType and rankPeriod, which must be set before construction. loadEntries
 * fetches a page with GameCenterCanvas.getHighScores, and buildEntries turns it into rankList.
 * Page changes repeat both steps on a PageLoadThread behind the loading indicator.
 */
package app.game;

import java.util.Vector;

public final class RankPageScreen extends MenuScreen {

	/**
	 * Requested page, 1-based; after each fetch it is replaced by the page the server reports.
	 */
	private int page = 1;
	private int pageSize = 10;
	private int pageCount;
	private int shownPage;
	public static String boardTitle;
	public static String rankType;
	public static String rankPeriod;
	public ItemList rankList;
	private Vector entries;

	public RankPageScreen( ) {
		Util.log("CM_Rank_Single_Page");
		this.mode = 2;
		this.title2 = boardTitle;
		loadEntries();
		buildEntries();
		addItem(this.rankList);
		this.rankList.active = true;
		this.rankList.setSelectedIndex(0);
	}

	private void buildEntries( ) {
		this.rankList = new ItemListScreen();
		this.rankList.setWidth(this.innerWidth);
		this.rankList.exhausted = true;
		this.rankList.setBounds(this.innerLeft, this.innerTop,
		this.innerWidth, this.innerHeight);

		int count = this.entries.size();

		for (int i = 0; i < count; ++i) {
			UserInfo entry = (UserInfo) this.entries.elementAt(i);
			TextAreaListItem textAreaListItem = new TextAreaListItem();

			textAreaListItem.width = this.rankList.innerWidth;

			ChoiceList choiceList = new ChoiceList();
			choiceList.rightPad = 5;
			choiceList.bottomPad = 2;
			choiceList.topPad = 2;
			choiceList.font = Util.font;
			choiceList.clipEnabled = false;

			textAreaListItem.layout(choiceList);

			// Missing names are replaced in the entry itself by the guest label, so later reads of
			// that entry see it too.
			if ((entry.userName == null)
			|| ( entry.userName.length() == 0)) {
				entry.userName = "游客";
			}

			// The row label joins rank and name: rank 3 with name "abc" gives "3. abc".
			choiceList
			.addLabelWithStyle(
			entry.rank + ( ". " + entry.userName),
			0);

			Util.log(entry.time);
			choiceList.addRightAligned(Util.formatTime(entry.time),
			0);

			choiceList.addLabelWithStyle("分数:" + entry.score, 0);

			// The challenge button is only added for other players, so the current user's row has
			// an empty itemList. onAction checks that size before reading index 0.
			if (!entry.userId
			.equals(GameCenterCanvas.currentUser.userId)) {
				choiceList.addOrAlignRight("发起挑战", 5876190);

				choiceList.itemList.addElement(choiceList.items
				.lastElement());
			}

			choiceList.active = false;
			choiceList.setSelectedIndex(0);

			textAreaListItem.layout(choiceList);
			this.rankList.addItem(textAreaListItem);

			textAreaListItem.layout(choiceList);
		}

		// An empty page gets only a placeholder row; otherwise Util.layoutItems receives the
		// paging numbers from loadEntries.
		if (this.entries.size() == 0)
		this.rankList
				.addItem(Util.createEmptyItem( this.rankList.innerWidth, (byte) (this.areaWidth / 40)));
		else {
			Util.layoutItems(this.rankList, this.areaWidth,
			this.pageCount, this.shownPage);
		}
	}

	private void reloadPage( ) {
		GameCenterCanvas.showLoading();
		new PageLoadThread(this)
				.start();
	}

	private void loadEntries( ) {
		this.entries = GameCenterCanvas.getHighScores( rankType,
							rankPeriod, page, pageSize);

		this.pageCount = GameCenterCanvas.totalPages;
		this.shownPage = GameCenterCanvas.currentPage;
		this.page = this.shownPage;
	}

	/**
	 * Re-activates the list on every key, since nothing else on this screen takes focus.
	 */
	public final void handleKey( ) {
		super.handleKey();
		this.rankList.active = true;
		this.rankList.update();
	}

	public final void onAction( Object sender, int actionId) {
		super.onAction(sender, actionId);

		if (sender == this.rankList) {
			ListItem2 selectedItem = this.rankList.getSelectedItem();

			switch (selectedItem.touchState) {
			case 0:
				TextAreaListItem textAreaListItem = (TextAreaListItem) this.rankList
				.getSelectedItem();

				if ((textAreaListItem.panel.itemList.size() != 0)
				&& (textAreaListItem.panel.selectedIndex == 0)) {
					// The row index is also the index into entries, because buildEntries adds one
					// row per entry, in order.
					UserInfo entry = (UserInfo) this.entries
					.elementAt(this.rankList.selectedIndex);

					// The challenge target, its board type and the state to return to are stored
					// in GameSettings before the state change.
					GameSettings.returnState = 11;
					GameSettings.targetUserId = entry.userId;
					GameSettings.savedLevelId = rankType;
					GameCenterCanvas.instance.pendingState = 32;
				}
				break;
			case 1:
				// Paging row: the previous-page label steps back, and any other label steps
				// forward.
				if ((selectedItem instanceof TextAreaListItem)
				&& ((TextAreaListItem) selectedItem).panel.selectedIndex != -1) {
					ListItem2 item = (ListItem2) (( TextAreaListItem) selectedItem).panel.itemList
					.elementAt((( TextAreaListItem) selectedItem).panel.selectedIndex);

					if (item.text.equals("上一页")) {
						this.page -= 1;
						reloadPage();
					} else {
						this.page += 1;
						reloadPage();
					}
				}
				break;
			}
		}
	}

	public final void pointerReleased( ) {
		super.pointerReleased();
	}

	public final void pointerPressed( ) {
		super.pointerPressed();
	}

	public final void onBack( ) {
		GameCenterCanvas.instance.pendingState = 1;
	}

	/**
	 * Static entry points that PageLoadThread uses to reach the private load and build steps.
	 */
	static void loadEntriesFor( RankPageScreen screen) {
		screen.loadEntries();
	}

	static void buildEntriesFor( RankPageScreen screen) {
		screen.buildEntries();
	}
}
