/*
 * Holds a sound extension's size and its xmlns attribute, which is kept in the base attribute map.
 */
package com.hx.hxcloud.smack.element;

import com.quabevik.weixun.xmpp.XmppBase;

import com.quabevik.xml.XmlWriter;

public class SoundElement extends XmppBase {
    static final String DEFAULT_XMLNS_VALUE = "sound:extension:size";

    /**
     * Starts with the default namespace; a later setXmlns, such as the parsers' call with "" when
     * xmlns is absent, replaces it.
     */
    public SoundElement() {
        super();
        setXmlns(DEFAULT_XMLNS_VALUE);
    }

    public String getXmlns() {
        return (String) getAttributeMap().get("xmlns");
    }

    public void setXmlns(String xmlns) {
        addAttribute("xmlns", xmlns);
    }

    public void write(XmlWriter writer) {
        throw null;
    }

    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
