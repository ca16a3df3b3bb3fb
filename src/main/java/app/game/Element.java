/*
 * Base class for screen elements: paint applies the element's font when one is set, update turns
 * the current key into an int action through handleKey, and onTick does the same for Util's cancel
 * and ok keys. fireAction passes each action with the element to the listener, and -1 means no
 * action.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Element {
   public boolean visible = true;
   public Font font;
   private boolean ignoreRepeat = true;
   public int rightAction = 1;
   public int leftAction = 2;
   public int cancelAction = -2;
   public int okAction = -3;
   private int backAction = -2;
   public boolean softKeyEnabled = true;
   public ActionListener listener;

   public void paint(Graphics g) {
      if (this.font != null) {
         g.setFont(this.font);
      }

   }

   public void update() {
      this.handleKey();
   }

   public void onHide() {
   }

   public void onTick() {
      if (Util.isCancelKey()) {
         this.fireAction(false, this.cancelAction);
      } else if (Util.isOkKey()) {
         this.fireAction(false, this.okAction);
      }

   }

   public void fireAction(boolean repeat, int action) {
      // A repeated press is dropped while ignoreRepeat is set, and a missing listener or action -1
      // also drops it, so an element after resetKeys stays silent.
      if (!this.ignoreRepeat || !repeat)
         if (this.listener != null && action != -1) {
            this.listener.onAction(this, action);
         } 
   }

   public boolean isFocusable() {
      return false;
   }

   // Whether the pointer lies on this element; screens, lists and items say where they are.
   public boolean containsPointer() {
      return false;
   }

   public void pointerPressed() {
   }

   public void pointerReleased() {
   }

   // Maps the pressed soft key code to the matching action.
   public void handleKey() {
      // pressedActionSecond is read by default and pressedAction only when soft keys are disabled.
      int key = GameCanvas.pressedActionSecond;
      if (!this.softKeyEnabled) {
         key = GameCanvas.pressedAction;
      }

      switch (key) {
         case 8:
            this.fireAction(false, this.backAction);
            break;
         case 98:
            this.fireAction(false, this.okAction);
            break;
         case 99:
            this.fireAction(false, this.cancelAction);
            break;
         default:
            break;
      }
   }

   /**
    * backAction is left at -2, so code 8 in handleKey still fires after a reset.
    */
   public final void resetKeys() {
      this.leftAction = -1;
      this.rightAction = -1;
      this.okAction = -1;
      this.cancelAction = -1;
   }
}
