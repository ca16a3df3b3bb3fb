package app.game;

import java.util.Vector;

/**
 * 客户端菜单项。
 */
public final class ListItem {

    /** 菜单名称 */
    public String menuName;

    /** 菜单参数（Record） */
    public Vector params;

    /** 关联的操作标识 */
    public String action;

    /** 是否弹出提示框："1" 是，默认 "0" */
    public String promptDialog = "0";
}
