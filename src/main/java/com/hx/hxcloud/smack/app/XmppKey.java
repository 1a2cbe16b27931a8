/*
 * Gathers string constants for XMPP login credentials, message fields, offline-pull counters, and
 * action names for chat, group chat, login, relogin, logout, state, chat-room and member-info
 * broadcasts. It holds only constants, so every party using them must agree on the exact strings.
 */
package com.hx.hxcloud.smack.app;

public class XmppKey {

	//基础key
	public static final String KEY_USERNAME = "login_username";
	public static final String KEY_PASSWORD = "login_password";

	/**
	 * Key names for a message's text, sender, sound, image and local sound entries.
	 */
	public static final String KEY_BODY = "body";
	public static final String KEY_FROM = "from";
	public static final String KEY_SOUND= "sound";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_LOCAL_SOUND = "local_sound";

	public static final String KEY_XML = "xml";
	public static final String KEY_SUBJECT="subject";
	public static final String KEY_TO = "to";
	//从服务器获取用户信息
	public static final String KEY_USER_INFO="user_info";

	//拉取离线消息
	public static final String KEY_PULL_MESSAGE_INFO="pull_message";

	/**
	 * This counter key's value carries a key_ prefix, while the group and chat counter values
	 * below do not.
	 */
	public static final String KEY_PULL_NOTICE_MESSAGE_NUM = "key_pull_notice_message_num";
	public static final String KEY_PULL_GROUP_CHAT_MESSAGE_NUM = "pull_group_message";

	/**
	 * Same value as KEY_PULL_MESSAGE_INFO, so anything keyed by strings treats these two constants
	 * as one key.
	 */
	public static final String KEY_PULL_CHAT_MESSAGE_NUM = "pull_message";

	public static final String KEY_READING_REPORT_NUM="key_reading_report_num";

	//发送消息广播
	public static final String ACTION_CHAT = "com.xmpp.action_chat";
	//发送群消息广播
	public static final String ACTION_GROUP_CHAT="com.xmpp.action_group_chat";
	//查询群聊记录的广播
	public static final String ACTION_INQUIRY_CHAT = "com.xmpp.action_inquiry_group_chat";
	//登录广播
	public static final String ACTION_LOGIN = "com.xmpp.action_login";
	//从服务器拉取离线消息广播
	public static final String ACTION_PULL_SESSION_LIST_INFO="com.xmpp.action_pull_session_list_info";
	//重连广播
	public static final String ACTION_RE_LOGIN = "com.xmpp.action_re_login";
	//登出广播
	public static final String ACTION_LOGOUT = "com.xmpp.action_logout";
	//获取状态广播
	public static final String ACTION_STATE_CHANGGE = "com.xmpp.action_state_change";
	//退出群聊广播
	public static final String ACTION_QUIT_CHATROOM = "com.xmpp.action_quit_chat_room";
	//加入群聊广播
	public static final String ACTION_JOIN_CHATROOM = "com.xmpp.action_join_chat_room";
	//群聊的时候获取群成员的昵称
	public static final String ACTION_GROUP_MEMBER_INFO = "com.xmpp.action_group_member_info";
	//群聊的时候获取群成员的全部信息
	public static final String ACTION_GROUP_MEMBER_ALL_INFO = "com.xmpp.action_group_member_all_info";
	//该activity走完OnResumed之后发布的广播
	public static final String ACTION_ONRESUME = "com.xmpp.action_onresume";

	public static final String ACTION_CHAT_INFO = "com.xmpp.action_chat_info";

    /**
     * Unlike the rest, these two are not final, so they are not compile-time constants and can be
     * reassigned at runtime. Their values also lack the com.xmpp. prefix used by the other
     * actions.
     */
    public static String ACTION_CLOSE_SERVICE = "action_close_smack_service";
	public static String ACTION_CONVERSTATION_DEL = "action_converstation_del";
}
