package app.game;

/**
 * 挑战信息记录（发起挑战的结果，或挑战列表中的一项）。
 */
public final class ChallengeInfo {

    /** 挑战说明文字 */
    public String name;
    /** 挑战类型：0 = 待应战，5 = 可参加/查看 */
    public int status;
    /** 服务器消息 */
    public String message = "";
    /** 关卡（排行榜）ID */
    public String levelId;
    /** 结果码："0" 成功，"3001" 需查看挑战 */
    public String code = "";
    /** 发起者UID */
    public String challengerUid = "";
    /** 挑战ID */
    public String challengeId;
}
