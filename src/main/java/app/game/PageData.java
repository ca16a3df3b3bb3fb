package app.game;

import java.util.Vector;

/**
 * 页面数据模型。
 */
public final class PageData {

    /** 页面标题 */
    public String title;
    /** 页面正文 */
    public String content;

    /** 跳转链接 */
    public String link;
    /** 页面图片URL */
    public String imageUrl;

    /** 页面列表项 */
    public Vector items;

    /** 当前页码（字符串形式） */
    public String pageNumber = "0";
    /** 上一页的页面ID */
    public String prevPageId;
    /** 下一页的页面ID */
    public String nextPageId;
}
