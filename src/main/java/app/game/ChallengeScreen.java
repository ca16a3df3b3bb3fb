/*
 * Shows the challenge screen: a start button, the user's win rate and honor points, a two-tab
 * menu, and below it one paged list holding either the user's arena challenges or their results.
 * The constructor reads the stats and the first challenge page from GameCenterCanvas, then stacks
 * the widgets top to bottom by advancing contentY. Both lists are placed at the final contentY.
 * handleKey moves focus between the button, the tab menu and the active list. onAction reacts to
 * their selections by setting GameCenterCanvas.instance.pendingState, opening a level, deleting a
 * challenge or paging. Paging shows loading and starts SwitchTask or RefreshTask.
 */
package app.game;

import java.util.Vector;

public final class ChallengeScreen extends MenuScreen {
	/**
	 * ChallengeInfo entries in the same order as the rows of challengeList, so onAction finds a
	 * row's entry by the list's selectedIndex.
	 */
	private Vector challenges;
	/**
	 * Stays null until reloadRewards fills it, and buildRewardList reads its size, so results must
	 * be fetched before that list is built.
	 */
	private Vector rewards;
	public ItemList challengeList;
	public ItemList rewardList;
	private ItemList tabMenu;
	private Button startButton;
	private String winRate = "";
	private String honorPoints = "";
	/**
	 * Page requested on the next fetch, counted from 1; after each fetch it is overwritten with
	 * the page the server reports.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Total and shown page from the last challenge fetch; buildChallengeList passes both to
	 * Util.layoutItems.
	 */
	private int maxPage;
	private int shownPage;
	/**
	 * The same page bookkeeping as above, kept separately for the result list.
	 */
	private int rewardPage = 1;
	private int rewardPageSize = 10;
	private int rewardMaxPage;
	private int rewardShownPage;

	/**
	 * Running y cursor for layout. After the constructor it marks the top of the list area, which
	 * both build methods use for setBounds.
	 */
	private int contentY;

	public ChallengeScreen() {
		super();
		this.title2 = "挑战";
		this.mode = 2;
		
		// Only entries 2 and 3 are read, so the returned array needs at least four elements.
		String[] params = GameCenterCanvas.getUserChallenger();

		this.winRate = params[2];
		this.honorPoints = params[3];
		this.loadChallenges();
		this.font = Util.defaultFont;

		this.contentY = this.innerTop;

		int buttonAreaWidth = this.areaWidth;
		this.contentY += 2;

		this.startButton = new Button("发起挑战", Util.buttonFont, Util.buttonFont.stringWidth("发起挑战"));
		this.startButton.state = 1;
		// Centers the button in the inner area: with innerWidth 200 and a button width of 60,
		// offsetX is innerLeft + 70.
		this.startButton.offsetX = this.innerLeft + ((this.innerWidth - this.startButton.width) / 2);
		this.startButton.offsetY = this.contentY;
		this.startButton.height = 21;
		this.startButton.focused = false;
		this.addItem(this.startButton);
		this.contentY += this.startButton.height;
		
		this.contentY += 2;

		ListItem2 winRateLabel = new ListItem2(0, new StringBuffer("胜率:").append(this.winRate).toString(), Util.defaultFont);
		ListItem2 honorLabel = new ListItem2(0, new StringBuffer("荣誉点数:").append(this.honorPoints).toString(), Util.defaultFont);
		winRateLabel.offsetX = this.innerLeft + 6;
		winRateLabel.offsetY = this.contentY;
		// Right-aligns the honor label with the same 6-pixel margin the win rate label keeps on
		// the left.
		honorLabel.offsetX = this.innerLeft + this.innerWidth - honorLabel.width - 6;
		honorLabel.offsetY = this.contentY;
		this.addItem(winRateLabel);
		this.addItem(honorLabel);
		this.contentY += winRateLabel.height;

		this.contentY += 2;

		// The tab row is 25 high, and contentY advances by the same 25. Tab 0 shows challenges and
		// tab 1 shows results.
		this.tabMenu = this.createMenu("竞技场", "查看战果", this.innerLeft, this.contentY, this.innerWidth, 25, 6);
		this.tabMenu.active = true;
		this.tabMenu.selectFirst();
		this.contentY += 25;

		// Only the challenge list is built here. The result list waits until tab 1 is chosen.
		this.buildChallengeList();
		this.addItem(this.challengeList);

		// Nothing is focused at the start except the tab menu, which was made active above.
		this.startButton.focused = false;
		this.challengeList.active = false;
	}

