/*
 * Holds the signed-in user's profile and game standing. Most strings start empty and the signature
 * starts as "开心"; userId, sessionToken and profilePictureUrl start null.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class UserInfo {
	public String userId;

	public String sessionToken;

	public String userName;

	public String province;

	public String city;

	public String profilePictureUrl;

	public String signature;

	private String gameName;

	public int score;

	public int rank;

	public String gameFeint;

	public Image profilePicture = null;
	public String time = "";

	public UserInfo() {
		userId = null;
		sessionToken = null;
		userName = "";
		province = "";
		city = "";
		signature = "开心";
		gameName = "";
		gameFeint = "";
	}

	/**
	 * Builds a one-line debug summary; the achievement and online values are fixed at 0 and false.
	 */
	public final String toString() {
		return new StringBuffer("User name ").append(userName).append(
				" province ").append(province).append("  city ").append(city)
				.append(" profilePictureUrl  ").append(profilePictureUrl)
				.append(" sig ").append(signature).append(" gameName ").append(
						gameName).append(" achieve ").append(0)
				.append(" score ").append(score).append(" rank ")
				.append(rank).append(" online ").append(false).append(
						"  gameFeint ").append(gameFeint).toString();
	}
}
