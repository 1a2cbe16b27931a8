/*
 * Parses XML from a string, stream or reader with a pull parser from XmlPullParserFactory and
 * builds an Element tree in one pass over its events. A stack of text buffers, one per open
 * element, collects each element's own text, which is trimmed and stored when its closing tag
 * arrives. Parser and I/O errors, and a document with no root, all surface as the unchecked
 * XmlException. Element keeps its name, a parent link, attributes in document order, children and
 * text, and offers lookup by index, by direct child name or depth first, plus a toString that
 * writes the subtree back as XML.
 */
package com.quabevik.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an XML document into a tree of {@link Element}s (name, attributes, text, children) with a
 * pull parser. A malformed document throws an unchecked {@link XmlException}.
 */
public class XmlReader {

    public Element parse(String xml) {
        return parse(new StringReader(xml));
    }

    public Element parse(InputStream in) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding leaves the pull parser to work out the encoding from the stream
            // itself.
            parser.setInput(in, null);
            return read(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new XmlException("Error parsing XML", e);
        }
    }

    public Element parse(Reader reader) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(reader);
            return read(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new XmlException("Error parsing XML", e);
        }
    }

    /**
     * Builds the tree of the document's root element. Text of an element is the concatenation of
     * its own text pieces, trimmed; text between child elements is kept with it.
     */
    private Element read(XmlPullParser parser) throws XmlPullParserException, IOException {
        Element root = null;
        Element current = null;
        StringBuilder text = null;
        List<StringBuilder> texts = new ArrayList<>();
        // Starts at the current event, START_DOCUMENT on a fresh parser, and advances until
        // END_DOCUMENT.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            switch (event) {
                case XmlPullParser.START_TAG: {
                    Element element = new Element(parser.getName(), current);
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // current is null only outside every element, so only the first top-level
                    // element becomes root.
                    if (current != null) {
                        current.addChild(element);
                    } else if (root == null) {
                        root = element;
                    }
                    current = element;
                    // Each element pushes a buffer of its own, and text always points at the top
                    // one.
                    text = new StringBuilder();
                    texts.add(text);
                    break;
                }
                case XmlPullParser.TEXT:
                case XmlPullParser.CDSECT:
                case XmlPullParser.ENTITY_REF:
                    // text is null before the root opens and after it closes, so text outside the
                    // root element is dropped.
                    if (text != null) {
                        text.append(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (current != null) {
                        // Pops this element's buffer. Text around children joins up, so
                        // <a>x<b/>y</a> gives a the text "xy". Whitespace-only text, such as
                        // indentation, leaves the text null.
                        String value = texts.remove(texts.size() - 1).toString().trim();
                        if (value.length() > 0) {
                            current.setText(value);
                        }
                        current = current.getParent();
                        // Returns to the parent's buffer, so the parent's text after a child keeps
                        // collecting.
                        text = texts.isEmpty() ? null : texts.get(texts.size() - 1);
                    }
                    break;
                default:
                    break;
            }
        }
        if (root == null) {
            throw new XmlException("No root element", null);
        }
        return root;
    }

    public static class Element {
        private final String name;
        private final Element parent;
        private Map<String, String> attributes;
        private List<Element> children;
        private String text;

        public Element(String name, Element parent) {
            this.name = name;
            this.parent = parent;
        }

        public String getName() {
            return name;
        }

        public Element getParent() {
            return parent;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        /**
         * The attribute's value, or null when the element has no such attribute.
         */
        public String getAttribute(String name) {
            // The map is created on the first setAttribute, so an element without attributes also
            // returns null from getAttributes.
            return attributes == null ? null : attributes.get(name);
        }

        public String getAttribute(String name, String defaultValue) {
            String value = getAttribute(name);
            return value == null ? defaultValue : value;
        }

        public String getAttributeOrDefault(String name, String defaultValue) {
            return getAttribute(name, defaultValue);
        }

        public void setAttribute(String name, String value) {
            if (attributes == null) {
                attributes = new LinkedHashMap<>();
            }
            attributes.put(name, value);
        }

        public int getChildCount() {
            return children == null ? 0 : children.size();
        }

        public Element getChild(int index) {
            // Unlike the lookups by name, a missing index throws rather than returning null.
            if (children == null || index < 0 || index >= children.size()) {
                throw new XmlException("Element has no child at " + index + ": " + name, null);
            }
            return children.get(index);
        }

        public void addChild(Element element) {
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(element);
        }

        /**
         * The first direct child with that name, or null.
         */
        public Element getChildByName(String name) {
            if (children == null) {
                return null;
            }
            for (Element child : children) {
                if (child.name.equals(name)) {
                    return child;
                }
            }
            return null;
        }

        public Element getChild(String name) {
            return getChildByName(name);
        }

        /**
         * The first element with that name below this one, searched depth first, or null.
         */
        public Element findChild(String name) {
            // Each child is checked before its own children are searched. For
            // <a><b><c/></b><c/></a>, findChild("c") returns the c inside b.
            if (children == null) {
                return null;
            }
            for (Element child : children) {
                if (child.name.equals(name)) {
                    return child;
                }
                Element found = child.findChild(name);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Attribute values and text go through XmlWriter.escape. Text is written before all
            // children, wherever it stood in the source, and an element with neither text nor
            // children closes itself.
            StringBuilder sb = new StringBuilder();
            sb.append('<').append(name);
            if (attributes != null) {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    sb.append(' ').append(entry.getKey()).append("=\"")
                            .append(XmlWriter.escape(entry.getValue())).append('"');
                }
            }
            if (children == null && text == null) {
                return sb.append("/>").toString();
            }
            sb.append('>');
            if (text != null) {
                sb.append(XmlWriter.escape(text));
            }
            if (children != null) {
                for (Element child : children) {
                    sb.append(child);
                }
            }
            return sb.append("</").append(name).append('>').toString();
        }
    }

    /**
     * Unchecked, so callers of parse need no throws clause; cause is null for errors found by this
     * class itself.
     */
    public static class XmlException extends RuntimeException {
        public XmlException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
