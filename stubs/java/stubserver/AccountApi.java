/*
 * Registers the account routes on LocalServer; each handler reads the request and reads or changes
 * the shared ServerData. A code is sent only to a mobile of "1" and ten more digits, and is
 * refused when the named operation needs the number to be registered or unregistered and it is
 * not. The code is kept under the mobile with its operation and an expiry of validTime minutes,
 * which defaults to 5 and is at least 1. Log-in by code, registration and password reset each
 * spend it through useCode, which removes a matching code whether or not it has expired. Each
 * successful log-in or registration puts a new token in data.sessions. Log-in refusals come as a
 * bare body with status and code, and the other refusals come through Reply.error. The routes that
 * add a followed subject refuse or skip a unit the doctor already follows.
 */
package stubserver;

import static stubserver.LocalServer.REFUSED;
import static stubserver.LocalServer.json;
import static stubserver.LocalServer.loggedIn;
import static stubserver.LocalServer.maybeLoggedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.Hobby;
import stubserver.ServerData.SmsCode;
import stubserver.ServerData.Unit;

/**
 * Accounts: SMS codes, log-in by code or password, registration, password reset, the doctor's
 * profile, and the subjects a doctor follows.
 */
final class AccountApi {

    /** The operations the app names when it asks for a code (the field is spelt "opreation"). */
    private static final String OP_LOGIN = "登录";
    private static final String OP_REGISTER = "注册";
    private static final String OP_RESET = "找回密码";

