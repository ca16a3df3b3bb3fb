/*
 * Callback that passes a sending object and an integer action code.
 */
package app.game;

public interface ActionListener {
	public void onAction(Object obj, int action);
}
