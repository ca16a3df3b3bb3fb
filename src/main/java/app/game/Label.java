/*
 * Holds one feed entry's text, which starts as an empty string.
 */
package app.game;

public final class Label {
	public String text = "";
}
