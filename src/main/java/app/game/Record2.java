package app.game;

/**
 * 列表项信息记录。
 */
public final class Record2 {

    /** 项名称 */
    public String name;
    /** 数值 */
    public int count;
    /** 文本 */
    public String text = "";
    /** 图片URL */
    public String url;
    /** 详细文本 */
    public String detail = "";
    /** 备注说明文字 */
    public String note = "";
    /** 扩展字段 */
    public String extra;
}
