package com.hx.hxcloud.smack.packet;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jxmpp.jid.Jid;

/**
 * A message stanza written as &lt;message type=.. to=.. from=.. id=..&gt; with subject, body and
 * the added extensions. Smack's own Message is final, so this one extends Stanza.
 */
public class MessagePacket extends Stanza {

    public enum Type {
        chat,
        groupchat
    }

    private final Type type;
    private String namespace;
    private String subject;
    private String body;

    public MessagePacket(Jid to, Type type) {
        setTo(to);
        this.type = type;
    }

    /**
     * Written as the xmlns attribute of the message element; none is written while unset.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setmFrom(Jid from) {
        setFrom(from);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("message");
        xml.optAttribute("xmlns", namespace);
        addCommonAttributes(xml);
        xml.optAttribute("type", type);
        xml.rightAngleBracket();
        xml.optElement("subject", subject);
        xml.optElement("body", body);
        appendErrorIfExists(xml);
        xml.append(getExtensionsXML());
        xml.closeElement("message");
        return xml;
    }

    @Override
    public String toString() {
        return toXML().toString();
    }
}
