package app.game;

import java.util.Vector;

/**
 * 列表项。
 */
public final class ListItem {

    /** 列表项显示标签 */
    public String label;

    /** 列表项子级选项 */
    public Vector options;

    /** 关联的操作标识 */
    public String action;

    /** 操作关联的值 */
    public String value = "0";
}
