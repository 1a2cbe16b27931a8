/*
 * An IQ that asks to remove one member from a group, naming the member by login name rather than
 * by user id. Both values are read only at serialization, so they must be set before sending.
 */
package com.hx.hxcloud.smack.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Removes a user from a group room, written as
 * &lt;query xmlns="imcrm:group:delgrouproommember"&gt;&lt;groupId&gt;..&lt;/groupId&gt;&lt;userLoginName&gt;..&lt;/userLoginName&gt;&lt;/query&gt;.
 * Unset values are left out.
 */
public class QuitGroupIQPacket extends IQ {

    private String groupId;
    private String userLoginName;

    public QuitGroupIQPacket(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the child element's start tag, so both values are written as nested elements.
        xml.rightAngleBracket();
        xml.optElement("groupId", groupId);
        xml.optElement("userLoginName", userLoginName);
        return xml;
    }
}
