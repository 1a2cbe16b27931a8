/*
 * Generic IQ provider that serializes the parsed child element to an XML string and passes it to
 * handle(), together with the element name and namespace given at construction. Subclasses
 * override handle() to act on the XML. parse returns null, so the data reaches callers only
 * through handle's side effects.
 */
package com.hx.hxcloud.smack.smack;

import com.hx.hxcloud.smack.utils.mPacketParserUtils;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 将解析出的元素XML交给handle()处理的IQProvider
 */
public class IQProviderImpl extends IQProvider {

    String element;
    String namespace;

    public String getElement() {
        return element;
    }

    public String getNamespace() {
        return namespace;
    }

    public IQProviderImpl(String element, String namespace) {
        this.element = element;
        this.namespace = namespace;
    }

    /**
     * Leaves element and namespace null, so getElement and getNamespace return null for providers
     * built this way.
     */
    public IQProviderImpl() {
    }

    /**
     * No-op by default; anonymous subclasses in SmackImpl override it to broadcast the XML.
     */
    protected void handle(String element, String namespace, String xmlContent) {
    }
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {

        String xmlContent = mPacketParserUtils.parseElement(parser).toString();
        handle(element, namespace, xmlContent);
        return null;
    }
}
