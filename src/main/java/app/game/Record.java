package app.game;

/**
 * Plain holder of a title, content and url.
 */
public final class Record {
	public String title;

	public String content;

	public String url;
}
