/*
 * Parses the sound child of a group-chat stanza into the inherited sound element. It does not call
 * the parent's parseChild, so userInfo is not read here and only the sound data is filled in.
 */
package com.hx.hxcloud.smack.bean;

import com.hx.hxcloud.smack.element.GroupChatEle;
import com.hx.hxcloud.smack.element.SoundElement;
import com.hx.hxcloud.smack.element.UserInfoEle;

import com.quabevik.xml.XmlReader;

public class Group extends GroupChatEle {
    private UserInfoEle mElement;
    @Override
    protected void parseChild(XmlReader.Element parser) {
        XmlReader.Element soundParser = parser.findChild("sound");
        if (soundParser != null){
            mSoundElement = new SoundElement();
            mSoundElement.setXmlns(soundParser.getAttributeOrDefault("xmlns",""));
            mSoundElement.setSize(Integer.valueOf(soundParser.getChild("size").getText()));
        }
    }
}
