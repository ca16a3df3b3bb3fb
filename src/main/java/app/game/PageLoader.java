/*
 * Builds one screen on a background thread. The constructor shows the loading indicator and starts
 * the thread itself. run maps the screen ID to a new screen object, makes it current and then
 * hides the indicator.
 */
package app.game;

/**
 * 页面加载线程。
 * 在后台线程中加载指定页面。
 * 加载前显示加载提示，加载完成后隐藏提示。
 */
final class PageLoader extends Thread {

    /** 目标页面ID */
    private byte screenId;

    /** 主画布引用 */
    private GameCenterCanvas canvas;

    /**
     * 构造加载线程并立即启动。
     *
     * @param canvas 主画布
     * @param screen 目标页面ID
     */
    public PageLoader(GameCenterCanvas canvas, byte screen) {
        this.canvas = canvas;
        this.screenId = screen;
        // Shown before start so the indicator is already visible when run begins; callers must not
        // call start again, since a Thread can start only once.
        GameCenterCanvas.showLoading();
        this.start();
    }

    /**
     * 线程入口：根据页面ID创建并设置当前页面。
     */
    public final void run() {
        try {
            // IDs without a case, such as 4 or 9, set no screen, yet run still reaches
            // hideLoading, so the current screen stays and the indicator is removed.
            switch (screenId) {
                case 0:
                    GameCenterCanvas.setCurrentScreen(new DynamicsPage());
                    break;
                case 1:
                    GameCenterCanvas.setCurrentScreen(new RankScreen());
                    break;
                case 2:
                    GameCenterCanvas.setCurrentScreen(new AchievementPage());
                    break;
                case 3:
                    GameCenterCanvas.setCurrentScreen(new ChallengeScreen());
                    break;
                case 5:
                    GameCenterCanvas.setCurrentScreen(new FriendsScreen());
                    break;
                case 6:
                    GameCenterCanvas.setCurrentScreen(new MessageScreen());
                    break;
                case 7:
                    GameCenterCanvas.setCurrentScreen(new RecommendScreen());
                    break;
                case 8:
                    GameCenterCanvas.setCurrentScreen(new AccountSettingScreen());
                    break;
                case 10:
                    GameCenterCanvas.setCurrentScreen(new SharingScreen());
                    break;
                case 11:
                    GameCenterCanvas.setCurrentScreen(new RankPageScreen());
                    break;
                case 12:
                    GameCenterCanvas.setCurrentScreen(new RankingScreen());
                    break;
                case 32:
                    GameCenterCanvas.setCurrentScreen(new GameSettings());
                    break;

                case 53:
                    GameCenterCanvas.setCurrentScreen(new SearchResultScreen());
                    break;
                case 111:
                    GameCenterCanvas.setCurrentScreen(new FriendHomeScreen());
                    break;
                case 112:
                    GameCenterCanvas.setCurrentScreen(new ScoreScreen());
                    break;
            }
        } catch (Exception e) {
            // A constructor that throws skips setCurrentScreen, so the previous screen stays
            // current and a message box reports the failure; an Error is not caught here.
            GameCenterCanvas.showMessageBox("页面加载失败,请重试");
            e.printStackTrace();
        }
        // Runs after both success and a caught Exception, pairing with the showLoading call in the
        // constructor.
        GameCenterCanvas.hideLoading();
    }
}
