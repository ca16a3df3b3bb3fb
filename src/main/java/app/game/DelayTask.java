/*
 * Handles the answer to a confirm dialog. A result of 1 sets the game-center canvas's pending
 * state to 3; any other result pauses the calling thread for 600 ms.
 */
package app.game;

final class DelayTask extends ConfirmScreen
{

    DelayTask(GameSettings gamesettings)
    {
    }

    public final void onResult()
    {
        if(result == 1)
        {
            GameCenterCanvas.instance.pendingState = 3;
            return;
        }
        try
        {
            Thread.sleep(600L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }
}
