/*
 * Runs on its own thread. It fetches the current result page, replaces resultList with a rebuilt
 * one, focuses its first row and hides the loading indicator that reloadResults showed.
 */
package app.game;

/**
 * Background loader to refresh the search results list.
 */
final class SearchResultReloader extends Thread {

    private SearchResultScreen owner;

    SearchResultReloader(SearchResultScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        SearchResultScreen.refreshResults(this.owner);
        this.owner.children.removeElement(this.owner.resultList);
        SearchResultScreen.rebuildResults(this.owner);
        this.owner.addItem(this.owner.resultList);
        this.owner.resultList.active = true;
        this.owner.resultList.selectFirst();
        GameCenterCanvas.hideLoading();
    }
}
