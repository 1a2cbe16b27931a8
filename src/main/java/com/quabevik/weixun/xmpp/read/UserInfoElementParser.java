/*
 * Reads a userInfo element back into fields, looking up children by the same tag constants that
 * UserInfoElement writes, and shows them through toString.
 */
package com.quabevik.weixun.xmpp.read;

import com.quabevik.weixun.xmpp.UserInfoElement;
import com.quabevik.xml.XmlReader;

public class UserInfoElementParser implements IElementParser {
	
	private String xmlns;
	private String avatar;
	private String type;
	private String other;
	private String name;
	
	public String getName() {
		return name;
	}
	public String getXmlns() {
		return xmlns;
	}
	public String getHeadIconUrl(){
		return avatar;
	}
	public String getType(){
		return type;
	}
	public String getOther(){
		return other;
	}

	@Override
	public boolean parse(XmlReader.Element element) {
		xmlns = element.getAttribute("xmlns");
		name = element.getChildByName(UserInfoElement.NAME).getText();
		avatar = element.getChildByName(UserInfoElement.AVATAR).getText();
		type = element.getChildByName(UserInfoElement.TYPE).getText();
		other = element.getChildByName(UserInfoElement.OTHER).getText();
		return true;
	}

	@Override
	public String toString() {
		return "UserInfoElementParser [xmlns=" + xmlns + ", avatar=" + avatar
				+ ", type=" + type + ", other=" + other + ", name=" + name
				+ "]";
	}
	
	
}
