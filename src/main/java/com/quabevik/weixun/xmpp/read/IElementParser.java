package com.quabevik.weixun.xmpp.read;

import com.quabevik.xml.XmlReader;

/**
 * Reads the fields of one parsed element; returns whether it was read.
 */
public interface IElementParser {

	boolean parse(XmlReader.Element element);
}
