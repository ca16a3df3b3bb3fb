package app.game;

/**
 * 游戏信息（推荐游戏或用户的游戏）。
 */
public final class RecordInfo {
    /** 游戏名称 */
    public String title = "";
    /** 游戏图标URL */
    public String imageUrl = "";
    /** 在玩人数 */
    public String playerCount = "";
    /** 下载地址 */
    public String downloadUrl = "";
}