    private AccountApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.under("POST", "lesson-doctor/api/validate/", req -> sendCode(data, req));
        server.on("POST", "lesson-doctor/api/doctor/login", req -> loginByCode(data, req));
        server.on("POST", "lesson-user/api/user/signUpNoOrg", req -> loginByPassword(data, req));
        server.on("POST", "lesson-doctor/api/doctor/signIn", req -> signIn(data, req));
        server.on("POST", "lesson-user/api/user/modifyPassword", req -> modifyPassword(data, req));
        server.on("GET", "lesson-doctor/api/doctor/findById", req -> findDoctor(data, req));
        server.on("GET", "lesson-doctor/api/savorUnits/findList", req -> {
            Doctor doctor = loggedIn(data, req);
            List<JsonObject> list = new ArrayList<>();
            for (Hobby hobby : doctor.hobbies) {
                list.add(hobbyJson(hobby));
            }
            return Reply.page(list, req);
        });
        server.on("POST", "lesson-doctor/api/savorUnits/saveBatch", req -> saveHobbies(data, req));
        server.on("POST", "lesson-doctor/api/savorUnits/submit", req -> addHobby(data, req));
        server.on("GET", "lesson-doctor/api/savorUnits/delete", req -> deleteHobby(data, req));
        server.on("GET", "lesson-user/api/units/findCommonList", req -> {
            Doctor doctor = maybeLoggedIn(data, req);
            List<JsonObject> list = new ArrayList<>();
            for (Unit unit : data.units) {
                boolean followed = doctor != null && findHobby(doctor, unit.id) != null;
                list.add(json("unitsId", unit.id, "unitsName", unit.name, "isselected", followed ? 1 : 2));
            }
            return Reply.page(list, req);
        });
    }

    private static Reply sendCode(ServerData data, Req req) {
        String mobile = req.tail;
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error(REFUSED, "请输入正确的手机号");
        }
        String operation = req.get("opreation");
        boolean known = data.doctorByMobile(mobile) != null;
        if (OP_REGISTER.equals(operation) && known) {
            return Reply.error(REFUSED, "该手机号已注册");
        }
        if ((OP_LOGIN.equals(operation) || OP_RESET.equals(operation)) && !known) {
            return Reply.error(REFUSED, "该手机号未注册");
        }
        int minutes = req.getInt("validTime", 5);
        data.smsCodes.put(mobile, new SmsCode(data.newSmsCode(), operation,
                System.currentTimeMillis() + Math.max(1, minutes) * 60_000L));
        return Reply.done("验证码已发送");
    }

    /** null when the code is the one last sent to mobile for operation and still valid (it is used up); else the refusal. */
    private static String useCode(ServerData data, String mobile, String code, String operation) {
        SmsCode sms = data.smsCodes.get(mobile);
        if (code.isEmpty()) {
            return "请输入验证码";
        }
        if (sms == null || !sms.code.equals(code) || !operation.equals(sms.operation)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() > sms.expiresAt) {
            data.smsCodes.remove(mobile);
            return "验证码已过期，请重新获取";
        }
        data.smsCodes.remove(mobile);
        return null;
    }

    private static Reply loginByCode(ServerData data, Req req) {
        String mobile = req.get("mobile");
        Doctor doctor = data.doctorByMobile(mobile);
        if (doctor == null) {
            return loginRefused("该手机号未注册");
        }
        String refusal = useCode(data, mobile, req.get("code"), OP_LOGIN);
        if (refusal != null) {
            return loginRefused(refusal);
        }
        return Reply.bare(loginInfo(data, doctor));
    }

    private static Reply loginByPassword(ServerData data, Req req) {
        Doctor doctor = data.doctorByMobile(req.get("userName"));
        if (doctor == null) {
            return loginRefused("账号不存在");
        }
        if (!doctor.password.equals(req.get("passWord"))) {
            return loginRefused("密码错误");
        }
        return Reply.bare(loginInfo(data, doctor));
    }

    private static Reply signIn(ServerData data, Req req) {
        String mobile = req.get("userName");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error(REFUSED, "请输入正确的手机号");
        }
        if (data.doctorByMobile(mobile) != null) {
            return Reply.error(REFUSED, "该手机号已注册");
        }
        if (req.get("password").length() < 6) {
            return Reply.error(REFUSED, "密码至少6位");
        }
        String refusal = useCode(data, mobile, req.get("validateCode"), OP_REGISTER);
        if (refusal != null) {
            return Reply.error(REFUSED, refusal);
        }
        Doctor doctor = new Doctor(data.newId("d"), mobile, req.get("password"),
                ServerData.formatDate(System.currentTimeMillis()));
        data.doctors.put(doctor.id, doctor);
        return Reply.ok(loginInfo(data, doctor));
    }

    private static Reply modifyPassword(ServerData data, Req req) {
        String mobile = req.get("userName");
        Doctor doctor = data.doctorByMobile(mobile);
        if (doctor == null) {
            return Reply.error(REFUSED, "该手机号未注册");
        }
        if (req.get("newPassword").length() < 6) {
            return Reply.error(REFUSED, "密码至少6位");
        }
        String refusal = useCode(data, mobile, req.get("validateCode"), OP_RESET);
        if (refusal != null) {
            return Reply.error(REFUSED, refusal);
        }
        doctor.password = req.get("newPassword");
        return Reply.done("密码修改成功");
    }

    /** A new session for doctor, as the bare LoginResultInfo the log-in calls answer with. */
    private static JsonObject loginInfo(ServerData data, Doctor doctor) {
        String token = data.newToken();
        data.sessions.put(token, doctor.id);
        return json("status", 200, "code", 200, "msg", "登录成功",
                "token", token, "userId", doctor.id, "accountId", doctor.id,
                "username", doctor.mobile, "name", doctor.name, "nickname", doctor.name,
                "mobile", doctor.mobile, "photo", doctor.avatarUrl, "gende", doctor.gender,
                "orgId", doctor.hospitalId, "orgName", doctor.hospitalName, "userType", "2");
    }

    private static Reply loginRefused(String msg) {
        return Reply.bare(json("status", Integer.parseInt(REFUSED), "code", Integer.parseInt(REFUSED), "msg", msg));
    }

    private static Reply findDoctor(ServerData data, Req req) {
        Doctor self = loggedIn(data, req);
        String id = req.get("doctorId");
        Doctor doctor = id.isEmpty() ? self : data.doctors.get(id);
        if (doctor == null) {
            return Reply.error(REFUSED, "医生不存在");
        }
        JsonArray departments = new JsonArray();
        if (doctor.officeName != null) {
            departments.add(json("departmentName", doctor.officeName));
        }
        // The app keeps pwd to log in again with a fingerprint, so only the doctor's own record has it.
        return Reply.ok(json("doctorId", doctor.id, "doctorName", doctor.name, "userName", doctor.mobile,
                "pwd", doctor == self ? doctor.password : null, "avatarUrl", doctor.avatarUrl,
                "gender", doctor.gender, "identity", doctor.identity,
                "first", doctor.identity == null || doctor.identity.isEmpty() ? "0" : "1",
                "hospitalId", doctor.hospitalId, "hospitalName", doctor.hospitalName,
                "office", doctor.office, "officeName", doctor.officeName, "unitsName", departments,
                "member", doctor.member, "listMember", doctor.listMember, "credit", doctor.credit,
                "msgCount", data.unreadNotices(doctor), "myCollectionCount", doctor.collections.size(),
                "myBuyCount", doctor.bought.size(), "commentCount", "0", "advisoryCount", "0",
                "attentionCount", "0"));
    }

    private static Hobby findHobby(Doctor doctor, String unitsId) {
        for (Hobby hobby : doctor.hobbies) {
            if (hobby.unitsId.equals(unitsId)) {
                return hobby;
            }
        }
        return null;
    }

    private static JsonObject hobbyJson(Hobby hobby) {
        return json("id", hobby.id, "unitsId", hobby.unitsId, "unitsName", hobby.unitsName);
    }

    /** Follows every subject of the comma list unitsId not followed yet; answers with the first one added. */
    private static Reply saveHobbies(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        List<Unit> wanted = new ArrayList<>();
        for (String id : req.get("unitsId").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Unit unit = data.unit(id.trim());
            if (unit == null) {
                return Reply.error(REFUSED, "学科不存在: " + id.trim());
            }
            wanted.add(unit);
        }
        if (wanted.isEmpty()) {
            return Reply.error(REFUSED, "请选择学科");
        }
        Hobby first = null;
        for (Unit unit : wanted) {
            if (findHobby(doctor, unit.id) == null) {
                Hobby hobby = new Hobby(data.newId("s"), unit.id, unit.name);
                doctor.hobbies.add(hobby);
                if (first == null) {
                    first = hobby;
                }
            }
        }
        return Reply.ok(first == null ? null : hobbyJson(first));
    }

    private static Reply addHobby(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Unit unit = data.unit(req.get("unitsId"));
        if (unit == null) {
            return Reply.error(REFUSED, "学科不存在");
        }
        if (findHobby(doctor, unit.id) != null) {
            return Reply.error(REFUSED, "已添加" + unit.name);
        }
        Hobby hobby = new Hobby(data.newId("s"), unit.id, unit.name);
        doctor.hobbies.add(hobby);
        return Reply.ok(hobbyJson(hobby));
    }

    private static Reply deleteHobby(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        for (Iterator<Hobby> it = doctor.hobbies.iterator(); it.hasNext(); ) {
            Hobby hobby = it.next();
            if (hobby.id.equals(req.get("id"))) {
                it.remove();
                return Reply.ok(hobbyJson(hobby));
            }
        }
        return Reply.error(REFUSED, "未关注该学科");
    }
}
