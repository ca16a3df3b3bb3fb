package app.game;

/**
 * 排行榜节点或关卡信息。
 */
public final class ItemInfo {
    /** 排行榜（关卡）ID */
    public String rankType = "";
    /** 名称 */
    public String title = "";
    /** 上级排行榜ID，"-1" 为顶层 */
    public String parent = "";
    /** 排行榜类型 */
    public String rankPeriod = "";
}
