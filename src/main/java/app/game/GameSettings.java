/*
 * Challenge setup screen whose form offers a duration of 6, 12, 24 or 48 hours and, when
 * GameCenterCanvas.rankByType is set, a level from the static levelList, followed by confirm and
 * cancel buttons. Only the arrows and buttons are copied into the form's itemList, so
 * selectedIndex counts them alone: 0 to 3 without levels, 0 to 5 with them. Confirm shows the
 * loading indicator and starts LoginThread or LevelLauncher, which reads levelIndex and timeItem.
 * Cancel and back both set pendingState to returnState. levelList, savedLevelId, returnState and
 * targetUserId are static and set outside the screen.
 */
package app.game;

import java.util.Vector;

public final class GameSettings extends MenuScreen {
   private ChoiceList form;
   public LabeledField timeItem;
   private LabeledField levelItem;
   public static Vector levelList;
   public static String savedLevelId;
   private final String[] durations;
   private int durationIndex = 0;
   public int levelIndex = 0;
   private int experimentNum = 1;
   public static int returnState;
   public static String targetUserId;
   /**
    * Time of the last accepted confirm; a press at 5600 ms after one at 5000 ms is 600 ms apart
    * and is ignored.
    */
   private long lastLaunchTime = 0L;

   public GameSettings() {
      super();
      this.durations = new String[]{"6", "12", "24", "48"};
      this.title2 = "发起挑战";
      this.mode = 2;
      this.levelIndex = 0;
      // levelList is fetched only once and kept across instances; when rankByType is set
      // savedLevelId must be non-null, since the loop below calls equals on it.
      if (levelList == null && GameCenterCanvas.rankByType) {
         levelList = GameCenterCanvas.getGameLevels();
         Util.log(new StringBuffer("++++++=======").append(levelList.size()).toString());
      }

      this.form = new ChoiceList();
      this.form.setBounds(super.innerLeft, super.innerTop, super.innerWidth, super.innerHeight);
      this.form.wrapNext = false;
      this.form.itemGap = 6;
      this.form.topPad = 8;
      this.font = Util.font;
      // Four fifths of the form's inner width; the time field gets a quarter of that, so 200
      // becomes 160 and then 40.
      int fieldWidth = this.form.innerWidth << 2;
      fieldWidth /= 5;
      ListItem2 label = new ListItem2(0, "持续时间：", Util.font);
      this.form.addItem(label);
      this.form.addFlowItem("＜", 5876190, Util.font);
      // Copying the arrow just added into itemList makes it selectable; plain labels such as 持续时间：
      // and 小时 are never copied and cannot be selected.
      this.form.itemList.addElement(this.form.items.lastElement());
      this.timeItem = new LabeledField(null, super.font, fieldWidth >> 2);
      this.timeItem.text = this.durations[this.durationIndex];
      this.form.addItem(this.timeItem);
      this.form.addFlowItem("＞", 5876190, Util.font);
      this.form.itemList.addElement(this.form.items.lastElement());
      this.form.addFlowItem("小时", 0, Util.font);
      if (GameCenterCanvas.rankByType) {
         label = new ListItem2(0, "选择关卡：", Util.font);
         this.form.addItem(label);
         this.form.addFlowItem("＜", 5876190, Util.font);
         this.form.itemList.addElement(this.form.items.lastElement());
         Util.log(new StringBuffer("+++++++++++").append(savedLevelId).toString());

         // The last entry whose rankType matches savedLevelId wins; with no match levelIndex stays
         // 0, which needs levelList to be non-empty.
         for(int i = 0; i < levelList.size(); ++i) {
            if (savedLevelId.equals(((ItemInfo)levelList.elementAt(i)).rankType)) {
               this.levelIndex = i;
            }
         }

         String levelName = ((ItemInfo)levelList.elementAt(this.levelIndex)).title;
         // The level field is sized to the width of the initial title only.
         this.levelItem = new LabeledField(null, Util.font, Util.font.stringWidth(levelName));
         this.levelItem.setValueWidth(Util.font.stringWidth(levelName));
         this.levelItem.text = levelName;
         this.form.addItem(this.levelItem);
         this.form.addFlowItem("＞", 5876190, Util.font);
         this.form.itemList.addElement(this.form.items.lastElement());
      }

      ListItem2 confirmButton = new ListItem2(5876190, "确定", this.form.font);
      this.form.addItem(confirmButton);
      this.form.itemList.addElement(this.form.items.lastElement());
      ListItem2 cancelButton = new ListItem2(5876190, "取消", this.form.font);
      this.form.addItem(cancelButton);
      cancelButton.offsetX += 10;
      this.form.itemList.addElement(this.form.items.lastElement());
      super.addItem(this.form);
      this.form.setSelectedIndex(0);
      super.addItem(this.form);
      this.form.active = true;
   }

