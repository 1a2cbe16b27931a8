/*
 * Reads a chat-history query reply: the query's xmlns and the raw JSON text of its messagesJson
 * child, both exposed through getters.
 */
package com.hx.hxcloud.smack.element;

import com.quabevik.weixun.xmpp.XmppSession;

import com.quabevik.xml.XmlReader;
import com.quabevik.xml.XmlWriter;

public class ChatHistoryElement extends com.hx.hxcloud.smack.xmlreader.IQElement{
    private String mMessageJson;
    private String mQueryXmlns;
    private XmppSession mElement;

    public ChatHistoryElement() {
        super();
    }

    public ChatHistoryElement(XmppSession session) {
    }

    public String getMessageJson() {
        return mMessageJson;
    }

    public String getQueryXmlns() {
        return mQueryXmlns;
    }

    @Override
    protected void parseChild(XmlReader.Element parser) {
        // Accepts either the query element itself or its parent, descending one level in the
        // second case.
        if (!parser.getName().equals("query")){
            parser = parser.getChild("query");
        }
         mQueryXmlns = parser.getAttributeOrDefault("xmlns","");
        XmlReader.Element messageJson = parser.getChild("messagesJson");
        // If messagesJson is absent, the JSON field stays null.
        if (messageJson != null){
            mMessageJson = messageJson.getText();
        }
    }

    @Override
    protected void writeExtras(XmlWriter writer) {
        throw null;
    }
}
