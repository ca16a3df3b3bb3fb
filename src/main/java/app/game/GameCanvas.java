/*
 * Runs the fixed-rate frame loop of a MIDP canvas and turns raw key and pointer events into
 * per-frame static input state for screens to read. Event callbacks only record the latest key
 * code or pointer position. Once per frame, run turns the key into pressed, held and current
 * actions, ticks the current ProgressScreen and clears the one-frame pointer flags. It then
 * repaints and sleeps out the rest of the frame. paint draws whatever screen setScreen installed,
 * and visibility changes pause painting and drop key state.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Raw codes of the soft keys; both key mappers turn these into 99 (left) and 98 (right).
	 */
	public static int keyLeftSoft = -6;

	public static int keyRightSoft = -7;

	/**
	 * Frame length in milliseconds: 100 gives about ten frames per second when frames finish
	 * early.
	 */
	private static int frameInterval = 100;

	private static ProgressScreen currentScreen;

	public static short screenWidth;

	public static short screenHeight;

	public static short initialScreenHeight;

	public static boolean paused;

	public static boolean stopped;

	public static boolean needsRepaint;

	public static boolean ready;

	public static MIDlet midlet;

	public static Graphics graphics;

	public static long frameStartTime;

	public static long frameElapsed;

	public static int frameCount;

	public static boolean skipFrame;

	public static Image backBuffer;

	public static String notice;

	/**
	 * Game action of a key only in the frame it is first seen; otherwise 0.
	 */
	public static int pressedActionSecond;

	public static int pressedAction;

	/**
	 * Action for whatever key code is stored this frame, even if it was not newly pressed.
	 */
	public static int heldAction;

	public static int currentAction;

	public static boolean pointerDown;

	public static boolean pointerHeld;

	public static boolean pointerUp;

	public static int pointerX;

	public static int pointerY;

	public static int lastPointerX;

	public static int lastPointerY;

	public static int pointerContentY = -1;

	public static boolean dragging;

	private static int dragX;

	private static int dragY;

	public static int dragStartX;

	public static int dragStartY;

	public static int prevDragX;

	public static int prevDragY;

	private static int lastKey;

	private static int keyCode;

	public static short repeatCount;

	/**
	 * 构造函数
	 * 
	 * @param midlet
	 */
	public GameCanvas(MIDlet midlet) {
		// The height is read before full-screen mode is set, so sizeChanged can tell whether the
		// size has been updated since.
		initialScreenHeight = (short) getHeight();
		setFullScreenMode(true);
		screenWidth = (short) getWidth();
		screenHeight = (short) getHeight();
	}

	public final void run() {
		while (!stopped) {
			frameCount++;
			try {
				frameStartTime = System.currentTimeMillis();
				pressedAction = 0;
				pressedActionSecond = 0;
				heldAction = 0;
				currentAction = 0;
				// keyCode is read once, so the whole frame uses one value even if keyPressed runs
				// meanwhile.
				int key = keyCode;
				if (lastKey != key) {
					lastKey = key;
					pressedAction = mapKey(key);
					repeatCount = 0;
				} else if (key != 0) {
					repeatCount += 1;
				} else {
					repeatCount = 0;
				}
				currentAction = mapKey(key);
				heldAction = toGameAction(key);
				if (pressedAction != 0) {
					pressedActionSecond = toGameAction(key);
				} else {
					pressedActionSecond = 0;
				}
				// Both key values are cleared each frame, so a key is consumed once unless
				// keyPressed fires again; a key pressed since it was read stays for the next frame.
				lastKey = 0;
				synchronized (this) {
					if (keyCode == key) {
						keyCode = 0;
					}
				}
				if (GameCanvas.currentScreen != null) {
					currentScreen.tick();
				}
				// Pointer press and release flags are cleared right after the tick, so a screen
				// sees each one for one frame only.
				if (pointerDown) {
					pointerDown = false;
				}
				if (pointerUp) {
					pointerUp = false;
				}

				// While paused, the loop still ticks the screen but skips painting.
				if (!paused) {
					repaint();
					serviceRepaints();
				}
				frameElapsed = System.currentTimeMillis();
				frameElapsed -= frameStartTime;
				// Sleeps the rest of the frame, e.g. 30 ms of work gives a 70 ms sleep; longer
				// frames do not sleep.
				if (frameElapsed < frameInterval) {
					Util.sleep(frameInterval - frameElapsed);
				}
				// Measured again so frameElapsed includes the sleep.
				frameElapsed = System.currentTimeMillis() - frameStartTime;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void setScreen(ProgressScreen screen) {
		GameCanvas.currentScreen = screen;
	}

	protected final void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		// Takes the new size only while screenHeight still equals the height read before
		// full-screen mode; once they differ, later changes are ignored.
		if (initialScreenHeight == screenHeight) {
			screenHeight = (short) newHeight;
			screenWidth = (short) newWidth;
		}
	}

	public final void paint(Graphics g) {
		if (paused) {
			return;
		}
		if (currentScreen == null) {
			return;
		}
		graphics = g;
		backBuffer = null;
		currentScreen.paint(g);
		// A black two-line notice is drawn at y 20 and 40 over the screen whenever callingLineId
		// is set and not empty.
		if (GameCenterCanvas.callingLineId != null
				&& !GameCenterCanvas.callingLineId.equals("")) {
			graphics.setColor(0);
			graphics.drawString("去掉测试号码设置接口后", 0, 20, 0);
			graphics.drawString("此提示自动消失", 0, 40, 0);
		}
	}

	/**
	 * Clearing the key state means a key held while hidden does not fire when the canvas returns.
	 */
	public final void hideNotify() {
		paused = true;
		currentAction = 0;
		lastKey = 0;
		keyCode = 0;
	}

	public final void showNotify() {
		paused = false;
		currentAction = 0;
		lastKey = 0;
		keyCode = 0;
	}

	public final synchronized void keyPressed(int key) {
		keyCode = key;
	}

	/**
	 * The soft keys map to 99 (left) and 98 (right); other keys map to MIDP game actions.
	 */
	private int toGameAction(int key) {
		int gameAction;
		if (key == 0) {
			return 0;
		}
		if (key == keyRightSoft) {
			return 98;
		}
		if (key == keyLeftSoft) {
			return 99;
		}
		gameAction = getGameAction(key);
		return gameAction;
	}

	public final void keyRepeated(int key) {
	}

	public final void keyReleased(int key) {
		// Only the key currently stored is cleared, so releasing an older key keeps a newer press.
		if (key == keyCode) {
			keyCode = 0;
			lastKey = 0;
		}
	}

	/**
	 * Same mapping as toGameAction: 0 stays 0, the soft keys give 98 and 99, and any other key
	 * goes through getGameAction.
	 */
	private int mapKey(int key) {
		int gameAction;
		if (key == 0) {
			return 0;
		}
		if (key == keyRightSoft) {
			return 98;
		}
		if (key == keyLeftSoft) {
			return 99;
		}
		gameAction = getGameAction(key);
		return gameAction;
	}

	protected final void pointerPressed(int x, int y) {
		pointerDown = true;
		pointerHeld = true;
		pointerX = x;
		pointerY = y;
		lastPointerX = pointerX;
		lastPointerY = pointerY;
		Util.log(new StringBuffer(")))pressed... x:").append(
				pointerX).append(" y:").append(pointerY).toString());
	}

	protected final void pointerReleased(int x, int y) {
		pointerUp = true;
		pointerHeld = false;
		// A release that ends a drag clears pointerUp, so screens do not treat it as a tap.
		if (dragging) {
			dragging = false;
			pointerUp = false;
		} 
		Util.log(new StringBuffer("released... x:").append(x).append(" y:")
				.append(y).toString());
		pointerX = x;
		pointerY = y;
		lastPointerX = pointerX;
		lastPointerY = pointerY;
	}

	protected final void pointerDragged(int x, int y) {

		// On the first drag event, the drag starts from the last press position.
		if (!dragging) {
			dragStartX = lastPointerX;
			dragStartY = lastPointerY;
			prevDragX = dragStartX;
			prevDragY = dragStartY;
			Util.log(new StringBuffer(")))dragStartX... x:")
					.append(dragStartX).append(" dragStartY:")
					.append(dragStartY).append(" pointX:")
					.append(pointerX).append("  pointY:")
					.append(pointerY).toString());
		} else {
			prevDragX = dragX;
			prevDragY = dragY;
		}
		dragX = x;
		dragY = y;
		// Dragging begins only once Util.withinDistance with 15 reports the pointer away from the
		// press point.
		if (!dragging) {
			if (!Util.withinDistance(dragX, dragY, lastPointerX, lastPointerY,
					15)) {
				dragging = true;
			}
		} 
		// Every drag event is passed on to ProgressScreen, including those before the threshold is
		// crossed.
		ProgressScreen.onPointerDragged();
	}
}
