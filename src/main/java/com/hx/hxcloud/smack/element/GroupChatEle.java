/*
 * Extends message parsing with a required userInfo child and an optional sound child, and writes
 * both back as extra children when they are set.
 */
package com.hx.hxcloud.smack.element;

import com.quabevik.xml.XmlReader;
import com.quabevik.xml.XmlWriter;

public class GroupChatEle extends MessageEle {
    private UserInfoEle mElement;
    protected SoundElement mSoundElement;

    @Override
    protected void parseChild(XmlReader.Element parser) {
        XmlReader.Element userob = parser.findChild("userInfo");
        // Each of avatar, name, other and userId must be present; a missing child, or a missing
        // userInfo, fails at getText.
        UserInfoEle userInfo = new UserInfoEle();
        userInfo.setXmlns(userob.getAttribute("xmlns"));
        userInfo.setHeadIconUrl(userob.getChild("avatar").getText());
        userInfo.setName(userob.getChild("name").getText());
        userInfo.setOther(userob.getChild("other").getText());
        userInfo.setUserId(userob.getChild("userId").getText());
        mElement = userInfo;

        XmlReader.Element soundParser = parser.findChild("sound");
        if (soundParser != null){
            mSoundElement = new SoundElement();
            mSoundElement.setXmlns(soundParser.getAttributeOrDefault("xmlns",""));
            // Size text must be an integer; an absent xmlns becomes "", replacing SoundElement's
            // default.
            mSoundElement.setSize(Integer.valueOf(soundParser.getChild("size").getText()));
        }

    }

    @Override
    protected void writeExtras(XmlWriter writer) {
        // Null checks let an instance parsed without sound, or never parsed, write only what
        // exists.
        if (mElement != null){
            mElement.write(writer);
        }

        if (mSoundElement != null){
            mSoundElement.write(writer);
        }
    }
}
