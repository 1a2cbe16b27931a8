/*
 * Holds one page of pulled chat history: paging counts plus a list of message records whose string
 * fields are converted when read. The size and send-date getters turn missing, literal "null" or
 * unparseable text into zero instead of throwing, so callers always get a number.
 */
package com.hx.hxcloud.smack.bean;

import android.text.TextUtils;

import java.util.List;

public class PullMessageResult {
    public int pageNo;
    public int pageSize;
    public int totalResults;
    /**
     * Returned as-is by getDatas, so it is null when it was never filled.
     */
    private List<ResultsData> results;

    public List<ResultsData> getDatas() {
        return results;
    }

    public class ResultsData{
        public String messageId;
        public String userId="";
        public String chatType;
        public String accepter;
        public String sender;
        public String messageInfo;
        public int contentType;
        public String messagesize;
        public String sendDate;
        public String readState;
        public String extension1;//用户名
        public String extension2;//头像url
        public String soundType;


        public String getMessageId() {
            return messageId;
        }

        public String getChatType() {
            return chatType;
        }

        public String getAccepter() {
            return accepter;
        }

        public String getSender() {
            return sender;
        }

        public String getMessageInfo() {
            return messageInfo;
        }

        public int getContentType() {
            return contentType;
        }

        /**
         * Empty, null or the text "null" gives 0 without parsing; "1024" gives 1024, while "1k"
         * throws inside the try, is logged, and also leaves 0.
         */
        public Integer getMessageSize() {
            Integer size = 0;
            try{
                if (!TextUtils.isEmpty(messagesize) && !"null".equals(messagesize)){
                    size = Integer.parseInt(messagesize);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return size;
        }

        /**
         * Only null and "null" skip parsing; an empty string reaches parseLong, fails, is logged
         * and yields 0L, while "12345" returns 12345.
         */
        public Long getSendDate() {
            Long date = 0L;
            try{
                if (sendDate !=null && !"null".equals(sendDate)){
                    date = Long.parseLong(sendDate);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return date;
        }

        public String getReadState() {
            return readState;
        }

        public String getUsername() {
            return extension1;
        }

        public String getHeadIconUrl() {
            return extension2;
        }
    }
}
