/*
 * Two flags describe the newest start tag. tagOpen means its closing '>' is not yet written, so
 * attributes can still be added. hasContent means something was written inside it, and pop() uses
 * it to choose between a self-closing '/>' and a full end tag. The stack supplies the name for
 * each end tag. All output goes through write(), and both text and attribute values go through
 * escape().
 */
package com.quabevik.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams XML to a Writer. element() opens a tag, attribute() adds to the open tag until text or a
 * child follows, pop() closes the innermost element, close() closes all open ones. Calls chain;
 * a failing Writer throws an unchecked {@link XmlReader.XmlException}.
 */
public class XmlWriter {
    private final Writer writer;
    /**
     * Names of the elements that are open and not yet closed, innermost last; pop() takes from the
     * end.
     */
    private final List<String> stack = new ArrayList<>();
    private boolean tagOpen;
    private boolean hasContent;

    public XmlWriter(Writer writer) {
        this.writer = writer;
    }

    public XmlWriter element(String name) {
        // Finishes any pending start tag with '>' and marks the parent as having content, so the
        // parent later gets a full end tag instead of '/>'.
        finishTag(true);
        write("<");
        write(name);
        stack.add(name);
        tagOpen = true;
        // A new element starts empty, so a pop() right after it self-closes: element("a").pop()
        // writes <a/>.
        hasContent = false;
        return this;
    }

    public XmlWriter element(String name, Object text) {
        return element(name).text(text).pop();
    }

    public XmlWriter attribute(String name, Object value) {
        if (!tagOpen) {
            throw new IllegalStateException("No open tag for attribute " + name);
        }
        write(" ");
        write(name);
        write("=\"");
        // A null value writes an empty attribute, name="".
        write(escape(value == null ? "" : value.toString()));
        write("\"");
        return this;
    }

    public XmlWriter text(Object text) {
        finishTag(true);
        // Null text writes nothing, but finishTag has already marked the element as having
        // content, so element("a").text(null).pop() writes <a></a>, not <a/>.
        if (text != null) {
            write(escape(text.toString()));
        }
        return this;
    }

    public XmlWriter pop() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("No element to close");
        }
        String name = stack.remove(stack.size() - 1);
        if (tagOpen && !hasContent) {
            write("/>");
            tagOpen = false;
        } else {
            finishTag(false);
            write("</");
            write(name);
            write(">");
        }
        // Once a child is closed, its parent counts as having content, so the parent's own pop
        // writes an end tag.
        hasContent = true;
        return this;
    }

    public void close() {
        while (!stack.isEmpty()) {
            pop();
        }
        try {
            writer.close();
        } catch (IOException e) {
            throw new XmlReader.XmlException("Error closing XML writer", e);
        }
    }

    private void finishTag(boolean content) {
        if (tagOpen) {
            write(">");
            tagOpen = false;
        }
        if (content) {
            hasContent = true;
        }
    }

    private void write(String text) {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw new XmlReader.XmlException("Error writing XML", e);
        }
    }

    /**
     * Replaces the five XML special characters with entity references, so a<b & "c" becomes a&lt;b
     * &amp; &quot;c&quot;. The same escaping serves element text and attribute values.
     */
    static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
