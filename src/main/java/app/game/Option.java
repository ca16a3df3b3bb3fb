package app.game;

/**
 * 列表选项条目类。
 * 提供：标签(label)、值(value)、提示(hint)、序号(index)、选中状态(selected)。
 */
public final class Option {

    /** 选项标签文字 */
    public String label = "";
    /** 选项数据值 */
    public String value = "";
    /** 提示文字 */
    public String hint = "";
    /** 选项序号 */
    public int index;
    /** 是否被选中 */
    public boolean selected;
}