	/**
	 * Page numbers come from GameCenterCanvas statics that the list request fills in, so they are read
	 * only after the call. currentPage then takes the page number the server reports, not the one
	 * that was requested.
	 */
	private void loadChallenges() {
		this.challenges = GameCenterCanvas.getChallengerArenaList(this.currentPage, this.pageSize);
		this.maxPage = GameCenterCanvas.totalPages;
		this.shownPage = GameCenterCanvas.currentPage;
		this.currentPage = this.shownPage;
	}

	public final void handleKey() {
		super.handleKey();
		if (this.startButton.focused) {
			// The start button branch reads pressedActionSecond, while the other branches read
			// pressedAction.
			switch (GameCanvas.pressedActionSecond) {
				case 6 :
					this.startButton.focused = false;
					this.tabMenu.active = true;
					break;
				case 8 :
					this.startButton.handleKey();
					break;
				default :
					break;
			}

		} else {
			if (this.tabMenu.active) {
				// The menu updates before the action is read, so selectedIndex already reflects
				// this key when action 6 picks a list.
				this.tabMenu.update();
				switch (GameCanvas.pressedAction) {
					case 1 :
						this.startButton.focused = true;
						this.tabMenu.active = false;
						break;
					case 6 :
						if (this.tabMenu.selectedIndex == 0) {
							this.startButton.focused = false;
							this.tabMenu.active = false;
							this.challengeList.active = true;
							this.challengeList.selectFirst();
						} else if (this.tabMenu.selectedIndex == 1) {
							this.startButton.focused = false;
							this.tabMenu.active = false;
							this.rewardList.active = true;
							this.rewardList.selectFirst();
						}
						break;
					default :
						break;
				}
			} else {
				if (this.challengeList != null && this.challengeList.active) {
					if (GameCanvas.pressedAction == 1) {
						// Action 1 on the first row, or on an empty list, hands focus back to the
						// tab menu. This is checked before update so the list does not also handle
						// the key. Index -1 clears the highlight, then ensureSelectionVisible
						// runs.
						if (this.challengeList.selectedIndex == 0 || this.challengeList.items.size() == 0) {
							this.tabMenu.active = true;
							this.challengeList.active = false;
							// The placeholder row of an empty list has no panel.
							if (this.challengeList.getSelectedItem() instanceof TextAreaListItem) {
								TextAreaListItem selected = (TextAreaListItem) this.challengeList.getSelectedItem();
								selected.panel.active = false;
							}
							this.challengeList.selectedIndex = -1;
							this.challengeList.ensureSelectionVisible();
							return;
						}
					}

					this.challengeList.update();
				} else {
					if (this.rewardList != null && this.rewardList.active) {
						if (GameCanvas.pressedAction == 1) {
							if (this.rewardList.selectedIndex == 0 || this.rewardList.items.size() == 0) {
								this.tabMenu.active = true;
								this.rewardList.active = false;
								// The placeholder row of an empty list has no panel.
								if (this.rewardList.getSelectedItem() instanceof TextAreaListItem) {
									TextAreaListItem selected = (TextAreaListItem) this.rewardList.getSelectedItem();
									selected.panel.active = false;
								}
								this.rewardList.selectedIndex = -1;
								this.rewardList.ensureSelectionVisible();
								return;
							}
						}

						this.rewardList.update();
					}
				}

			}
		}
	}

