/*
 * Standalone version of the message field parsing, not tied to any XMPP base class: it copies the
 * body, avatar, name, type, userId and subject child texts into fields with matching getters and
 * setters.
 */
package com.hx.hxcloud.smack.element;

import com.quabevik.xml.XmlReader;

public class MsgElement {

    private String mBody;
    private String mName;
    private String mAVATAR;
    private String mType;
    private String mUserId;
    private String mSubject;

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

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmSubject() {
        return mSubject;
    }

    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    /**
     * Always returns true; fields for absent optional children keep their previous values, so
     * reusing one instance for two messages can carry over, say, the first message's avatar.
     */
    public boolean parse(XmlReader.Element parser) {
        if (parser.findChild("body") != null) {
            mBody = parser.findChild("body").getText();
        }
        if (parser.findChild("avatar") != null) {
            mAVATAR = parser.findChild("avatar").getText();
        }
        // Only name is read without a check, so a message lacking it throws instead of parsing.
        mName = parser.findChild("name").getText();
        if (parser.findChild("type") != null) {
            mType = parser.findChild("type").getText();
        }
        if (parser.findChild("userId") != null) {
            mUserId = parser.findChild("userId").getText();
        }
        if (parser.findChild("subject") != null) {
            mSubject = parser.findChild("subject").getText();
        }
        return true;
    }
}
