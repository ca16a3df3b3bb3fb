package app.game;

/**
 * Profile data; signature, province and city default to empty strings, so they are never null.
 */
public final class ProfileInfo {

	public String openId;

	public String nickname;

	public String signature;

	public String province;

	public String city;

	public int level;

	public ProfileInfo() {
		signature = "";
		province ="";
		 city ="";
		 
	}
}
