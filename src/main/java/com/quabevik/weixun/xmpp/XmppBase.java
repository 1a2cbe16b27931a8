package com.quabevik.weixun.xmpp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the XMPP stanza elements: holds the element's attributes by name, in the order they
 * were added. Adding a name again replaces its value.
 */
public class XmppBase {
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    public void addAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    public Map<String, String> getAttributeMap() {
        return mAttributes;
    }
}
