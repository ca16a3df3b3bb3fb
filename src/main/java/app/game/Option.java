package app.game;

/**
 * 成就条目：标题、描述、解锁日期、点数、是否已解锁。
 */
public final class Option {

    /** 成就标题 */
    public String title = "";
    /** 成就描述 */
    public String text = "";
    /** 解锁日期 */
    public String unlockDate = "";
    /** 成就点数 */
    public int points;
    /** 是否已解锁 */
    public boolean unlocked;
}
