package com.hx.hxcloud.smack.utils;

import java.io.IOException;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class mPacketParserUtils {

    /**
     * Reads the element the parser stands on (a START_TAG) with all its children and returns it as
     * XML text. The parser is left on the matching END_TAG.
     */
    public static CharSequence parseElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return PacketParserUtils.parseElement(parser);
    }
}
