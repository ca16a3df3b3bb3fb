package app.game;

/**
 * One parameter of a setting or client menu: its name, its caption (cname) and its value.
 */
public final class Record {
	public String name;

	public String caption;

	public String value;
}
