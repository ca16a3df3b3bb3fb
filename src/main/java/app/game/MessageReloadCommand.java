/*
 * Confirmation handler that, on result 1, calls MessageScreen.deleteSelected with the screen and
 * MessageScreen.selectedMessage; other results do nothing.
 */
package app.game;

/**
 * 删除信息的确认回调。
 */
final class MessageReloadCommand extends ConfirmScreen
{
    private MessageScreen screen;

    MessageReloadCommand(MessageScreen screen)
    {
        this.screen = screen;
    }

    public void onResult()
    {
        if (result == 1)
        {
            MessageScreen.deleteSelected(screen, MessageScreen.selectedMessage);
        }
    }
}
