/*
 * Persists login results and saved user accounts as Gson JSON in MMKV. Login data lives in an MMKV
 * instance opened with a fixed ID and crypt key. Account data lives in whatever MMKV the caller
 * passes. By default it runs in single-user mode and stores one account under its own key; when
 * the flag "just_save_single_user_info" is false, it stores a JSON list. removeUser and saveUser
 * match accounts by userName, and removeUser also clears the HxUserName preference in HxPrefs.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.bean.DocInfoBeanSimpe;
import com.hx.hxcloud.bean.LoginResultInfo;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class UserInfoStore {
    /**
     * 获取登陆成功的数据
     *
     * @return LoginResultInfo
     */
    public static LoginResultInfo getLoginResult() {
        // A null store, or an empty or missing value, gives null, so a cleared login reads as no
        // login.
        MMKV mmkv = getDocInfoStore();
        if (mmkv != null) {
            String json = mmkv.decodeString("save_login_result_info");
            if (!TextUtils.isEmpty(json)) {
                return MyApplication.getInstance().getGson().fromJson(json, LoginResultInfo.class);
            }
        }
        return null;
    }

    /**
     * 保存登陆成功的数据
     *
     * @param loginResultInfo 为null时清空
     * @return int 成功返回0，失败返回-1
     */
    public static int saveLoginResult(LoginResultInfo loginResultInfo) {
        MMKV mmkv = getDocInfoStore();
        // Returns -1 only when the store cannot be opened; storing an empty string for null makes
        // getLoginResult return null afterwards.
        if (mmkv == null) return -1;
        if (loginResultInfo == null) {
            mmkv.encode("save_login_result_info", "");
        } else {
            mmkv.encode("save_login_result_info", MyApplication.getInstance().getGson().toJson(loginResultInfo));
        }
        return 0;
    }

    /**
     * 获取保存用户信息的mmkv存储
     *
     * @return MMKV
     */
    public static MMKV getDocInfoStore() {
        // Each call asks for the instance with the same ID, single-process mode and crypt key.
        return MMKV.mmkvWithID("mmkv_doc_info_save", MMKV.SINGLE_PROCESS_MODE, "YOUR_MMKV_CRYPT_KEY");
    }

    public static MMKV getDefaultStore() {
        return MMKV.defaultMMKV();
    }

    /**
     * 获取保存的用户信息
     *
     * @param mmkv MMKV实例
     * @return List<DocInfoBeanSimpe>
     */
    public static List<DocInfoBeanSimpe> getUserList(MMKV mmkv) {
        List<DocInfoBeanSimpe> userList = new ArrayList<>();
        // The mode flag defaults to true, so a store that never set it is read in single-user mode
        // and yields at most one entry.
        if (mmkv.decodeBool("just_save_single_user_info", true)) {
            DocInfoBeanSimpe docInfoBeanSimpe = getSingleUser(mmkv);
            if (docInfoBeanSimpe != null) {
                userList.add(docInfoBeanSimpe);
            }
        } else {
            String userNames = mmkv.decodeString("save_UserNames");
            if (userNames != null && !userNames.isEmpty()) {
                userList = MyApplication.getInstance().getGson().fromJson(userNames, new TypeToken<List<DocInfoBeanSimpe>>() {
                }.getType());
            }
        }
        return userList;
    }

    public static int removeUser(MMKV mmkv, DocInfoBeanSimpe beanSimpe) {
        // In single-user mode the bean is not consulted: the stored account and the HxUserName
        // preference are cleared whatever name is passed.
        if (mmkv.decodeBool("just_save_single_user_info", true)) {
            mmkv.encode("save_single_userNames", "");
            HxPrefs.putString("HxUserName", "");
        } else {
            String userNames = mmkv.decodeString("save_UserNames");
            List<DocInfoBeanSimpe> userList = new ArrayList<>();
            if (userNames != null && !userNames.isEmpty()) {
                userList = MyApplication.getInstance().getGson().fromJson(userNames, new TypeToken<List<DocInfoBeanSimpe>>() {
                }.getType());
                List<DocInfoBeanSimpe> deleteList = new ArrayList<>();
                // Matches are collected first and removed after the loop, so the list is not
                // modified while being indexed; every entry with the same userName is removed.
                for (int i = 0; i < userList.size(); i++) {
                    if (TextUtils.equals(userList.get(i).userName, beanSimpe.userName)) {
                        if (TextUtils.equals(HxPrefs.getStringOr("HxUserName", ""), beanSimpe.userName)) {
                            HxPrefs.putString("HxUserName", "");
                        }
                        deleteList.add(userList.get(i));
                    }
                }
                userList.removeAll(deleteList);
            }
            // The list is written back even when nothing was stored, leaving an empty JSON array
            // under save_UserNames.
            mmkv.encode("save_UserNames", MyApplication.getInstance().getGson().toJson(userList));
        }
        return 0;
    }

    public static DocInfoBeanSimpe getSingleUser(MMKV mmkv) {
        String singleUserNames = mmkv.decodeString("save_single_userNames");
        if (singleUserNames != null && !singleUserNames.isEmpty()) {
            return MyApplication.getInstance().getGson().fromJson(singleUserNames, DocInfoBeanSimpe.class);
        }
        return null;
    }

    public static int saveUser(MMKV mmkv, DocInfoBeanSimpe simpe, boolean isModify) {
        int resultCode = 0;
        if (mmkv.decodeBool("just_save_single_user_info", true)) { // true 表示单用户模式
            String oldUserNames = mmkv.decodeString("save_single_userNames");
            // On a fresh save, an existing entry for the same userName passes on its protected
            // flag; with isModify true, the caller's flag is written as it is.
            if (!isModify && oldUserNames != null && !oldUserNames.isEmpty()) {
                DocInfoBeanSimpe docInfoBean = MyApplication.getInstance().getGson().fromJson(oldUserNames, DocInfoBeanSimpe.class);
                if (docInfoBean != null && TextUtils.equals(docInfoBean.userName, simpe.userName)) {
                    simpe.setProtected(docInfoBean.getProtected());
                }
            }
            mmkv.encode("save_single_userNames", MyApplication.getInstance().getGson().toJson(simpe));
        } else {
            String userNames = mmkv.decodeString("save_UserNames");
            List<DocInfoBeanSimpe> userList = new ArrayList<>();
            if (userNames != null && !userNames.isEmpty()) {
                userList = MyApplication.getInstance().getGson().fromJson(userNames, new TypeToken<List<DocInfoBeanSimpe>>() {
                }.getType());
                List<DocInfoBeanSimpe> deleteList = new ArrayList<>();
                // In multi-user mode the protected flag is inherited regardless of isModify, and
                // old entries are taken out so the saved account ends up last: saving a into [a,
                // b] gives [b, a].
                for (int i = 0; i < userList.size(); i++) {
                    if (TextUtils.equals(userList.get(i).userName, simpe.userName)) {
                        simpe.setProtected(userList.get(i).getProtected());
                        deleteList.add(userList.get(i));
                    }
                }
                userList.removeAll(deleteList);
                userList.add(simpe);
            } else {
                userList.add(simpe);
            }
            mmkv.encode("save_UserNames", MyApplication.getInstance().getGson().toJson(userList));
        }
        // resultCode is never changed, so the result is always 0.
        return resultCode;
    }
}
