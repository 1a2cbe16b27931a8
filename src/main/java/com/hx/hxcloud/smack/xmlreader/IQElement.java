/*
 * Reads an IQ element's id, to, type, from and xmlns attributes from a parsed XML element into the
 * attribute map inherited from XmppBase. It then hands the same element to parseChild, an empty
 * hook that subclasses can override to read child content. Each setter stores its value under the
 * matching attribute name, and each getter reads it back from that map.
 */
package com.hx.hxcloud.smack.xmlreader;

import com.quabevik.weixun.xmpp.XmppBase;

import com.quabevik.xml.XmlReader;
import com.quabevik.xml.XmlWriter;

public class IQElement extends XmppBase {
	public boolean parse(XmlReader.Element attrs) {
		// Every attribute is read with a default, so all five setters run even when the element
		// lacks that attribute.
		setId(attrs.getAttribute("id", ""));
		setTo(attrs.getAttribute("to", ""));
		setType(attrs.getAttribute("type", ""));
		setFrom(attrs.getAttribute("from", ""));
		setXmlns(attrs.getAttribute("xmlns", ""));
		parseChild(attrs);
		// Always reports success, since nothing here can fail.
		return true;
	}

	protected void parseChild(XmlReader.Element attrs) {
	}

	public void write(XmlWriter writer) {
		throw null;
	}

	protected void writeExtras(XmlWriter writer) {
	}

	public void setXmlns(String xmlns) {
		addAttribute("xmlns", xmlns);
	}

	public void setId(String id) {
		addAttribute("id", id);
	}

	public void setTo(String to) {
		addAttribute("to", to);
	}

	public void setType(String type) {
		addAttribute("type", type);
	}

	public void setFrom(String from) {
		addAttribute("from", from);
	}

	public void setOther(String other) {
		addAttribute("other", other);
	}

	public String getXmlns() {
		return (String) getAttributeMap().get("xmlns");
	}

	public String getId() {
		return (String) getAttributeMap().get("id");
	}

	public String getTo() {
		return (String) getAttributeMap().get("to");
	}

	public String getType() {
		return (String) getAttributeMap().get("type");
	}

	public String getFrom() {
		return (String) getAttributeMap().get("from");
	}
}
