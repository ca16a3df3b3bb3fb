/*
 * A background thread sends a challenge request built from the settings screen, then hides the
 * loading indicator and handles the reply code. Code "0" stores the challenge id, leaves the game
 * center and opens level "0"; "3001" shows the message through the settings screen's help; any
 * other code shows the message in a box.
 */
package app.game;

final class LoginThread extends Thread
{

    LoginThread(GameSettings gamesettings)
    {
        screen = gamesettings;
    }

    public final void run()
    {
        String s = "0";
        ChallengeInfo challengeinfo = GameCenterCanvas.sponsorChallenge(GameSettings.getExperimentNum(screen), screen.timeItem.text.trim(), GameSettings.targetUserId, s);
        // The loading indicator is hidden before the reply is checked, so it also goes away when
        // no reply comes back.
        GameCenterCanvas.hideLoading();
        if(challengeinfo != null)
            if("0".equals(challengeinfo.code))
            {
                GameCenterCanvas.challengerId = challengeinfo.challengeId;
                GameCenterCanvas.exitToDisplay();
                GameCenterCanvas.challengeLeaderboardId = s;
                Util.log((new StringBuffer("....................levelId:")).append(s).toString());
                GameCenterCanvas.platformCallback.openLevel(s);
            } else
            if("3001".equals(challengeinfo.code))
            {
                GameSettings.showHelp(screen, challengeinfo.message);
            } else
            {
                GameCenterCanvas.showMessageBox(challengeinfo.message);
            }
    }

    private GameSettings screen;
}
