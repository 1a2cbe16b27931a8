/*
 * Subclass of XmppBase that adds no members, so it behaves exactly like XmppBase.
 */
package com.quabevik.weixun.xmpp;

public class XmppSession extends XmppBase {

}
