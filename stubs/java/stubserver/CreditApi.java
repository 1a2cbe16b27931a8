package stubserver;

import static stubserver.LocalServer.REFUSED;
import static stubserver.LocalServer.json;
import static stubserver.LocalServer.loggedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;
import stubserver.ServerData.Attempt;
import stubserver.ServerData.Course;
import stubserver.ServerData.CreditCourse;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.PlayRecord;

/**
 * Continuing-education credit: choosing credit courses, their study and exam state, claiming the
 * credit of passed ones (which needs the doctor's name and ID number), credits per year, and the
 * doctor's own data (name, ID number, hospital, office).
 */
final class CreditApi {

    private CreditApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.on("POST", "lesson-doctor/api/bizCourses/findList", req -> findList(data, req));
        server.on("GET", "lesson-doctor/api/bizCourses/save", req -> choose(data, req));
        server.on("GET", "lesson-doctor/api/bizCourses/delete", req -> remove(data, req));
        server.on("GET", "lesson-doctor/api/bizCourses/learnInfoList", req -> learnInfo(data, req));
        server.on("POST", "lesson-doctor/api/bizCourses/claimSave", req -> claim(data, req));
        server.on("GET", "lesson-doctor/api/bizCourses/creditList", req -> {
            Doctor doctor = loggedIn(data, req);
            return Reply.ok(creditsOfYear(data, doctor, req.get("year")));
        });
        server.on("POST", "lesson-doctor/api/doctor/updateInfo", req -> updateInfo(data, req));
    }

    private static CreditCourse chosen(Doctor doctor, String coursesId) {
        for (CreditCourse chosen : doctor.creditCourses) {
            if (chosen.id.equals(coursesId)) {
                return chosen;
            }
        }
        return null;
    }

    /** The step a chosen course waits in: 2 study, 3 exam, 4 claim, 5 claimed. */
    private static int step(CreditCourse chosen) {
        return !chosen.learned ? 2 : !chosen.examPassed ? 3 : !chosen.claimed ? 4 : 5;
    }

    /** A teaching course's status_1 for the doctor: 1 to choose, 2 studying, 3 exam, 4 claim, 6 claimed. */
    static int teachStatus(ServerData data, Doctor doctor, Course course) {
        if (doctor == null) {
            return 1;
        }
        data.refreshCredit(doctor);
        for (CreditCourse chosen : doctor.creditCourses) {
            if (chosen.moduleId.equals(course.moduleId)) {
                return chosen.claimed ? 6 : step(chosen);
            }
        }
        return 1;
    }

    private static int progressRate(ServerData data, Doctor doctor, Course course) {
        List<Course> hours = data.hoursOf(course);
        int sum = 0;
        for (Course hour : hours) {
            PlayRecord record = data.playRecord(doctor, hour.moduleId);
            sum += record == null ? 0 : record.progressRate();
        }
        return hours.isEmpty() ? 0 : sum / hours.size();
    }

    private static JsonArray hourStates(ServerData data, Doctor doctor, Course course, String coursesId) {
        JsonArray list = new JsonArray();
        for (Course hour : data.hoursOf(course)) {
            PlayRecord record = data.playRecord(doctor, hour.moduleId);
            list.add(json("schoolHourId", hour.moduleId, "coursesId", coursesId, "schoolHourName", hour.title,
                    "type", hour.isLive() ? 2 : 1, "watchTime", record == null ? 0L : (long) record.watchTime,
                    "schoolHourState", record == null ? "0" : record.ended ? "2" : "1",
                    "learnDuration", hour.length / 60));
        }
        return list;
    }

    /** Where the doctor stands with a course's exam: "0" may sit it, "1" passed, "2" claimed, "3" failed with no attempt left. */
    private static String examStatus(ServerData data, Doctor doctor, Course course, CreditCourse chosen) {
        if (chosen != null && chosen.claimed) {
            return "2";
        }
        if (chosen != null && chosen.examPassed) {
            return "1";
        }
        return course.exam != null && data.attemptsLeft(doctor, course) == 0 ? "3" : "0";
    }

    /** A credit course as CreditHourBean, with the doctor's state when he chose it. */
    private static JsonObject courseJson(ServerData data, Doctor doctor, Course course, CreditCourse chosen) {
        JsonArray exams = new JsonArray();
        int best = -1;
        for (Attempt attempt : data.attempts) {
            if (attempt.doctorId.equals(doctor.id) && attempt.recordId.equals(course.moduleId) && "1".equals(attempt.isExam)) {
                exams.add(json("id", attempt.id, "myScore", String.valueOf(attempt.score), "createDate", attempt.createDate));
                best = Math.max(best, attempt.score);
            }
        }
        String coursesId = chosen == null ? null : chosen.id;
        return json("moduleId", course.moduleId, "module", "teach", "teachId", course.moduleId, "coursesId", coursesId,
                "title", course.title, "summary", course.summary, "credit", String.valueOf(course.credit),
                "grade", course.grade, "doctorName", course.doctorName, "hospitlName", course.hospitalName,
                "levelName", course.levelName, "unitsName", course.unitsName,
                "startDate", ServerData.formatDate(course.startMillis),
                "createDate", ServerData.formatDate(course.createMillis),
                "buyTimes", String.valueOf(course.buyTimes), "learnTimes", String.valueOf(course.learnTimes),
                "androidPrice", course.price, "iphonePrice", course.price, "total", data.hoursOf(course).size(),
                "logoFile", ContentApi.logoFile(course.photo), "memberType", course.memberType, "isCode", course.code,
                "examTimes", data.attemptsLeft(doctor, course),
                "examTime", course.exam == null ? null : String.valueOf(course.exam.minutes),
                "status", examStatus(data, doctor, course, chosen),
                "progressRate", String.valueOf(progressRate(data, doctor, course)),
                "score", best < 0 ? null : String.valueOf(best),
                "projectStatus", chosen == null ? "0" : "1",
                "claimStatus", chosen != null && chosen.claimed ? "2" : "0",
                "claimDate", chosen != null && chosen.claimed ? ServerData.formatDate(chosen.claimMillis) : null,
                "schoolHourList", hourStates(data, doctor, course, coursesId), "examRecordList", exams);
    }

    private static String yearOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /** Per grade: credit claimed (in year, when given) and credit of passed courses not claimed yet. */
    private static JsonArray stats(ServerData data, Doctor doctor, String year) {
        Map<String, float[]> byGrade = new LinkedHashMap<>();
        for (CreditCourse chosen : doctor.creditCourses) {
            Course course = data.course(chosen.moduleId);
            if (course == null) {
                continue;
            }
            float[] sums = byGrade.computeIfAbsent(course.grade == null ? "" : course.grade, grade -> new float[2]);
            if (chosen.claimed && (year.isEmpty() || year.equals(yearOf(chosen.claimMillis)))) {
                sums[0] += course.credit;
            } else if (!chosen.claimed && chosen.examPassed) {
                sums[1] += course.credit;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, float[]> entry : byGrade.entrySet()) {
            list.add(json("grade", entry.getKey(), "claimed", entry.getValue()[0], "underReview", 0f,
                    "canClaim", entry.getValue()[1]));
        }
        return list;
    }

    /**
     * Credit courses of a step: type 1 those not chosen yet, 2 chosen and still to study, 3 studied
     * and waiting for the exam, 4 passed (claimed or not; year keeps those claimed in it); filtered
     * by unitsIds, grade and keyword.
     */
    private static Reply findList(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        data.refreshCredit(doctor);
        String type = req.get("type").isEmpty() ? "1" : req.get("type");
        Set<String> units = ContentApi.commaSet(req.get("unitsIds"));
        String keyword = req.get("keyword");
        List<JsonObject> list = new ArrayList<>();
        List<Course> courses = new ArrayList<>(data.courses);
        courses.sort(Comparator.comparingLong((Course course) -> course.createMillis).reversed());
        for (Course course : courses) {
            if (course.credit <= 0 || !units.isEmpty() && !units.contains(course.unitsId)
                    || !req.get("grade").isEmpty() && !req.get("grade").equals(course.grade)
                    || !keyword.isEmpty() && !course.title.contains(keyword)) {
                continue;
            }
            CreditCourse chosen = null;
            for (CreditCourse each : doctor.creditCourses) {
                if (each.moduleId.equals(course.moduleId)) {
                    chosen = each;
                }
            }
            boolean keep;
            switch (type) {
                case "1":
                    keep = chosen == null;
                    break;
                case "2":
                    keep = chosen != null && step(chosen) == 2;
                    break;
                case "3":
                    keep = chosen != null && step(chosen) == 3;
                    break;
                default:
                    keep = chosen != null && step(chosen) >= 4 && (req.get("year").isEmpty()
                            || chosen.claimed && req.get("year").equals(yearOf(chosen.claimMillis)));
            }
            if (keep) {
                list.add(courseJson(data, doctor, course, chosen));
            }
        }
        List<JsonObject> page = LocalServer.pageOf(list, req);
        JsonObject result = json("type", type, "list", page, "statList", stats(data, doctor, req.get("year")));
        return Reply.envelope(LocalServer.OK, page.isEmpty() ? "暂无数据" : "成功", result, String.valueOf(list.size()));
    }

    /**
     * Chooses the credit courses of the comma list moduleId. A course that needs an invitation code
     * takes code (used up here). Answers with the new choices' coursesIds, status "1" when nothing
     * is to be paid, else the unpaid order (orderId, status "0") for the courses to buy.
     */
    private static Reply choose(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        List<Course> wanted = new ArrayList<>();
        for (String id : ContentApi.commaSet(req.get("moduleId"))) {
            Course course = data.course(id);
            if (course == null || course.credit <= 0) {
                return Reply.error(REFUSED, "不是学分课程: " + id);
            }
            for (CreditCourse chosen : doctor.creditCourses) {
                if (chosen.moduleId.equals(id)) {
                    return Reply.error(REFUSED, "已添加《" + course.title + "》");
                }
            }
            if (course.code && !data.canWatch(doctor, course)) {
                String refusal = LessonApi.refuseModuleCode(data, doctor, id, req.get("code"));
                if (refusal != null) {
                    return Reply.error(REFUSED, refusal);
                }
            }
            wanted.add(course);
        }
        if (wanted.isEmpty()) {
            return Reply.error(REFUSED, "请选择课程");
        }
        List<String> ids = new ArrayList<>();
        for (Course course : wanted) {
            if (course.code && !data.canWatch(doctor, course)) {
                LessonApi.useModuleCode(data, doctor, course.moduleId, req.get("code"));
            }
            ids.add(data.choose(doctor, course.moduleId, LessonApi.now()).id);
        }
        data.refreshCredit(doctor);
        // Chosen courses the doctor may not watch yet are to be bought: one unpaid order for them.
        ServerData.Order order = null;
        for (Course course : wanted) {
            if (!data.canWatch(doctor, course) && !course.code) {
                if (order == null) {
                    long now = LessonApi.now();
                    order = new ServerData.Order(data.newId("o"), now + data.newId(""), doctor.id, "11", "RMB",
                            ServerData.formatDate(now));
                }
                order.items.add(new ServerData.OrderItem(course.moduleId, course.title, 1, course.price, null));
                order.amount = order.amount.add(new java.math.BigDecimal(course.price));
            }
        }
        if (order != null) {
            data.orders.put(order.id, order);
            return Reply.ok(json("coursesId", String.join(",", ids), "orderId", order.id, "orderNum", order.orderNum,
                    "payAmount", order.amount.floatValue(), "status", order.status));
        }
        return Reply.ok(json("coursesId", String.join(",", ids), "status", "1"));
    }

    /** Drops chosen courses (comma list coursesId); a claimed one stays. */
    private static Reply remove(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Set<String> ids = ContentApi.commaSet(req.get("coursesId"));
        if (ids.isEmpty()) {
            return Reply.error(REFUSED, "请选择课程");
        }
        for (String id : ids) {
            CreditCourse chosen = chosen(doctor, id);
            if (chosen == null) {
                return Reply.error(REFUSED, "课程不存在");
            }
            if (chosen.claimed) {
                return Reply.error(REFUSED, "已申领学分的课程不能删除");
            }
        }
        for (Iterator<CreditCourse> it = doctor.creditCourses.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().id)) {
                it.remove();
            }
        }
        return Reply.done("删除成功");
    }

    /** The lessons of a chosen course with how far the doctor got in each (CreditSchoolHourBean). */
    private static Reply learnInfo(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        CreditCourse chosen = chosen(doctor, req.get("coursesId"));
        Course course = data.course(chosen != null ? chosen.moduleId : req.get("moduleId"));
        if (course == null) {
            return Reply.error(REFUSED, "课程不存在");
        }
        return Reply.ok(hourStates(data, doctor, course, chosen == null ? null : chosen.id));
    }

    /**
     * Claims the credit of a chosen course: refused without the doctor's name and ID number, or while
     * the course is not studied and passed. The credit adds to the doctor's total.
     */
    private static Reply claim(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        if (doctor.name == null || doctor.name.isEmpty() || doctor.identity == null || doctor.identity.isEmpty()) {
            return Reply.error(REFUSED, "请先完善姓名和身份证号");
        }
        data.refreshCredit(doctor);
        CreditCourse chosen = chosen(doctor, req.get("coursesId"));
        if (chosen == null) {
            return Reply.error(REFUSED, "课程不存在");
        }
        if (chosen.claimed) {
            return Reply.error(REFUSED, "该课程学分已申领");
        }
        if (!chosen.learned) {
            return Reply.error(REFUSED, "课程尚未学完，不能申领学分");
        }
        if (!chosen.examPassed) {
            return Reply.error(REFUSED, "考试尚未通过，不能申领学分");
        }
        chosen.claimed = true;
        chosen.claimMillis = LessonApi.now();
        Course course = data.course(chosen.moduleId);
        doctor.credit = String.valueOf(Integer.parseInt(doctor.credit) + course.credit);
        return Reply.ok(creditsOfYear(data, doctor, yearOf(chosen.claimMillis)));
    }

    /**
     * CreditApplyBean: the credit claimed in a year (all years when empty) per grade, and the courses
     * of that year: those claimed in it, and those chosen in it and not claimed yet, each with
     * status_1 1 to study, 2 to sit the exam, 3 to claim, 5 claimed.
     */
    private static JsonObject creditsOfYear(ServerData data, Doctor doctor, String year) {
        data.refreshCredit(doctor);
        JsonArray list = new JsonArray();
        for (CreditCourse chosen : doctor.creditCourses) {
            Course course = data.course(chosen.moduleId);
            long millis = chosen.claimed ? chosen.claimMillis : chosen.createMillis;
            if (course == null || !year.isEmpty() && !year.equals(yearOf(millis))) {
                continue;
            }
            list.add(json("status_1", chosen.claimed ? 5 : step(chosen) - 1, "examTime", course.exam == null ? null : String.valueOf(course.exam.minutes),
                    "coursesId", chosen.id, "moduleId", course.moduleId, "teachId", course.moduleId,
                    "module", "teach", "title", course.title, "summary", course.summary,
                    "credit", String.valueOf(course.credit), "grade", course.grade, "doctorName", course.doctorName,
                    "levelName", course.levelName, "hospitlName", course.hospitalName, "unitsName", course.unitsName,
                    "logoFile", ContentApi.logoFile(course.photo), "claimDate", ServerData.formatDate(chosen.claimMillis),
                    "createDate", ServerData.formatDate(chosen.createMillis),
                    "startDate", ServerData.formatDate(course.startMillis), "total", String.valueOf(data.hoursOf(course).size()),
                    "buyTimes", course.buyTimes, "androidPrice", course.price, "iphonePrice", course.price));
        }
        return json("newDate", ServerData.formatDate(LessonApi.now()), "statList", stats(data, doctor, year), "list", list);
    }

    /**
     * Saves the doctor's name, ID number (18 characters; once set it cannot change), hospital
     * (hospitalId names a known one) and office.
     */
    private static Reply updateInfo(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String identity = req.get("identity").toUpperCase();
        if (!identity.isEmpty()) {
            if (!identity.matches("\\d{17}[\\dX]")) {
                return Reply.error(REFUSED, "身份证号格式不正确");
            }
            if (doctor.identity != null && !doctor.identity.isEmpty() && !doctor.identity.equals(identity)) {
                return Reply.error(REFUSED, "身份证号确认后不可修改");
            }
        }
        ServerData.Hospital hospital = null;
        if (!req.get("hospitalId").isEmpty()) {
            for (ServerData.Hospital each : data.hospitals) {
                if (each.id.equals(req.get("hospitalId"))) {
                    hospital = each;
                }
            }
            if (hospital == null) {
                return Reply.error(REFUSED, "医院不存在");
            }
        }
        String office = req.get("office");
        if (!office.isEmpty() && !data.offices.containsKey(office)) {
            return Reply.error(REFUSED, "科室不存在");
        }
        if (!req.get("doctorName").isEmpty()) {
            doctor.name = req.get("doctorName");
        }
        if (!identity.isEmpty()) {
            doctor.identity = identity;
        }
        if (hospital != null) {
            doctor.hospitalId = hospital.id;
            doctor.hospitalName = hospital.name;
        } else if (!req.get("hospitalName").isEmpty()) {
            doctor.hospitalId = null;
            doctor.hospitalName = req.get("hospitalName");
        }
        if (!office.isEmpty()) {
            doctor.office = office;
            doctor.officeName = data.offices.get(office);
        } else if (!req.get("officeName").isEmpty()) {
            doctor.office = null;
            doctor.officeName = req.get("officeName");
        }
        return Reply.done("保存成功");
    }
}
