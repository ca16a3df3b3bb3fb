/*
 * Leaderboard category browser. After GameCenterCanvas.loadLeaderboardTypes, allRankings is read
 * as a flat list of ItemInfo, and filterRankings picks the entries whose parent equals a given
 * type. The category tree is therefore walked in place by replacing rankEntries and rebuilding the
 * list. A chosen entry with no children hands off to RankingScreen or RankPageScreen through
 * static fields and pendingState.
 */
package app.game;

import java.util.Vector;

public final class RankScreen extends MenuScreen {

	private ItemList rankList;
	/**
	 * Static flat list of every category, each with a parent type. It may be null, in which case
	 * the screen builds no list.
	 */
	public static Vector allRankings;
	private Vector rankEntries;

	public RankScreen( ) {
		this.title2 = "排行";
		mode = 2;
		// The load is retried once; a second failure is only printed, leaving allRankings as it
		// was.
		try {
			GameCenterCanvas.loadLeaderboardTypes();
		} catch (Exception e) {
			try {
				GameCenterCanvas.loadLeaderboardTypes();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// top-level categories have the parent type "-1"
		if (allRankings != null) {
			this.rankEntries = filterRankings("-1");
		}
		if (allRankings != null) {
			buildRankList();
			this.addItem(this.rankList);
			this.rankList.active = true;
			this.rankList.setSelectedIndex(0);
		}
	}

	private void buildRankList( ) {
		this.rankList = new ItemListScreen();
		this.rankList.setWidth(this.areaWidth);
		this.rankList.exhausted = false;
		this.rankList.setBounds(this.innerLeft, this.innerTop,
		this.innerWidth, this.innerHeight);
		int count = this.rankEntries.size();

		for (int i = 0; i < count; ++i) {
			ItemInfo info = (ItemInfo) this.rankEntries.elementAt(i);
			TextAreaListItem textAreaListItem = new TextAreaListItem();

			textAreaListItem.width = this.rankList.innerWidth;

			ChoiceList choiceList = new ChoiceList();
			choiceList.leftPad = 10;
			// Right padding scales with screen width: areaWidth 240 gives 6.
			choiceList.rightPad = ( byte) (this.areaWidth / 40);
			choiceList.bottomPad = 3;
			choiceList.topPad = 3;
			choiceList.font = Util.smallFont;
			choiceList.clipEnabled = false;

			textAreaListItem.layout(choiceList);
			ListItem2 item = choiceList.addLabelWithStyle(info.title, 5876190);
			item.font = Util.smallFont;
			// The title is the row's only selectable entry, so panel index 0 means the row was
			// chosen.
			choiceList.itemList.addElement(choiceList.items.lastElement());

			textAreaListItem.layout(choiceList);
			this.rankList.addItem(textAreaListItem);

			textAreaListItem.layout(choiceList);
		}
	}

	/**
	 * Matches on parent; this also gives the children of a category.
	 */
	private Vector filterRankings( String type) {
		Vector result = new Vector();

		int total = allRankings.size();

		for (int i = 0; i < total; ++i) {
			ItemInfo ranking = (ItemInfo) allRankings.elementAt(i);
			if (ranking.parent.equals(type)) {
				result.addElement(ranking);
			}
		}

		return result;
	}

	public final void handleKey( ) {
		super.handleKey();

		// Without rankings no list was built, so there is nothing to update.
		if (allRankings == null) {
			return;
		}

		this.rankList.update();
	}

	public final void onAction( Object sender, int actionId) {
		super.onAction(sender, actionId);

		if (sender != this.rankList) {
			return;
		}

		ListItem2 selectedItem = this.rankList.getSelectedItem();

		if (( selectedItem instanceof TextAreaListItem) && (( TextAreaListItem) selectedItem).panel.selectedIndex == 0) {
			ItemInfo info = (ItemInfo) this.rankEntries.elementAt(this.rankList.selectedIndex);

			// Children are the entries whose parent equals this entry's rankType; none means the
			// entry is a leaf board.
			Vector entries = filterRankings(info.rankType);

			if (entries.size() == 0) {
				// Type "0" opens RankingScreen with its cached totalList cleared. Other leaf types
				// open RankPageScreen for that type and period.
				if (info.rankType.equals("0")) {
					RankingScreen.boardTitle = info.title;
					RankingScreen.totalList = null;
					RankingScreen.rankType = info.rankType;
					GameCenterCanvas.instance.pendingState = 12;
					return;
				}
				RankPageScreen.rankType = info.rankType;
				RankPageScreen.rankPeriod = info.rankPeriod;
				RankPageScreen.boardTitle = info.title;
				GameCenterCanvas.instance.pendingState = 11;
				return;
			}
			// A category with children replaces the list in place with its children, focused on
			// the first row.
			this.rankEntries = entries;
			this.children.removeElement(this.rankList);
			buildRankList();
			this.rankList.active = true;
			this.rankList.selectFirst();
			addItem(this.rankList);
			return;
		}
	}

	public final void onBack( ) {
		GameCenterCanvas.instance.pendingState = 0;
	}
}
