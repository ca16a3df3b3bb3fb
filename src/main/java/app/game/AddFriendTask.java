package app.game;

/**
 * Background task that stores the entered search terms and switches to the
 * search result screen.
 */
final class AddFriendTask extends Thread {

    private AddFriendScreen owner;

    AddFriendTask(AddFriendScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // A missing field text becomes an empty string, so the search always gets non-null terms.
        String name = owner.nameField.text != null ? owner.nameField.text.trim() : "";
        if (name == null) {
            name = "";
        }

        String phone = owner.phoneField.text != null ? owner.phoneField.text.trim() : "";

        SearchResultScreen.setSearchParams(name, phone);
        
        GameCenterCanvas.instance.pendingState = 53;
        GameCenterCanvas.hideLoading();
    }
}
