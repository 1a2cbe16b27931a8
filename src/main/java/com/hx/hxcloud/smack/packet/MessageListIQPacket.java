/*
 * An IQ whose child element holds one history-page request as the attributes of a single empty
 * pullMessageArgs element. All five values are kept as strings, so callers convert numbers such as
 * the page number and page size before setting them.
 */
package com.hx.hxcloud.smack.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the server for one page of chat history, written as
 * &lt;query xmlns="imcrm:message:messagelist"&gt;&lt;pullMessageArgs userId=".." targetId=".."
 * chatType=".." pageNo=".." pageSize=".."/&gt;&lt;/query&gt;. Unset values are left out.
 */
public class MessageListIQPacket extends IQ {

    private String chatType;
    private String userId;
    private String targetId;
    private String pageNo;
    private String pageSize;

    public MessageListIQPacket(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Ends the start tag of the outer element, so pullMessageArgs is written inside it.
        xml.rightAngleBracket();
        // Half-open so the optional attributes can follow, and closeEmptyElement ends it as a
        // self-closing tag. For example, only pageNo and pageSize set gives pullMessageArgs
        // pageNo="2" pageSize="20" with no other attributes.
        xml.halfOpenElement("pullMessageArgs");
        xml.optAttribute("userId", userId);
        xml.optAttribute("targetId", targetId);
        xml.optAttribute("chatType", chatType);
        xml.optAttribute("pageNo", pageNo);
        xml.optAttribute("pageSize", pageSize);
        xml.closeEmptyElement();
        return xml;
    }
}
