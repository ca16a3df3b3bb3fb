package app.game;

/**
 * 物品信息类。
 */
public final class ItemInfo {
    /** 物品ID */
    public String id = "";
    /** 物品名称 */
    public String name = "";
    /** 物品图标路径 */
    public String iconPath = "";
    /** 物品描述 */
    public String description = "";
}
