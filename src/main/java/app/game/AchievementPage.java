/*
 * Shows the player's achievements as one scrolling list inside a menu screen: unlocked ones first,
 * each with icon, title, points and unlock time, then locked ones with title and description. The
 * split into unlocked and locked vectors is static. It is filled on first construction from
 * GameCenterCanvas.getAchievementList and reused by later pages until something sets either vector
 * back to null. The constructor builds the list. handleKey forwards keys to the list only while it
 * is active, and gives focus back when action 1 is pressed on its first entry.
 */
package app.game;

import java.util.Vector;

/**
 * 成就页面
 * 
 */
public final class AchievementPage extends MenuScreen {
	/**
	 * Static cache shared by every page; with lockedAchievements, a null here makes the next
	 * constructor refetch both.
	 */
	public static Vector unlockedAchievements;
	public static Vector lockedAchievements;
	private ItemList achievementList;

	public AchievementPage() {
		title2 = "我的成就";
		mode = 2;
		// If either vector is null, both are rebuilt from one fetch, so the two groups never come
		// from different fetches.
		if ((AchievementPage.lockedAchievements == null)
				|| (AchievementPage.unlockedAchievements == null)) {
			Vector vector = GameCenterCanvas.getAchievementList();
			int count = vector.size();
			AchievementPage.lockedAchievements = new Vector();
			AchievementPage.unlockedAchievements = new Vector();
			for (int i = 0; i < count; i++) {
				Option option = (Option) vector.elementAt(i);
				// Options are split by their unlocked flag, and each group keeps the order of the
				// fetched vector.
				if (!option.unlocked) {
					AchievementPage.lockedAchievements.addElement(option);
				} else {
					AchievementPage.unlockedAchievements.addElement(option);
				}
			}
		}
		font = Util.textFont;
		buildAchievementList();
		addItem(achievementList);
		achievementList.listener = this;
		// The list starts inactive, so handleKey passes it no keys until something else activates
		// it.
		achievementList.active = false;
		achievementList.selectFirst();
	}

	private void buildAchievementList() {
		achievementList = new ItemListScreen();
		achievementList.setWidth(innerWidth);
		achievementList.active = false;
		achievementList.setBounds(innerLeft, innerTop, innerWidth, innerHeight);
		achievementList.listener = this;
		int unlockedCount = AchievementPage.unlockedAchievements.size();
		for (int i = 0; i < unlockedCount; i++) {
			Option option = (Option) AchievementPage.unlockedAchievements
					.elementAt(i);
			IconTextItem achievementItem = new IconTextItem();
			achievementItem.padding = 6;
			achievementItem.highlighted = true;
			achievementItem.setIcon(GameCenterCanvas.logoImage);
			achievementItem.width = achievementList.innerWidth;
			ChoiceList infoChoiceList = new ChoiceList();
			// The right padding is a fortieth of the area width, e.g. 240 px gives 6; the result
			// is narrowed to a byte.
			infoChoiceList.rightPad = (byte) (areaWidth / 40);
			infoChoiceList.bottomPad = 6;
			infoChoiceList.topPad = 6;
			infoChoiceList.font = Util.textFont;
			infoChoiceList.clipEnabled = false;
			achievementItem.attachText(infoChoiceList);
			ListItem2 label = infoChoiceList.addLabelWithStyle(option.title, 0);
			label.font = Util.titleFont;
			infoChoiceList.addItem(new ImageItem(0,
					GameCenterCanvas.radioOnIcon));
			// Points are turned into text by appending the int to an empty StringBuffer.
			infoChoiceList.addWrappedText(
					new StringBuffer().append(option.points).toString(), 0);
			// On areas wider than 200 px, the clock icon and the right-aligned unlock time share a
			// row; on narrower ones, the icon and time go below the points.
			if (areaWidth > 200) {
				ListItem2 timeIcon = new ImageItem(0,
						GameCenterCanvas.radioOffIcon);
				infoChoiceList.appendInline(timeIcon);
				ListItem2 timeLabel = infoChoiceList.addOrAlignRight(
						Util.formatTime(option.unlockDate), 0);
				// Puts the icon just left of the time label, e.g. a label at x 150 and an icon 16
				// wide give the icon x 134.
				timeIcon.offsetX = timeLabel.offsetX - timeIcon.width;
			} else {
				infoChoiceList.addItem(new ImageItem(0,
						GameCenterCanvas.radioOffIcon));
				infoChoiceList.addInline(Util.formatTime(option.unlockDate), 0);
			}
			infoChoiceList.active = false;
			infoChoiceList.setSelectedIndex(0);
			achievementItem.attachText(infoChoiceList);
			achievementList.addItem(achievementItem);
			achievementItem.attachText(infoChoiceList);
		}

		int lockedCount = AchievementPage.lockedAchievements.size();
		for (int i = 0; i < lockedCount; i++) {
			Option option = (Option) AchievementPage.lockedAchievements
					.elementAt(i);
			IconTextItem lockedItem = new IconTextItem();
			lockedItem.highlighted = true;
			// Locked entries use the close icon where unlocked ones use the logo, and have thinner
			// padding of 2.
			lockedItem.setIcon(GameCenterCanvas.closeIcon);
			lockedItem.width = achievementList.innerWidth;
			ChoiceList lockedTextList = new ChoiceList();
			lockedTextList.rightPad = (byte) (areaWidth / 40);
			lockedTextList.bottomPad = 2;
			lockedTextList.topPad = 2;
			lockedTextList.font = Util.textFont;
			lockedTextList.clipEnabled = false;
			lockedItem.attachText(lockedTextList);
			ListItem2 lockedLabel = lockedTextList.addLabelWithStyle(
					option.title, 0);
			lockedLabel.font = Util.titleFont;
			// The description is wrapped to the text list's inner width, so long text becomes
			// several rows.
			Util.appendWrappedText(lockedTextList,
					option.text, lockedTextList.innerWidth, 0);
			lockedItem.attachText(lockedTextList);
			achievementList.addItem(lockedItem);
			lockedItem.attachText(lockedTextList);
			lockedTextList.active = false;
			lockedTextList.setSelectedIndex(0);
		}

		// With no achievements at all, a placeholder item is added so the list is not blank.
		if (unlockedCount + lockedCount == 0) {
			achievementList.addItem(Util.createEmptyItem(
					achievementList.innerWidth, (byte) (areaWidth / 40)));
		}
	}

	public final void onAction(Object source, int actionId) {
		super.onAction(source, actionId);
	}

	public final void handleKey() {
		super.handleKey();
		if ((achievementList != null) && (achievementList.active)) {
			// Action 1 on the first entry leaves the list: the entry's inner text block and the
			// list both lose selection (index -1) and go inactive. Any other key moves within the
			// list.
			if ((GameCanvas.pressedAction == 1)
					&& (achievementList.selectedIndex == 0)) {
				if (achievementList.getSelectedItem() instanceof IconTextItem) {
					IconTextItem achievementItem = (IconTextItem) achievementList
							.getSelectedItem();
					achievementItem.textBlock.active = false;
					achievementItem.textBlock.setSelectedIndex(-1);
				}
				achievementList.active = false;
				achievementList.setSelectedIndex(-1);
			} else {
				achievementList.update();
			}
		}
	}

	public final void onBack() {
		// Going back only sets the canvas's pendingState to 0; the canvas acts on it later.
		GameCenterCanvas.instance.pendingState = 0;
	}
}
