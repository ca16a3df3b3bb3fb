/*
 * Registers automatically when no user is set. If a user exists afterwards, it loads module
 * availability and builds the home page into canvas.homeScreen.
 */
package app.game;

/**
 * 首页加载线程。
 * 在后台线程中自动注册并加载首页。
 * 注册成功后创建首页DynamicsPage。
 */
final class MainPageLoader extends Thread {

    /** 主画布引用 */
    private GameCenterCanvas canvas;

    /**
     * 构造首页加载线程。
     *
     * @param canvas 主画布
     */
    MainPageLoader(GameCenterCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * 线程入口：自动注册、加载模块数据、创建首页。
     */
    public final void run() {
        // 自动注册
        if (GameCenterCanvas.currentUser == null)
            GameCenterCanvas.autoRegisterWithRetry();

        // Rechecked because registration can fail; with no user, only the loading indicator is
        // hidden here.
        if (GameCenterCanvas.currentUser != null) {
            // 加载模块可用性数据
            GameCenterCanvas.loadModulesEnabled();
            Util.log("before new CM_Base_Main_Page");
            canvas.homeScreen = new DynamicsPage();
            Util.log("after new CM_Base_Main_Page");
        } else {
            GameCenterCanvas.hideLoading();
        }
    }
}
