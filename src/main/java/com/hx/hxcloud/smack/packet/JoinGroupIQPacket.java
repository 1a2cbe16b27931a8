/*
 * An IQ that carries a group id and a user id as nested child elements of its query. Both values
 * are read only when the stanza is serialized, so the setters must be called before the packet is
 * sent.
 */
package com.hx.hxcloud.smack.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Adds a user to a group room, written as
 * &lt;query xmlns="imcrm:group:addgrouproommember"&gt;&lt;groupId&gt;..&lt;/groupId&gt;&lt;userId&gt;..&lt;/userId&gt;&lt;/query&gt;.
 * Unset values are left out.
 */
public class JoinGroupIQPacket extends IQ {

    private String groupId;
    private String userId;

    public JoinGroupIQPacket(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the start tag of the child element, so the two values below are written as nested
        // elements rather than attributes.
        xml.rightAngleBracket();
        xml.optElement("groupId", groupId);
        xml.optElement("userId", userId);
        return xml;
    }
}
