/*
 * Read-only record of one member code: the code string, owner and co-owner doctor ids, dates,
 * credit, order id, status and an int type. getCodeName turns the type into a display label.
 */
package com.hx.hxcloud.bean;

public class MemberCodeBean {

    private String coDate;
    private String coDoctorId;
    private String code;
    private String createDate;
    /**
     * Credit is an int here, while MemberInfoDetail keeps credit as text.
     */
    private int credit;
    private String doctorId;
    private String endDate;
    private String id;
    private String orderId;
    private String status;
    /**
     * Card type code, 0 when absent, which getCodeName shows as "0".
     */
    private int type;

    public String getCoDate() {
        return coDate;
    }

    public String getCoDoctorId() {
        return coDoctorId;
    }

    public String getCode() {
        return code;
    }

    /**
     * Builds the label from the type with a switch. Types 4 to 7 map to fixed labels, and any
     * other type falls back to its number as text; for example, type 9 gives "9". Types 4 to 7 are
     * the same keys MemberInfoResult uses for its card lists.
     */
    public String getCodeName() {
        String codeStr = "";
        switch (type){
            case 4:
                codeStr = "学分卡";break;
            case 5:
                codeStr = "学习卡";break;
            case 6:
                codeStr = "I类分值卡";break;
            case 7:
                codeStr = "II类分值卡";break;
            default:
                codeStr = String.valueOf(type);break;
        }
        return  codeStr;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getCredit() {
        return credit;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
