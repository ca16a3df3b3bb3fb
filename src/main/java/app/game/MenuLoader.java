/*
 * Registers when no user is set, then builds a RecommendScreen into canvas.playScreen. If there is
 * still no user, it only hides the loading indicator.
 */
package app.game;

/**
 * 菜单加载线程。
 * 在后台线程中加载推荐内容页面。
 */
final class MenuLoader extends Thread {

    /** 主画布引用 */
    private GameCenterCanvas canvas;

    /**
     * 构造加载线程。
     *
     * @param canvas 主画布
     */
    MenuLoader(GameCenterCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * 线程入口：自动注册、加载推荐页面。
     */
    public final void run() {
        if (GameCenterCanvas.currentUser == null)
            GameCenterCanvas.autoRegisterWithRetry();
        if (GameCenterCanvas.currentUser != null)
            canvas.playScreen = new RecommendScreen();
        else
            GameCenterCanvas.hideLoading();
    }
}
