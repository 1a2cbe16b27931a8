/*
 * Parses a chat message element: the base parse runs first, then the body, avatar, name, type,
 * subject and userId child texts are copied into fields. Body and subject have two read paths:
 * getBody and getSubject read the base attribute map, while getmBody and getmSubject return the
 * parsed child text.
 */
package com.hx.hxcloud.smack.element;

import com.quabevik.xml.XmlReader;
import com.quabevik.xml.XmlWriter;

public class MessageEle extends com.hx.hxcloud.smack.xmlreader.IQElement {
    private String mBody;
    private String mAVATAR;
    private String mName;
    private String mType;
    private String mSubject;
    private String mUserId;

    public String getBody() {
        return (String) getAttributeMap().get("body");
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getSubject() {
        return (String) getAttributeMap().get("subject");
    }

    public String getmSubject() {
        return mSubject;
    }

    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getmAVATAR() {
        return mAVATAR;
    }

    public void setmAVATAR(String mAVATAR) {
        this.mAVATAR = mAVATAR;
    }

    public String getmBody() {
        return mBody;
    }

    public void setmBody(String mBody) {
        this.mBody = mBody;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmUserId() {
        return mUserId;
    }
    /**
     * Writes the same field as setmSubject, so whichever call comes later wins.
     */
    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    @Override
    public boolean parse(XmlReader.Element parser) {
        // Base parsing runs before child extraction; its result is ignored, and this method
        // returns true regardless.
        super.parse(parser);
        if (parser.findChild("body") != null) {
            mBody = parser.findChild("body").getText();
        }
        if (parser.findChild("avatar") != null) {
            mAVATAR = parser.findChild("avatar").getText();
        }
        // Name is the one required child: without it findChild gives null and getText throws,
        // while every other absent child leaves its field unchanged.
        mName = parser.findChild("name").getText();
        if (parser.findChild("type") != null) {
            mType = parser.findChild("type").getText();
        }
        if (parser.findChild("subject") != null) {
            mSubject = parser.findChild("subject").getText();
        }
        if (parser.findChild("userId") != null) {
            mUserId = parser.findChild("userId").getText();
        }
        return true;
    }

    @Override
    protected void writeExtras(XmlWriter writer) {

    }

    @Override
    public void write(XmlWriter writer) {
        throw null;
    }
}
