/*
 * Collects a sender's avatar, name, other and userId values under keys that match their XML child
 * names, with xmlns held as a base attribute.
 */
package com.hx.hxcloud.smack.element;

import com.quabevik.weixun.xmpp.XmppBase;

import com.quabevik.xml.ObjectMap;
import com.quabevik.xml.XmlWriter;

public class UserInfoEle extends XmppBase {
    private final ObjectMap<String, String> mMap = new ObjectMap<>();

    /**
     * Each setter returns this so calls can be chained, though GroupChatEle calls them one by one.
     */
    public UserInfoEle setXmlns(String xmlns) {
        addAttribute("xmlns", xmlns);
        return this;
    }

    public UserInfoEle setHeadIconUrl(String url) {
        mMap.put("avatar", url);
        return this;
    }

    public UserInfoEle setName(String name) {
        mMap.put("name", name);
        return this;
    }
    public UserInfoEle setOther(String other){
        mMap.put("other",other);
        return this;
    }
    public UserInfoEle setUserId(String userId) {
        mMap.put("userId", userId);
        return this;
    }

    public void write(XmlWriter writer) {
        throw null;
    }
}
