/*
 * Builds a Smack extension element whose map entries become child elements, with an optional raw
 * XML fragment appended after it. Name and namespace are fixed by the constructor.
 */
package com.hx.hxcloud.smack.element;

import android.text.TextUtils;

import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class AbsElement implements ExtensionElement{

    public String NameSpace;
    public String ElementName;
    private Map<String, String> mMap;

    private CharSequence addele = "";


    public AbsElement(String nameSpace, String elementName, Map<String, String> map) {
        NameSpace = nameSpace;
        ElementName = elementName;
        mMap = map;
    }

    /**
     * Replaces any earlier fragment rather than adding to it.
     */
    public void addElement(CharSequence element) {
        addele = element;
    }

    public CharSequence getAddele() {
        return addele;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ElementName);
        xml.attribute("xmlns", NameSpace);
        xml.rightAngleBracket();
        // A null map yields an empty element; null values are skipped, and entry order follows the
        // map's own iteration order.
        if (mMap != null) {
            for (String mapkey : mMap.keySet()) {
                if(mMap.get(mapkey) != null){
                    xml.element(mapkey, mMap.get(mapkey));
                }
            }
        }
        xml.closeElement(ElementName);
        // Appended after the closing tag, so the fragment ends up beside the element, not inside
        // it.
        if (!TextUtils.isEmpty(getAddele())){
            xml.append(addele);
        }

        return xml;
    }
}