	public final void onAction(Object source, int action) {
		super.onAction(source, action);

		if (source == this.startButton) {
			GameCenterCanvas.instance.pendingState = 1;
		} else if (source == this.tabMenu) {
			// Tab 0 rebuilds the list from the challenges already held, without fetching. Removing
			// both lists first leaves only the new one in children.
			if (this.tabMenu.selectedIndex == 0) {
				this.children.removeElement(this.rewardList);
				this.children.removeElement(this.challengeList);
				this.buildChallengeList();
				this.children.addElement(this.challengeList);
				this.challengeList.active = false;
				if (this.rewardList != null) {
					this.rewardList.active = false;
				}
			} else if (this.tabMenu.selectedIndex == 1) {
				// With no result list yet, this shows loading and starts RefreshTask, then returns
				// before any list swap.
				if (this.rewardList == null) {
					this.openRewardPage();
					return;
				}

				this.children.removeElement(this.challengeList);
				this.children.removeElement(this.rewardList);
				this.buildRewardList();
				this.children.addElement(this.rewardList);
				if (this.challengeList != null) {
					this.challengeList.active = false;
				}

				this.rewardList.active = false;
				// Index -1 leaves no row selected until the user enters the list.
				this.rewardList.setSelectedIndex(-1);
			}
		} else {
			ListItem2 selected;
			if (source == this.challengeList) {
				// touchState 0 rows are challenge entries; touchState 1 is a row whose buttons
				// page the list.
				switch ((selected = this.challengeList.getSelectedItem()).touchState) {
					case 0 : {
						TextAreaListItem item = (TextAreaListItem) this.challengeList.getSelectedItem();
						ChallengeInfo challenge = (ChallengeInfo) this.challenges
								.elementAt(this.challengeList.selectedIndex);
						if (item.panel.selectedIndex == 0) {
							// Status 5 and status 0 take the same steps: store the challenge id,
							// leave the display, keep the level id as the leaderboard id, then
							// open the level through platformCallback.
							if (challenge.status == 5) {
								GameCenterCanvas.challengerId = challenge.challengeId;
								GameCenterCanvas.exitToDisplay();
								String levelId = challenge.levelId;
								GameCenterCanvas.challengeLeaderboardId = levelId;
								
								Util.log(new StringBuffer("....................levelId:").append(levelId).toString());
								GameCenterCanvas.platformCallback.openLevel(levelId);
							} else if (challenge.status == 0) {
								GameCenterCanvas.challengerId = challenge.challengeId;
								GameCenterCanvas.exitToDisplay();
								String levelId = challenge.levelId;
								GameCenterCanvas.challengeLeaderboardId = levelId;
								Util.log(new StringBuffer("....................levelId:").append(levelId).toString());
								GameCenterCanvas.platformCallback.openLevel(levelId);
							}
						} else if (item.panel.selectedIndex == 1) {
							Util.log("...............xiang xi ye............");
							if (challenge.status == 5) {
								Util.log("this is  challengerType55555555555555555");
								ScoreScreen.levelResponse = challenge;
								GameCenterCanvas.instance.pendingState = 112;
							} else if (challenge.status == 0) {
								// The entry is removed from the vector and from the list at the
								// same index, so the two stay aligned. If the page empties, the
								// screen steps back one page when it can: for example page 3
								// becomes 2, is fetched, rebuilt, and row 0 is focused.
								GameCenterCanvas.deleteChallenger(challenge.challengeId);
								this.challenges.removeElementAt(this.challengeList.selectedIndex);
								this.challengeList.removeSelected();
								if (this.challenges.size() == 0) {
									if (this.currentPage > 1) {
										--this.currentPage;
									}

									this.loadChallenges();
									this.children.removeElement(this.challengeList);
									this.buildChallengeList();
									this.addItem(this.challengeList);
									this.challengeList.setSelectedIndex(0);
									this.challengeList.active = true;
								}
							}
						}
						break;
					}
					case 1 : {
						TextAreaListItem item = (TextAreaListItem) selected;
						if (item.panel.selectedIndex != -1) {
							ListItem2 pageButton = (ListItem2) item.panel.itemList.elementAt(item.panel.selectedIndex);
							// Any button not labeled 上一页 is treated as the next-page step.
							if (pageButton.text.equals("上一页")) {
								Util.log("...prePage");
								--this.currentPage;
								this.openChallengePage();
							} else {
								Util.log("...nextPage");
								++this.currentPage;
								this.openChallengePage();
							}
						}
						break;
					}
					default :
						break;
				}

			} else {
				if (source == this.rewardList) {
					switch ((selected = this.rewardList.getSelectedItem()).touchState) {
						case 0 : {
							// Only status 5 results respond. They go to ScoreScreen the same way a
							// viewed challenge does.
							ChallengeInfo reward = (ChallengeInfo) this.rewards.elementAt(this.rewardList.selectedIndex);
							if (reward.status == 5) {
								ScoreScreen.levelResponse = reward;
								GameCenterCanvas.instance.pendingState = 112;
							}
							break;
						}
						case 1 : {
							TextAreaListItem item = (TextAreaListItem) selected;
							if (item.panel.selectedIndex != -1) {
								ListItem2 pageButton = (ListItem2) item.panel.itemList.elementAt(item.panel.selectedIndex);
								if (pageButton.text.equals("上一页")) {
									Util.log("...prePage");
									--this.rewardPage;
									this.openRewardPage();
								} else {
									Util.log("...nextPage");
									++this.rewardPage;
									this.openRewardPage();
								}
							}
							break;
						}
						default :
							break;
					}
				}

			}
		}
	}