   public final void onAction(Object source, int action) {
      super.onAction(source, action);
      if (!GameCenterCanvas.rankByType) {
         if (source == this.form) {
            // Index 0 lowers the duration and index 1 raises it, stopping at the ends with no
            // change: from 12 a left press gives 6, and at 6 nothing happens.
            if (this.form.selectedIndex == 0) {
               if (this.durationIndex - 1 >= 0) {
                  --this.durationIndex;
                  this.timeItem.text = this.durations[this.durationIndex];
                  return;
               }
            } else if (this.form.selectedIndex == 1) {
               if (this.durationIndex + 1 <= this.durations.length - 1) {
                  ++this.durationIndex;
                  this.timeItem.text = this.durations[this.durationIndex];
                  return;
               }
            } else if (this.form.selectedIndex == 2) {
               // Ignore repeated confirms within one second
               if (System.currentTimeMillis() - this.lastLaunchTime < 1000L) {
                  return;
               }

               this.lastLaunchTime = System.currentTimeMillis();
               GameCenterCanvas.showLoading();
               (new LoginThread(this)).start();
               return;
            } else if (this.form.selectedIndex == 3) {
               // Cancel only records returnState as the pending state; the screen is not removed
               // here.
               GameCenterCanvas.instance.pendingState = returnState;
               return;
            }
         }
      } else if (source == this.form) {
            if (this.form.selectedIndex == 0) {
               if (this.durationIndex - 1 >= 0) {
                  --this.durationIndex;
                  this.timeItem.text = this.durations[this.durationIndex];
                  return;
               }
            } else if (this.form.selectedIndex == 1) {
               if (this.durationIndex + 1 <= this.durations.length - 1) {
                  ++this.durationIndex;
                  this.timeItem.text = this.durations[this.durationIndex];
                  return;
               }
            } else if (this.form.selectedIndex == 2) {
               // With levels the indices shift: 2 and 3 step levelIndex through levelList and
               // update the level text, 4 confirms and 5 cancels.
               if (this.levelIndex - 1 >= 0) {
                  --this.levelIndex;
                  this.levelItem.text = ((ItemInfo)levelList.elementAt(this.levelIndex)).title;
                  return;
               }
            } else if (this.form.selectedIndex == 3) {
               if (this.levelIndex + 1 <= levelList.size() - 1) {
                  ++this.levelIndex;
                  this.levelItem.text = ((ItemInfo)levelList.elementAt(this.levelIndex)).title;
                  return;
               }
            } else if (this.form.selectedIndex == 4) {
               // Ignore repeated confirms within one second
               if (System.currentTimeMillis() - this.lastLaunchTime < 1000L) {
                  return;
               }

               // The stamp is taken before the thread starts, so a second press within the next
               // second returns early even while the request is still running.
               this.lastLaunchTime = System.currentTimeMillis();
               GameCenterCanvas.showLoading();
               (new LevelLauncher(this)).start();
               return;
            } else if (this.form.selectedIndex == 5) {
               GameCenterCanvas.instance.pendingState = returnState;
               return;
            }
         }
   }

   public final void update() {
      super.update();
      // Rows are the index pairs (0,1), (2,3) and (4,5); action code 6 jumps to the first index of
      // the next pair and code 1 to the first index of the previous pair, so index 3 with code 1
      // lands on 0.
      if (this.form.selectedIndex <= 1 && GameCanvas.pressedAction == 6) {
         this.form.setSelectedIndex(2);
      } else if (this.form.selectedIndex > 1 && this.form.selectedIndex <= 3 && GameCanvas.pressedAction == 1) {
         this.form.setSelectedIndex(0);
      } else if (this.form.selectedIndex > 1 && this.form.selectedIndex <= 3 && GameCanvas.pressedAction == 6) {
         this.form.setSelectedIndex(4);
      } else if (this.form.selectedIndex > 3 && this.form.selectedIndex <= 5 && GameCanvas.pressedAction == 1) {
         this.form.setSelectedIndex(2);
      } else if (this.form.selectedIndex % 2 == 0 && this.form.selectedIndex < this.form.itemList.size() - 1 && GameCanvas.pressedAction == 5) {
         // Right and left step between the two links of a row (＜ and ＞, 确定 and 取消); the
         // form's own left and right targets are unset.
         this.form.setSelectedIndex(this.form.selectedIndex + 1);
      } else if (this.form.selectedIndex % 2 == 1 && GameCanvas.pressedAction == 2) {
         this.form.setSelectedIndex(this.form.selectedIndex - 1);
      } else {
         // After a jump between rows the form must not move again on the same key.
         this.form.update();
      }
   }

   public final void onHide() {
      super.onHide();
   }

   public final void onTick() {
      super.onTick();
   }

   public final void onBack() {
      // Back has the same effect as the cancel button.
      GameCenterCanvas.instance.pendingState = returnState;
   }

   /**
    * Static accessor used by LevelLauncher; experimentNum is private and stays 1 in this class.
    */
   static int getExperimentNum(GameSettings settings) {
      return settings.experimentNum;
   }

   /**
    * Builds a DelayTask dialog labelled 查看 and 返回 around the server message and puts it in slot 1
    * of the canvas screen stack; LevelLauncher calls this on reply code 3001.
    */
   static void showHelp(GameSettings settings, String message) {
      ConfirmScreen dialog = new DelayTask(settings);
      dialog.okLabel = "查看";
      dialog.cancelLabel = "返回";
      dialog.setMessage(message);
      GameCenterCanvas.screenStack[1] = dialog;
   }
}
