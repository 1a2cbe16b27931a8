/*
 * Reads a message-list query result: parse copies the xmlns attribute and the text of the
 * messagesJson child into fields, which the getters then return.
 */
package com.quabevik.weixun.xmpp.read;

import com.quabevik.xml.XmlReader;

public class QueryElementParser implements IElementParser {
	
	private static final String MESSAGE_JSON = "messagesJson" ;
	private String xmlns;
	private String messageJson;
	
	public String getXmlns() {
		return xmlns;
	}
	public String getMessageJson() {
		return messageJson;
	}

	@Override
	public boolean parse(XmlReader.Element element) {
		xmlns = element.getAttribute("xmlns");
		messageJson = element.getChildByName(MESSAGE_JSON).getText();
		return true;
	}

}
