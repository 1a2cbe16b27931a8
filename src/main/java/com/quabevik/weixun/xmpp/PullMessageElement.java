/*
 * Builds the pullMessageArgs element of a message-list request: each setter stores one request
 * parameter as an attribute, and write emits an element carrying only those attributes.
 * QueryElement nests it inside its query element.
 */
package com.quabevik.weixun.xmpp;

import com.quabevik.xml.XmlWriter;

import java.io.IOException;

public class PullMessageElement extends AbsElement{
	
	public void setUerId(String uerId){
		addAttribute("userId", uerId);
	}
	public void setTargetId(String targetId){
		addAttribute("targetId", targetId);
	}
	public void setChatType(String chatType){
		addAttribute("chatType", chatType);
	}
	/**
	 * The page number goes out under the attribute name pageNo as its decimal string, so 1 becomes
	 * "1".
	 */
	public void setPageNumber(int pageNumber){
		addAttribute("pageNo", String.valueOf(pageNumber));
	}
	public void setPageSize(int pageSize){
		addAttribute("pageSize", String.valueOf(pageSize));;
	}
	@Override
	public void write(XmlWriter writer) {
		try {
			writer.element("pullMessageArgs");
			writeAttrs(writer);
			writer.pop();
		} catch (IOException e) {
			throw new SerializationException(e);
		}
	}
	
}
