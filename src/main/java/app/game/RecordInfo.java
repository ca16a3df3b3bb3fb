package app.game;

/**
 * 记录信息实体类。
 */
public final class RecordInfo {
    /** 记录键名 */
    public String key = "";
    /** 记录值 */
    public String value = "";
    /** 记录类型 */
    public String type = "";
    /** 附加文字 */
    public String extra = "";
}
