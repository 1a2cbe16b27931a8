/*
 * Defines string key constants for an account name, a password, an auto-reconnect setting and four
 * default URL entries, with no logic.
 */
package com.hx.hxcloud.smack.app;

public class PreferenceConstants {
	public static final String ACCOUNT = "user_name";
	public static final String PASSWORD = "passwd";
	public static final String AUTO_RECONNECT = "auto_reconnect";
	public static final String URL_DOC_DEF = "url_doc_def";
	public static final String URL_SNS_DEF = "url_sns_def";
	public static final String URL_USER_DEF = "url_userplatform_def";
	public static final String URL_MOM_DEF = "url_mom_def";
}