	/**
	 * Creates a new list on each call. Callers must remove the old one from children and add this
	 * one themselves.
	 */
	public final void buildChallengeList() {
		this.challengeList = new ItemListScreen();
		this.challengeList.setWidth(this.innerWidth);
		this.challengeList.exhausted = true;
		this.challengeList.active = false;
		this.challengeList.listener = this;

		for (int index = 0; index < this.challenges.size(); ++index) {
			ChallengeInfo challenge = (ChallengeInfo) this.challenges.elementAt(index);
			TextAreaListItem panel = new TextAreaListItem();
			
			panel.width = this.challengeList.innerWidth;
			
			ChoiceList choices;
			(choices = new ChoiceList()).rightPad = 5;
			choices.bottomPad = 2;
			choices.topPad = 2;
			choices.font = Util.defaultFont;
			choices.clipEnabled = false;
			// Layout runs before wrapping, which reads choices.innerWidth.
			panel.layout(choices);
			Util.appendWrappedText(choices, challenge.name, choices.innerWidth, 0);

			ListItem2 firstOption;
			ListItem2 secondOption;
			Util.log(new StringBuffer("challenge.challengerUid").append(challenge.challengerUid).toString());
			Util.log(new StringBuffer("GameCommunity.user.UID").append(GameCenterCanvas.currentUser.userId).toString());
			// Status 0 and 5 rows get two option buttons. Rows with any other status show only the
			// name.
			switch (challenge.status) {
				case 0 :
					// own challenges can be continued or deleted, others accepted or refused
					if (challenge.challengerUid.equals(GameCenterCanvas.currentUser.userId)) {
						firstOption = new ListItem2(5876190, "继续", choices.font);
						secondOption = new ListItem2(5876190, "删除", choices.font);
					} else {
						firstOption = new ListItem2(5876190, "应战", choices.font);
						secondOption = new ListItem2(5876190, "拒绝", choices.font);
					}

					// Each button goes into the visible layout and into itemList. onAction reads
					// itemList by panel.selectedIndex, so insertion order fixes the option index:
					// first is 0, second is 1.
					choices.addItem(firstOption);
					firstOption.offsetX += 6;
					choices.appendInline(secondOption);
					secondOption.offsetX += 10;
					choices.itemList.addElement(firstOption);
					choices.itemList.addElement(secondOption);
					break;
				case 5 :
					firstOption = new ListItem2(5876190, "参加", choices.font);
					secondOption = new ListItem2(5876190, "查看", choices.font);

					choices.addItem(firstOption);
					firstOption.offsetX += 6;
					choices.appendInline(secondOption);
					secondOption.offsetX += 10;
					choices.itemList.addElement(firstOption);
					choices.itemList.addElement(secondOption);
					break;
				default :
					break;
			}

			choices.active = false;
			choices.setSelectedIndex(0);
			// Layout runs again after the buttons are added, and once more after the panel joins
			// the list.
			panel.layout(choices);
			this.challengeList.addItem(panel);
			panel.layout(choices);
		}

		// An empty page gets a single placeholder row, whose byte argument here is areaWidth / 40,
		// 6 when areaWidth is 240.
		if (this.challenges.size() == 0) {
			this.challengeList.addItem(Util.createEmptyItem(this.challengeList.innerWidth,
					(byte) (this.areaWidth / 40)));
		} else {
			Util.layoutItems(this.challengeList, this.areaWidth, this.maxPage, this.shownPage);
		}

		// The list fills from contentY down to innerHeight + 25. For example, innerHeight 250 and
		// contentY 80 give a height of 195.
		this.challengeList.setBounds(this.innerLeft, this.contentY, this.innerWidth, this.innerHeight + 25
				- this.contentY);
		this.challengeList.active = false;
	}

