package com.quabevik.weixun.xmpp;

import com.quabevik.xml.XmlWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Base of the stanza elements that write themselves with an XmlWriter: the attributes added
 * through addAttribute go onto the element's opening tag, in the order they were added.
 */
public abstract class AbsElement extends XmppBase {

	/**
	 * Writes every attribute onto the tag that the caller has just opened. Declared with
	 * IOException, as the writers' callers catch it and wrap it in a SerializationException.
	 */
	protected void writeAttrs(XmlWriter writer) throws IOException {
		for (Map.Entry<String, String> attr : getAttributeMap().entrySet()) {
			writer.attribute(attr.getKey(), attr.getValue());
		}
	}

	public abstract void write(XmlWriter writer);
}
