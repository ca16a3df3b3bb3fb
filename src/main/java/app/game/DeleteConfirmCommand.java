/*
 * Confirmation handler that calls confirmDelete on the given detail screen when result is 1 and
 * does nothing otherwise.
 */
package app.game;

/**
 * 删除消息的确认回调。
 */
final class DeleteConfirmCommand extends ConfirmScreen
{
    private MessageDetailScreen screen;

    DeleteConfirmCommand(MessageDetailScreen screen)
    {
        this.screen = screen;
    }

    public void onResult()
    {
        if (result == 1)
        {
            screen.confirmDelete();
        }
    }
}
