/*
 * Two helpers for the chat layer. One turns pulled history records into ChatInfo rows and picks
 * each row's side from its sender. The other builds an outgoing MessagePacket from string
 * addresses and one extension.
 */
package com.hx.hxcloud.smack.utils;

import com.hx.hxcloud.smack.bean.PullMessageResult;
import com.hx.hxcloud.smack.element.AbsElement;
import com.hx.hxcloud.smack.packet.MessagePacket;
import com.hx.hxcloud.xmpp.ChatInfo;

import org.jxmpp.jid.impl.JidCreate;

import org.jxmpp.stringprep.XmppStringprepException;

import java.util.ArrayList;
import java.util.List;

public class XmppUtil {
    /**
     * Returns one ChatInfo per record, in order, and a new empty list for null or empty input.
     */
    public static List<ChatInfo> convertToChatInfosByUserName(String username, List<PullMessageResult.ResultsData> mChatIterms) {
        if (mChatIterms == null || mChatIterms.isEmpty()) {
            return new ArrayList<>();
        }
        List<ChatInfo> mInfos = new ArrayList<ChatInfo>();
        int size = mChatIterms.size();
        for (int i = 0; i < size; i++) {
            ChatInfo info = new ChatInfo();
            PullMessageResult.ResultsData itermbean = mChatIterms.get(i);
            info.msgState = 1;
            info.setType(ChatInfo.ChatType.from(itermbean.getContentType()));
            // type 0代表分割线
            if (itermbean.getContentType() == 0) {// 分割线
                info.setDirection(ChatInfo.Direction.Middle);
            } else {// 正常消息
                // Only username is lowercased, so "Alice" matches a sender "alice" but not
                // "Alice". A non-null username is needed once any record is not a divider.
                if (username.toLowerCase().equals(itermbean.getSender())) {
                    info.setDirection(ChatInfo.Direction.Right);// 消息来自自己
                } else {
                    info.setDirection(ChatInfo.Direction.Left);// 消息来自对方
                }
            }
            info.setHeadIconUrl(itermbean.getHeadIconUrl());
            info.setMessageInfo(itermbean.getMessageInfo());
            info.setUsername(itermbean.getUsername());
            info.userId = itermbean.userId;
            info.sender = itermbean.getSender();
            // A null send date leaves the time unset instead of the text "null".
            if (itermbean.getSendDate() != null) {
                info.setTime("" + itermbean.getSendDate());
            }

            info.setSoundSize(itermbean.getMessageSize());
            if (itermbean.getSendDate() != null) {
                info.setTime(itermbean.getSendDate().toString());
            }
            mInfos.add(info);
        }
        return mInfos;
    }


    /**
     * 创建消息MessagePacket
     *
     * @param to
     * @param from
     * @param stanzaId
     * @param threadId
     * @param subject
     * @param body
     * @param type
     * @return MessagePacket
     */
    public static MessagePacket getMessage(String to, String from, String stanzaId, String threadId, String subject, String body, MessagePacket.Type type, AbsElement extension) {
        // If any step throws XmppStringprepException, null is returned, so callers must check for null.
        MessagePacket packet = null;
        try {
            packet = new MessagePacket(JidCreate.from(to),
                    type);
            // "jabber:client" is the standard XMPP namespace for client stanzas.
            packet.setNamespace("jabber:client");
            // If this parse throws, packet is already set, so a packet with only its recipient and
            // type is returned, not null.
            packet.setmFrom(JidCreate.from(from));
            packet.setStanzaId(stanzaId);
            packet.setSubject(subject);
            packet.setBody(body);
            packet.addExtension(extension);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return packet;
    }
}
