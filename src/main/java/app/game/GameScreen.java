/*
 * Menu screen whose frame draws only the content and the right soft key. Its key handler leaves to
 * the display on action 98 and passes every other action to the base handler.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏内页面类。
 * 绘制页面内容与右软键；按键动作为 98 时调用 exitToDisplay。
 */
final class GameScreen extends MenuScreen {

    /**
     * 构造游戏内页面。
     *
     * @param canvas 主画布引用
     */
    GameScreen(GameCenterCanvas canvas) {
        super();
    }

    /**
     * 重写绘制：先绘制页面内容，再绘制右软键。
     */
    public final void paintFrame(Graphics g) {
        paintContent(g);
        paintRightSoftKey(g);
    }

    /**
     * 重写按键处理：按键动作为 98 时退出，否则交由基类处理。
     */
    public final void handleKey() {
        if (GameCanvas.pressedAction == 98)
            GameCenterCanvas.exitToDisplay();
        else
            super.handleKey();
    }
}
