package app.game;

import java.util.Vector;

/**
 * 用户设置项（设置类型、同步设置或配置详情）。
 */
public final class PageData {

    /** 页面标题 */
    public String title;
    /** 配置值 */
    public String configValue;

    /** 请求路径 */
    public String requestPath;
    /** 配置名称 */
    public String configName;

    /** 参数列表（Record） */
    public Vector params;

    /** 是否弹出提示框："1" 是，默认 "0" */
    public String promptDialog = "0";
    /** 配置ID */
    public String configId;
    /** 操作标识 */
    public String action;
}