	public final void buildRewardList() {
		this.rewardList = new ItemListScreen();
		this.rewardList.setWidth(this.innerWidth);
		this.rewardList.exhausted = true;
		this.rewardList.active = false;
		this.rewardList.listener = this;

		for (int index = 0; index < this.rewards.size(); ++index) {
			ChallengeInfo reward = (ChallengeInfo) this.rewards.elementAt(index);
			TextAreaListItem panel = new TextAreaListItem();
			
			// Row width comes from challengeList, so that list must already exist. The constructor
			// always builds it.
			panel.width = this.challengeList.innerWidth;
			
			ChoiceList choices;
			(choices = new ChoiceList()).rightPad = 5;
			choices.bottomPad = 2;
			choices.topPad = 2;
			choices.font = Util.defaultFont;
			choices.clipEnabled = false;
			panel.layout(choices);
			Util.appendWrappedText(choices, reward.name, choices.innerWidth, 0);
			
			// Only status 5 results get a view button. Other results show their name alone.
			if (reward.status == 5) {
				ListItem2 viewButton = new ListItem2(5876190, "查看", choices.font);

				viewButton.offsetX += 6;
				choices.addItem(viewButton);
				choices.itemList.addElement(viewButton);
			}

			choices.active = false;
			choices.setSelectedIndex(0);
			panel.layout(choices);
			this.rewardList.addItem(panel);
			panel.layout(choices);
			this.rewardList.listener = this;
		}

		if (this.rewards.size() == 0) {
			this.rewardList.addItem(Util.createEmptyItem(this.rewardList.innerWidth,
					(byte) (this.areaWidth / 40)));
		} else {
			Util.layoutItems(this.rewardList, this.areaWidth, this.rewardMaxPage,
					this.rewardShownPage);
		}

		this.rewardList.setBounds(this.innerLeft, this.contentY, this.innerWidth, this.innerHeight + 25
				- this.contentY);
		this.rewardList.active = false;
	}

	private void openChallengePage() {
		// Loading is shown before the task starts, and the fetch runs on SwitchTask's thread.
		GameCenterCanvas.showLoading();

		new SwitchTask(this).start();
	}

	private void openRewardPage() {
		GameCenterCanvas.showLoading();

		(new RefreshTask(this)).start();
	}

	public final void onBack() {
		// Going back only sets pendingState to 0.
		GameCenterCanvas.instance.pendingState = 0;
	}

	/**
	 * Entry point for SwitchTask to refresh this screen from its own thread.
	 */
	static void reloadChallenges(ChallengeScreen challengeScreen) {
		challengeScreen.loadChallenges();
	}

	/**
	 * Mirrors loadChallenges for results. The page sent is replaced by the one the server reports:
	 * asking for page 4 when the server reports page 3 leaves rewardPage at 3.
	 */
	static void reloadRewards(ChallengeScreen screen) {
		screen.rewards = GameCenterCanvas.getChallengerResultList(screen.rewardPage, screen.rewardPageSize);
		screen.rewardMaxPage = GameCenterCanvas.totalPages;
		screen.rewardShownPage = GameCenterCanvas.currentPage;
		screen.rewardPage = screen.rewardShownPage;
	}
}
