package com.hx.hxcloud.smack.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sender's card sent along with a chat message (the "userInfo" extension).
 */
public class UserInfo implements Serializable {

    private final String avatar;
    private final String name;
    private final String type;
    private final String other;
    private final String userId;

    public UserInfo(String avatar, String name, String type, String other, String userId) {
        this.avatar = avatar;
        this.name = name;
        this.type = type;
        this.other = other;
        this.userId = userId;
    }

    /** The fields under the extension's keys; null fields are left out. */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        put(map, "avatar", avatar);
        put(map, "name", name);
        put(map, "type", type);
        put(map, "other", other);
        put(map, "userId", userId);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
