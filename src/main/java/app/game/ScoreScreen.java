/*
 * A menu screen that lists one page of challenge standings. The constructor fetches the page for
 * levelResponse's challenge, builds a two-line row per entry, adds paging controls or an empty
 * placeholder, and selects the first row. update forwards to the list while it is active, and back
 * sets the canvas's pending state to 3.
 */
package app.game;

import java.util.Vector;

public final class ScoreScreen extends MenuScreen
{

    private int page;
    private int pageSize;
    private int pageCount;
    private int currentPage;
    private ItemList scoreList;
    public static ChallengeInfo levelResponse;
    private Vector scores; // 获取得分列表

    public ScoreScreen()
    {
        page = 1;
        pageSize = 10;
        title2 = "擂台战况";
        mode = 2;
        // levelResponse must be assigned before construction; its challengeId selects the
        // standings.
        scores = GameCenterCanvas.getChallengerSituationList(page, pageSize, levelResponse.challengeId);
        // The page totals are read from GameCenterCanvas after the fetch, and page takes the
        // server's current page.
        pageCount = GameCenterCanvas.totalPages;
        currentPage = GameCenterCanvas.currentPage;
        page = currentPage;
        scoreList = new ItemListScreen();
        scoreList.setWidth(innerWidth);
        // With exhausted set, moving up past the first row deactivates the list.
        scoreList.exhausted = true;
        scoreList.setBounds(innerLeft, innerTop, innerWidth, innerHeight);
        int itemsCount = scores.size();
        for(int i = 0; i < itemsCount; i++)
        {
            UserInfo score = (UserInfo)scores.elementAt(i);
            TextAreaListItem item = new TextAreaListItem();
            item.width = scoreList.innerWidth;
            ChoiceList choiceList = new ChoiceList();
            choiceList.rightPad = 5;
            choiceList.bottomPad = 2;
            choiceList.topPad = 2;
            choiceList.font = Util.smallFont;
            choiceList.clipEnabled = false;
            item.layout(choiceList);
            String text2 = new StringBuffer(String.valueOf(score.rank)).append(". ").append(score.userName).toString();
            // Each row is a small inner list with two lines: "rank. name" and the score.
            choiceList.addLabelWithStyle(text2, 0);
            text2 = new StringBuffer("分数:").append(score.score).toString();
            choiceList.addLabelWithStyle(text2, 0);
            // The inner list stays inactive, so only scoreList takes key input.
            choiceList.active = false;
            choiceList.setSelectedIndex(0);
            item.layout(choiceList);
            scoreList.addItem(item);
            item.layout(choiceList);
        }

        if(scores.size() == 0)
        {
            // With no entries, a single placeholder row sized to the list width is shown instead
            // of paging controls.
            ListItem2 listItem2 = Util.createEmptyItem(scoreList.innerWidth, (byte)(areaWidth / 40));
            scoreList.addItem(listItem2);
        } else
        {
            Util.layoutItems(scoreList, areaWidth, pageCount, currentPage);
        }
        addItem(scoreList);
        scoreList.active = true;
        scoreList.selectFirst();
    }

    public final void update()
    {
        super.update();
        if(scoreList.active)
            scoreList.update();
    }

    public final void onAction(Object obj, int i)
    {
        super.onAction(obj, i);
    }

    public final void onBack()
    {
        GameCenterCanvas.instance.pendingState = 3;
    }

}
