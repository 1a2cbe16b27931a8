/*
 * Builds a Smack extension element from a settable name, namespace and attribute map, plus a raw
 * fragment placed before the closing tag. Unlike AbsElement, map entries become attributes rather
 * than child elements, and the xmlns attribute is left out when the namespace is empty.
 */
package com.hx.hxcloud.smack.element;

import android.text.TextUtils;

import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class IQElement implements ExtensionElement{
    public String NameSpace = "";           //名称空间
    public String ElementName = "";         //元素名

    private Map<String, String> mMap;
    /**
     * Held only for callers through its getter and setter; toXML does not read it.
     */
    private Map<String, String> ArgsmMap;

    private CharSequence addele = "";



    @Override
    public String getNamespace() {
        return this.NameSpace;
    }

    @Override
    public String getElementName() {
        return this.ElementName;
    }

    public String getNameSpace() {
        return NameSpace;
    }

    public void setNameSpace(String nameSpace) {
        NameSpace = nameSpace;
    }

    public Map<String, String> getmMap() {
        return mMap;
    }

    public void setmMap(Map<String, String> mMap) {
        this.mMap = mMap;
    }

    public Map<String, String> getArgsmMap() {
        return ArgsmMap;
    }

    public void setArgsmMap(Map<String, String> argsmMap) {
        ArgsmMap = argsmMap;
    }

    public void setElementName(String elementName) {
        ElementName = elementName;
    }

    public CharSequence getAddele() {
        return addele;
    }

    public void setAddele(CharSequence addele) {
        this.addele = addele;
    }


    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ElementName);
        // An empty or null namespace skips xmlns, so the "" defaults produce a bare element name.
        if (!TextUtils.isEmpty(NameSpace)) {
            xml.attribute("xmlns", NameSpace);
        }
        if (mMap != null) {
            // Entries with null values are dropped; for example {type=get, id=null} writes only
            // type="get".
            for (String mapkey : mMap.keySet()) {
                if (mMap.get(mapkey) != null) {
                    xml.attribute(mapkey, mMap.get(mapkey));
                }
            }
        }
        // Written raw, with no escaping, right after the attributes.
        if (!TextUtils.isEmpty(getAddele())) {
            xml.append(addele);
        }
        xml.closeElement(ElementName);
        return xml;
    }


}
