/*
 * Wraps a PullMessageElement in a query element whose xmlns attribute is fixed by the constructor.
 */
package com.quabevik.weixun.xmpp;

import com.quabevik.xml.XmlWriter;

import java.io.IOException;

public class QueryElement extends AbsElement {

	private PullMessageElement mPullElement;
	
	public QueryElement() {
		addAttribute("xmlns","imcrm:message:messagelist");
	}

	public void setPullMessageElement(PullMessageElement pme) {
		this.mPullElement = pme;
	}

	@Override
	public void write(XmlWriter writer) {
		try {
			writer.element("query");
			writeAttrs(writer);
			// The pull element must be set before write; it is written inside query before the
			// closing pop, so it becomes the child of query.
			mPullElement.write(writer);
			writer.pop();
		} catch (IOException e) {
			throw new SerializationException(e);
		}
		
	}

}
