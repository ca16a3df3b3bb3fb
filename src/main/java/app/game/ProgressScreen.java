package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen driven by states: a state is requested by writing pendingState, and the next tick
 * enters it through onAction. Painting starts with a short progress bar, then the content.
 */
public abstract class ProgressScreen {

   /** Progress of the bar shown before the content, 0 to 100. */
   public static int progressValue = 0;

   /** Added to progressValue on each painted frame. */
   public static int progressStep = 10;

   public int pendingState;

   public int currentState;

   /** Ticks spent in the current state; 0 on the state's first tick. */
   public int stateTicks;

   public int screenWidth;

   public int screenHeight;

   /** Hook called while the pointer is dragged; nothing to do by default. */
   public static void onPointerDragged() {
   }

   /**
    * One frame: enters a newly requested state, then updates the content.
    */
   public final void tick() {
      if (this.pendingState != this.currentState) {
         this.currentState = this.pendingState;
         this.stateTicks = 0;
         this.onAction(this.currentState);
      }
      this.updateContent();
      this.stateTicks++;
   }

   public void paint(Graphics g) {
      this.screenWidth = GameCanvas.screenWidth;
      this.screenHeight = GameCanvas.screenHeight;
      if (progressValue < 100) {
         this.paintProgress(g);
         progressValue += progressStep;
         return;
      }
      this.paintContent(g);
   }

   /**
    * A white screen with the progress bar across its middle.
    */
   protected void paintProgress(Graphics g) {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0xffffff);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      int barWidth = this.screenWidth * 2 / 3;
      int barX = (this.screenWidth - barWidth) >> 1;
      int barY = this.screenHeight >> 1;
      g.setColor(5876190);
      g.drawRect(barX, barY, barWidth, 6);
      g.fillRect(barX, barY, barWidth * progressValue / 100, 6);
   }

   public abstract void paintContent(Graphics g);

   public abstract void updateContent();

   public abstract void onAction(int state);
}
