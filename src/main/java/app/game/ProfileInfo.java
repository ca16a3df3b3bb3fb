package app.game;

/**
 * A message: its id, the sender's id and name, the content, the date and the status (1 for a new
 * message, 0 once opened); sender, content and date default to empty strings, so they are never
 * null.
 */
public final class ProfileInfo {

	public String id;

	public String senderId;

	public String sender;

	public String content;

	public String date;

	public int status;

	public ProfileInfo() {
		sender = "";
		content ="";
		 date ="";
		 
	}
}
