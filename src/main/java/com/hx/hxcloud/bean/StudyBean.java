package com.hx.hxcloud.bean;

import java.util.ArrayList;

/**
 * The items of one day: {@code data} is the date, {@code list} the items.
 */
public class StudyBean<T> {
    public String data;
    public ArrayList<T> list;

    public StudyBean(String data, ArrayList<T> list) {
        this.data = data;
        this.list = list;
    }

    public String getData() {
        return data;
    }
}
