package stubserver;

import static stubserver.LocalServer.REFUSED;
import static stubserver.LocalServer.json;
import static stubserver.LocalServer.loggedIn;
import static stubserver.LocalServer.maybeLoggedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;
import stubserver.ServerData.Answer;
import stubserver.ServerData.Ask;
import stubserver.ServerData.Comment;
import stubserver.ServerData.Course;
import stubserver.ServerData.CreditCourse;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.ExamConfig;
import stubserver.ServerData.ModuleCode;
import stubserver.ServerData.Order;
import stubserver.ServerData.OrderItem;
import stubserver.ServerData.Plan;
import stubserver.ServerData.PlayRecord;

/**
 * Course, live and lesson details and the player: watch progress, comments, questions to the
 * lecturer, collections, who joined a course, unlocking by code and share counts.
 */
final class LessonApi {

    private LessonApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.under("GET", "lesson-doctor/api/lesson/getById/", req -> courseDetail(data, req, false));
        server.under("GET", "lesson-doctor/api/teach/getById/", req -> teachDetail(data, req));
        server.under("GET", "lesson-doctor/api/live/getById/", req -> courseDetail(data, req, true));
        server.under("POST", "lesson-doctor/api/rewrite/schoolHour/findById/", req -> hourDetail(data, req));
        server.on("POST", "lesson-doctor/api/rewrite/findTopicList", req -> topicDetail(data, req));
        server.on("POST", "lesson-doctor/api/rewrite/recommendList", req -> recommendList(data, req));
        server.on("POST", "lesson-doctor/api/teachLearnRecord/submit", req -> submitLearnRecord(data, req));
        server.on("POST", "lesson-doctor/api/playRate/submit", req -> submitPlayRate(data, req));
        server.on("GET", "lesson-doctor/api/comment/getList", req -> comments(data, req));
        server.on("POST", "lesson-doctor/api/comment/submit", req -> submitComment(data, req));
        server.on("POST", "lesson-doctor/api/bizProjectQuestion/findList", req -> asks(data, req));
        server.on("POST", "lesson-doctor/api/bizProjectQuestion/submit", req -> submitAsk(data, req));
        server.on("POST", "lesson-doctor/api/bizProjectQuestion/reply", req -> replyAsk(data, req));
        server.on("POST", "lesson-doctor/api/collection/create", req -> collect(data, req));
        server.on("GET", "lesson-doctor/api/collection/remove", req -> uncollect(data, req));
        server.on("GET", "lesson-doctor/api/collection/list", req -> collections(data, req));
        server.on("GET", "lesson-doctor/api/module/buyList", req -> buyers(data, req));
        server.under("POST", "lesson-doctor/api/module/verification/", req -> verifyCode(data, req));
        server.on("POST", "lesson-doctor/api/module/updateTimes", req -> updateTimes(data, req));
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The average comment score of a record, one decimal, "0" without scores. */
    static String score(ServerData data, String recordId) {
        int sum = 0;
        int count = 0;
        for (Comment comment : data.comments) {
            if (comment.recordId.equals(recordId) && !comment.score.isEmpty()) {
                try {
                    sum += Integer.parseInt(comment.score);
                    count++;
                } catch (NumberFormatException ignored) {
                    // a score that is not a number does not count
                }
            }
        }
        return count == 0 ? "0" : String.format("%.1f", (double) sum / count);
    }

    static int commentCount(ServerData data, String recordId) {
        int count = 0;
        for (Comment comment : data.comments) {
            if (comment.recordId.equals(recordId)) {
                count++;
            }
        }
        return count;
    }

    static boolean inPlan(ServerData data, Doctor doctor, String schoolHourId) {
        if (doctor == null) {
            return false;
        }
        for (Plan plan : data.plans) {
            if (plan.doctorId.equals(doctor.id) && plan.schoolHourId.equals(schoolHourId)) {
                return true;
            }
        }
        return false;
    }

    static String playUrl(Course course) {
        return course.isLive() ? "rtmp://127.0.0.1/live/" + course.moduleId : null;
    }

    /** A lesson as videoModuleDetail. */
    static JsonObject hourDetailJson(ServerData data, Course hour, Doctor doctor, long now) {
        return json("schoolHourId", hour.moduleId, "ext1", hour.title, "summary", hour.summary,
                "doctorName", hour.doctorName, "hospitalName", hour.hospitalName, "levelName", hour.levelName,
                "unitsId", hour.unitsId, "unitsName", hour.unitsName, "avatarFile", ContentApi.logoFile(hour.photo),
                "logoPresentFile", ContentApi.logoFile(hour.photo),
                "startDate", ServerData.formatDate(hour.startMillis),
                "endDate", hour.isLive() ? ServerData.formatDate(hour.endMillis) : null,
                "createDate", ServerData.formatDate(hour.createMillis),
                "updateDate", ServerData.formatDate(hour.updateMillis),
                "state", hour.isLive() ? Integer.parseInt(ContentApi.liveState(hour, now)) : 1,
                "type", hour.isLive() ? 1 : 0, "learnTimes", hour.learnTimes, "readTimes", hour.readTimes,
                "shareTimes", hour.shareTimes, "collectionTimes", hour.collectionTimes,
                "commentTimes", commentCount(data, hour.moduleId), "score", score(data, hour.moduleId),
                "learnDuration", String.valueOf(hour.length / 60), "videoUrl", hour.videoUrl,
                "rtmpPlayUrl", playUrl(hour), "studyPlan", inPlan(data, doctor, hour.moduleId),
                "androidPrice", hour.price, "iphonePrice", hour.price);
    }

    /** A lesson of a course as videoModule, with the doctor's state in it. */
    static JsonObject hourModuleJson(ServerData data, Course course, Course hour, int sort, Doctor doctor, long now) {
        PlayRecord record = doctor == null ? null : data.playRecord(doctor, hour.moduleId);
        return json("id", hour.moduleId, "schoolHourId", hour.moduleId, "moduleId", course.moduleId,
                "module", course.module, "sort", sort, "summary", hour.summary, "ext1", hour.title,
                "createDate", ServerData.formatDate(hour.createMillis),
                "startDate", ServerData.formatDate(hour.startMillis), "readTimes", hour.readTimes,
                "shareTimes", hour.shareTimes, "collectionTimes", hour.collectionTimes,
                "score", score(data, hour.moduleId),
                "watchTime", doctor == null ? null : String.valueOf(record == null ? 0 : record.watchTime),
                "playDate", record == null ? null : ServerData.formatDate(record.updateMillis),
                "isBuy", data.canWatch(doctor, hour), "isLearn", record != null && record.ended,
                "isCollection", doctor != null && doctor.collections.contains(hour.moduleId),
                "isScore", doctor != null && hasCommented(data, doctor, hour.moduleId), "isCode", hour.code,
                "coursesId", coursesId(doctor, course), "schoolHour", hourDetailJson(data, hour, doctor, now));
    }

    static boolean hasCommented(ServerData data, Doctor doctor, String recordId) {
        for (Comment comment : data.comments) {
            if (comment.recordId.equals(recordId) && comment.doctorId.equals(doctor.id) && !comment.score.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static String coursesId(Doctor doctor, Course course) {
        if (doctor != null) {
            for (CreditCourse chosen : doctor.creditCourses) {
                if (chosen.moduleId.equals(course.moduleId)) {
                    return chosen.id;
                }
            }
        }
        return null;
    }

    /** The exam rules of a course as SchoolHourConfig, or null without an exam. */
    static JsonObject examConfigJson(Course course) {
        ExamConfig exam = course.exam;
        if (exam == null) {
            return null;
        }
        return json("switchs", 1, "passingScore", String.valueOf(exam.passingScore),
                "examTime", String.valueOf(exam.minutes), "examTimes", String.valueOf(exam.attempts),
                "examCount", String.valueOf(exam.count), "textExamTime", String.valueOf(exam.minutes),
                "examRuleText", exam.rule, "testPassingScore", String.valueOf(exam.passingScore),
                "testExamRuleText", exam.rule, "certificateUrl", "lesson-doctor/api/certificate/" + course.moduleId,
                "pushBtn", 1, "pushBtn1", 1, "pushBtn2", 1, "pushBtn3", 1);
    }

    /** A course's exam configuration for a doctor: the certificate only once he passed the exam. */
    static JsonObject examConfigJson(ServerData data, Course course, Doctor doctor) {
        JsonObject config = examConfigJson(course);
        if (config != null && (doctor == null || !data.examPassed(doctor, course.moduleId))) {
            config.remove("certificateUrl");
        }
        return config;
    }

    /** lesson, teach or live detail as CloudClassDetailBean; the path's tail is the course id. */
    private static Reply courseDetail(ServerData data, Req req, boolean live) {
        Doctor doctor = maybeLoggedIn(data, req);
        Course course = data.course(req.tail);
        if (course == null || course.isLive() != live) {
            return Reply.error(REFUSED, live ? "直播不存在" : "课程不存在");
        }
        course.readTimes++;
        long now = now();
        JsonArray hours = new JsonArray();
        int sort = 1;
        int watched = 0;
        List<String> states = new ArrayList<>();
        for (Course hour : data.hoursOf(course)) {
            hours.add(hourModuleJson(data, course, hour, sort++, doctor, now));
            PlayRecord record = doctor == null ? null : data.playRecord(doctor, hour.moduleId);
            states.add(record == null ? "0" : record.ended ? "2" : "1");
            watched += record == null ? 0 : record.watchTime;
        }
        return Reply.ok(json("moduleId", course.moduleId, "module", course.module, "teachId", course.moduleId,
                "coursesId", coursesId(doctor, course), "title", course.title, "summary", course.summary,
                "doctorName", course.doctorName, "hospitlName", course.hospitalName, "levelName", course.levelName,
                "unitsId", course.unitsId, "unitsName", course.unitsName, "logoFile", ContentApi.logoFile(course.photo),
                "avatarFile", ContentApi.logoFile(course.photo), "buyTimes", String.valueOf(course.buyTimes),
                "createDate", ServerData.formatDate(course.createMillis),
                "startDate", ServerData.formatDate(course.startMillis),
                "recommend", course.recommend ? 1 : 0,
                "recommendDate", course.recommend ? ServerData.formatDate(course.recommendMillis) : null,
                "isLive", live && "2".equals(ContentApi.liveState(course, now)),
                "isBuy", data.canWatch(doctor, course),
                "isCollection", doctor != null && doctor.collections.contains(course.moduleId),
                "credit", String.valueOf(course.credit), "total", String.valueOf(data.hoursOf(course).size()),
                "totalScore", 100, "member", doctor != null && course.memberType != null
                        && doctor.listMember.contains(course.memberType),
                "isfGratis", course.free ? "1" : "0", "grade", course.grade, "isCode", course.code,
                "androidApplyPrice", course.price, "iphoneApplyPrice", course.price,
                "examTimes", doctor == null ? 0 : data.attemptsLeft(doctor, course),
                "examCount", course.exam == null ? 0 : course.exam.count,
                "examTime", course.exam == null ? null : String.valueOf(course.exam.minutes),
                "roomId", live ? course.moduleId : null, "palyTimes", (long) watched, "states", states,
                "listHourModule", hours));
    }

    /**
     * A course that gives credit as a teaching course (module teach, as the credit lists name it):
     * its lessons carry the doctor's choice (coursesId), and status_1 is where he stands with its
     * credit (CreditApi.teachStatus). Other courses as courseDetail.
     */
    private static Reply teachDetail(ServerData data, Req req) {
        Reply reply = courseDetail(data, req, false);
        Course course = data.course(req.tail);
        if (course == null || course.credit <= 0 || !reply.body.get("data").isJsonObject()) {
            return reply;
        }
        Doctor doctor = maybeLoggedIn(data, req);
        JsonObject detail = reply.body.getAsJsonObject("data");
        detail.addProperty("module", "teach");
        detail.addProperty("status_1", CreditApi.teachStatus(data, doctor, course));
        for (JsonElement hour : detail.getAsJsonArray("listHourModule")) {
            hour.getAsJsonObject().addProperty("module", "teach");
            hour.getAsJsonObject().addProperty("coursesId", coursesId(doctor, course));
        }
        return reply;
    }

    /** The hour map of a lesson: the doctor's position, progress and flags (SchoolHourMap). */
    static JsonObject hourMap(ServerData data, Course hour, Doctor doctor) {
        PlayRecord record = doctor == null ? null : data.playRecord(doctor, hour.moduleId);
        return json("playDate", record == null ? null : String.valueOf(record.position),
                "state", record == null ? "0" : record.ended ? "2" : "1", "buyTimes", String.valueOf(hour.buyTimes),
                "totalLength", String.valueOf(record == null || record.totalLength == 0 ? hour.length : record.totalLength),
                "watchTime", record == null ? 0 : record.watchTime,
                "progressRate", record == null ? 0 : record.progressRate(),
                "isLearn", record != null && record.ended,
                "isCollection", doctor != null && doctor.collections.contains(hour.moduleId),
                "isScore", doctor != null && hasCommented(data, doctor, hour.moduleId),
                "isBuy", data.canWatch(doctor, hour), "studyPlan", inPlan(data, doctor, hour.moduleId));
    }

    /** A single lesson (or live) as SchoolHourDetailBean, with the doctor's saved position in hourMap. */
    private static Reply hourDetail(ServerData data, Req req) {
        Doctor doctor = maybeLoggedIn(data, req);
        String id = req.tail.isEmpty() ? req.get("schoolHourId") : req.tail;
        Course hour = data.course(id);
        if (hour == null || "lesson".equals(hour.module)) {
            return Reply.error(REFUSED, "课时不存在");
        }
        hour.readTimes++;
        long now = now();
        JsonObject examConfig = examConfigJson(data, hour, doctor);
        if (examConfig != null && examConfig.has("certificateUrl")) {
            // the lesson page opens its certificate under ApiClient.apiUrl, which ends in lesson-doctor/
            examConfig.addProperty("certificateUrl", "api/certificate/" + hour.moduleId);
        }
        return Reply.ok(json("module", hour.module, "moduleId", hour.moduleId, "schoolHourId", hour.moduleId,
                "ext1", hour.title, "summary", hour.summary, "unitsName", hour.unitsName,
                "hospitalName", hour.hospitalName, "doctorName", hour.doctorName, "levelName", hour.levelName,
                "createDate", ServerData.formatDate(hour.createMillis),
                "startDate", ServerData.formatDate(hour.startMillis),
                "endDate", hour.isLive() ? ServerData.formatDate(hour.endMillis) : null,
                "videoUrl", data.canWatch(doctor, hour) ? hour.videoUrl : null,
                "rtmpPlayUrl", data.canWatch(doctor, hour) ? playUrl(hour) : null,
                "logoFile", ContentApi.logoFile(hour.photo),
                "sort", 1, "type", hour.isLive() ? 1 : 0,
                "state", hour.isLive() ? Integer.parseInt(ContentApi.liveState(hour, now)) : 1,
                "commentTimes", commentCount(data, hour.moduleId), "collectionTimes", hour.collectionTimes,
                "shareTimes", hour.shareTimes, "readTimes", hour.readTimes, "learnTimes", hour.learnTimes,
                "score", score(data, hour.moduleId), "iphonePrice", hour.price, "androidPrice", hour.price,
                "buyTimes", hour.buyTimes, "isCode", hour.code, "learnDuration", String.valueOf(hour.length / 60),
                "examTimes", doctor == null || hour.exam == null ? null : String.valueOf(data.attemptsLeft(doctor, hour)),
                "testExamTimes", hour.exam == null ? null : String.valueOf(hour.exam.attempts),
                "hourMap", hourMap(data, hour, doctor), "examConfig", examConfig,
                "recommend", hour.recommend ? 1 : 0, "memberType", hour.memberType,
                "palyTimes", hour.learnTimes, "isLive", hour.isLive() && "2".equals(ContentApi.liveState(hour, now))));
    }

    /** A topic and its lessons as SpecialDetailBean. */
    private static Reply topicDetail(ServerData data, Req req) {
        Doctor doctor = maybeLoggedIn(data, req);
        Course topic = data.course(req.get("moduleId"));
        if (topic == null || !"lesson".equals(topic.module)) {
            return Reply.error(REFUSED, "专题不存在");
        }
        topic.readTimes++;
        JsonArray hours = new JsonArray();
        int learned = 0;
        List<Course> list = data.hoursOf(topic);
        for (Course hour : list) {
            JsonObject map = hourMap(data, hour, doctor);
            if (map.get("isLearn").getAsBoolean()) {
                learned++;
            }
            JsonObject item = hourDetailJson(data, hour, doctor, now());
            item.addProperty("isCode", hour.code);
            item.add("hourModuleMap", map);
            item.addProperty("createDate", ServerData.formatDate(hour.createMillis));
            hours.add(item);
        }
        return Reply.ok(json("module", topic.module, "moduleId", topic.moduleId, "lessonId", topic.moduleId,
                "title", topic.title, "summary", topic.summary, "doctorName", topic.doctorName,
                "hospitlName", topic.hospitalName, "levelName", topic.levelName, "unitsId", topic.unitsId,
                "unitsName", topic.unitsName, "logoFile", ContentApi.logoFile(topic.photo),
                "avatarFile", ContentApi.logoFile(topic.photo),
                "progressRate", String.valueOf(list.isEmpty() ? 0 : learned * 100 / list.size()),
                "startDate", ServerData.formatDate(topic.startMillis),
                "createDate", ServerData.formatDate(topic.createMillis),
                "updateDate", ServerData.formatDate(topic.updateMillis),
                "score", score(data, topic.moduleId), "commentTimes", String.valueOf(commentCount(data, topic.moduleId)),
                "pageviews", String.valueOf(topic.readTimes), "iphonePrice", topic.price, "androidPrice", topic.price,
                "isfGratis", topic.free ? 1 : 0, "recommend", topic.recommend ? 1 : 0, "buyTimes", topic.buyTimes,
                "shareTimes", topic.shareTimes, "collectionTimes", topic.collectionTimes, "total", list.size(),
                "palyTimes", topic.learnTimes, "isCode", topic.code,
                "examTimes", doctor == null || topic.exam == null ? null : String.valueOf(data.attemptsLeft(doctor, topic)),
                "testExamTimes", topic.exam == null ? null : String.valueOf(topic.exam.attempts),
                "hourMap", json("isBuy", data.canWatch(doctor, topic),
                        "isCollection", doctor != null && doctor.collections.contains(topic.moduleId),
                        "progressRate", list.isEmpty() ? 0 : learned * 100 / list.size(),
                        "isLearn", !list.isEmpty() && learned == list.size(), "buyTimes", String.valueOf(topic.buyTimes)),
                "examConfig", examConfigJson(data, topic, doctor), "listSchoolHour", hours));
    }

    /** Recommended courses of a module (all modules when empty) other than the one in repeat, as VideoHourDetailBean. */
    private static Reply recommendList(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        long now = now();
        String module = req.get("module");
        List<Course> found = new ArrayList<>();
        for (Course course : data.courses) {
            if (!course.moduleId.equals(req.get("repeat")) && (module.isEmpty() || module.equals(course.module))
                    && (!"1".equals(req.get("recommend")) || course.recommend)) {
                found.add(course);
            }
        }
        found.sort(Comparator.comparingLong((Course course) -> course.recommendMillis).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Course course : found) {
            list.add(json("schoolHourId", "lesson".equals(course.module) ? null : course.moduleId,
                    "moduleId", course.moduleId, "module", course.module, "title", course.title,
                    "summary", course.summary, "doctorName", course.doctorName, "hospitlName", course.hospitalName,
                    "levelName", course.levelName, "unitsName", course.unitsName,
                    "logoFile", ContentApi.logoFile(course.photo), "learnTimes", course.learnTimes,
                    "buyTimes", String.valueOf(course.buyTimes), "recommend", course.recommend ? 1 : 0,
                    "credit", String.valueOf(course.credit), "startDate", ServerData.formatDate(course.startMillis),
                    "createDate", ServerData.formatDate(course.createMillis),
                    "updateDate", ServerData.formatDate(course.updateMillis),
                    "androidPrice", course.price, "iphonePrice", course.price, "memberType", course.memberType,
                    "grade", course.grade, "videoUrl", course.videoUrl,
                    "type", Integer.parseInt(ContentApi.itemType(course, now)), "isfGratis", course.free ? 1 : 0,
                    "total", data.hoursOf(course).size(), "palyTimes", course.learnTimes,
                    "state", course.isLive() ? ContentApi.liveState(course, now) : "1"));
        }
        return Reply.page(list, req);
    }

    private static int seconds(String text) {
        try {
            return (int) Math.max(0, Math.round(Double.parseDouble(text.trim())));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Saves one visit of a lesson: a submit without playRecordId opens a visit, later ones pass its
     * id back with the time watched in that visit (watchTime, seconds); isEnd=1 closes the visit.
     * The lesson's watch time is its visits' times added up, and it is watched to the end once that
     * covers the video. Answers with the visit's id and the lesson's watch time.
     */
    private static Reply submitLearnRecord(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Course hour = data.course(req.get("schoolHourId"));
        if (hour == null) {
            return Reply.error(REFUSED, "课时不存在");
        }
        if (!data.canWatch(doctor, hour)) {
            return Reply.error(REFUSED, "请先购买该课程");
        }
        String key = doctor.id + "/" + hour.moduleId;
        PlayRecord record = data.playRecords.get(key);
        long now = now();
        if (record == null) {
            record = new PlayRecord(data.newId("pr"), doctor.id, hour.moduleId);
            record.createMillis = now;
            record.totalLength = hour.length;
            data.playRecords.put(key, record);
            hour.learnTimes++;
        }
        record.module = req.get("module").isEmpty() ? hour.module : req.get("module");
        record.moduleId = req.get("moduleId").isEmpty() ? hour.moduleId : req.get("moduleId");
        String visit = req.get("playRecordId").isEmpty() ? data.newId("pv") : req.get("playRecordId");
        int watch = seconds(req.get("watchTime"));
        if (watch >= 0) {
            record.visits.put(visit, record.totalLength > 0 ? Math.min(watch, record.totalLength) : watch);
        } else {
            record.visits.putIfAbsent(visit, 0);
        }
        record.watchTime = 0;
        for (int seconds : record.visits.values()) {
            record.watchTime += seconds;
        }
        record.ended |= record.totalLength > 0 && record.watchTime >= record.totalLength;
        record.updateMillis = now;
        return Reply.ok(json("playRecordId", visit, "watchTime", String.valueOf(record.watchTime)));
    }

    /**
     * The player's position (playDate, seconds) and the video's length; state=1 means it played to
     * the end. The time watched is the study record's (teachLearnRecord/submit).
     */
    private static Reply submitPlayRate(ServerData data, Req req) {
        Doctor doctor = maybeLoggedIn(data, req);
        Course hour = data.course(req.get("schoolHourId"));
        if (hour == null) {
            return Reply.error(REFUSED, "课时不存在");
        }
        if (doctor == null) {
            return Reply.done("未登录，不记录进度");
        }
        String key = doctor.id + "/" + hour.moduleId;
        PlayRecord record = data.playRecords.get(key);
        long now = now();
        if (record == null) {
            record = new PlayRecord(data.newId("pr"), doctor.id, hour.moduleId);
            record.createMillis = now;
            record.module = hour.module;
            record.moduleId = hour.moduleId;
            data.playRecords.put(key, record);
        }
        int length = seconds(req.get("totalLength"));
        if (length > 0) {
            record.totalLength = length;
        } else if (record.totalLength == 0) {
            record.totalLength = hour.length;
        }
        int position = seconds(req.get("playDate"));
        if (position >= 0) {
            record.position = record.totalLength > 0 ? Math.min(position, record.totalLength) : position;
        }
        if ("1".equals(req.get("state"))) {
            record.ended = true;
        }
        record.updateMillis = now;
        return Reply.ok(json("progressRate", record.progressRate()));
    }

    private static JsonObject commentJson(ServerData data, Comment comment, int floor, Doctor self) {
        Doctor author = data.doctors.get(comment.doctorId);
        return json("id", comment.id, "recordId", comment.recordId, "content", comment.content,
                "score", comment.score, "refId", comment.refId, "createDate", comment.createDate, "floor", floor,
                "doctorId", comment.doctorId, "doctorName", author == null ? "已注销用户" : author.name,
                "avatarUrl", author == null ? null : author.avatarUrl,
                "hospitalName", author == null ? null : author.hospitalName,
                "officeName", author == null ? null : author.officeName,
                "isAuthor", self != null && self.id.equals(comment.doctorId));
    }

    /** A record's comments, newest first; a reply carries the comment it answers in refMap. */
    private static Reply comments(ServerData data, Req req) {
        Doctor self = data.doctorByToken(req.get("token"));
        List<Comment> of = new ArrayList<>();
        for (Comment comment : data.comments) {
            if (comment.recordId.equals(req.get("recordId"))) {
                of.add(comment);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = of.size() - 1; i >= 0; i--) {
            Comment comment = of.get(i);
            JsonObject item = commentJson(data, comment, i + 1, self);
            for (int j = 0; j < of.size(); j++) {
                if (of.get(j).id.equals(comment.refId)) {
                    item.add("refMap", commentJson(data, of.get(j), j + 1, self));
                }
            }
            list.add(item);
        }
        return Reply.page(list, req);
    }

    private static Reply submitComment(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String recordId = req.get("recordId");
        if (data.course(recordId) == null) {
            return Reply.error(REFUSED, "课程不存在");
        }
        String content = req.get("content");
        String score = req.get("score");
        if (seconds(score) == 0) {
            score = ""; // a score of 0 (a report) is stored as a comment without a rating
        }
        if (content.isEmpty() && score.isEmpty()) {
            return Reply.error(REFUSED, "评论内容不能为空");
        }
        if (!score.isEmpty()) {
            int value = seconds(score);
            if (value < 1 || value > 5) {
                return Reply.error(REFUSED, "评分应为1到5分");
            }
            if (hasCommented(data, doctor, recordId)) {
                return Reply.error(REFUSED, "您已评过分");
            }
            score = String.valueOf(value);
        }
        String refId = req.get("refId");
        if (!refId.isEmpty()) {
            boolean found = false;
            for (Comment comment : data.comments) {
                found |= comment.id.equals(refId) && comment.recordId.equals(recordId);
            }
            if (!found) {
                return Reply.error(REFUSED, "回复的评论不存在");
            }
        }
        data.comments.add(new Comment(data.newId("cm"), recordId, doctor.id, content, score, refId,
                ServerData.formatDate(now())));
        return Reply.done("评论成功");
    }

    private static JsonObject askJson(ServerData data, Ask ask) {
        Doctor author = data.doctors.get(ask.doctorId);
        JsonArray answers = new JsonArray();
        for (Answer answer : ask.answers) {
            Doctor replier = data.doctors.get(answer.doctorId);
            answers.add(json("id", answer.id, "questionId", answer.questionId, "content", answer.content,
                    "createDate", answer.createDate, "doctorId", answer.doctorId,
                    "doctorName", replier == null ? "已注销用户" : replier.name));
        }
        return json("id", ask.id, "questionText", ask.text, "createDate", ask.createDate, "doctorId", ask.doctorId,
                "doctorName", author == null ? "已注销用户" : author.name, "reply", ask.answers.isEmpty() ? 0 : 1,
                "module", ask.module, "moduleId", ask.moduleId, "schoolHourId", ask.schoolHourId,
                "projectAnswerList", answers);
    }

    private static Reply asks(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        List<JsonObject> list = new ArrayList<>();
        for (int i = data.asks.size() - 1; i >= 0; i--) {
            Ask ask = data.asks.get(i);
            if (ask.schoolHourId.equals(req.get("schoolHourId"))) {
                list.add(askJson(data, ask));
            }
        }
        return Reply.page(list, req);
    }

    private static Reply submitAsk(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Course hour = data.course(req.get("schoolHourId"));
        if (hour == null) {
            return Reply.error(REFUSED, "课时不存在");
        }
        if (req.get("questionText").isEmpty()) {
            return Reply.error(REFUSED, "请输入问题");
        }
        Ask ask = new Ask(data.newId("q"), doctor.id, req.get("module").isEmpty() ? hour.module : req.get("module"),
                req.get("moduleId").isEmpty() ? hour.moduleId : req.get("moduleId"), hour.moduleId,
                req.get("questionText"), ServerData.formatDate(now()));
        data.asks.add(ask);
        return Reply.ok(askJson(data, ask));
    }

    private static Reply replyAsk(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        if (req.get("content").isEmpty()) {
            return Reply.error(REFUSED, "请输入回复内容");
        }
        for (Ask ask : data.asks) {
            if (ask.id.equals(req.get("questionId"))) {
                ask.answers.add(new Answer(data.newId("qa"), ask.id, doctor.id, req.get("content"),
                        ServerData.formatDate(now())));
                return Reply.ok(askJson(data, ask));
            }
        }
        return Reply.error(REFUSED, "问题不存在");
    }

    /** What a collection names: the lesson (schoolHourId) if given, else the course (recordId). */
    private static Reply collect(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String id = req.get("schoolHourId").isEmpty() ? req.get("recordId") : req.get("schoolHourId");
        Course course = data.course(id);
        if (course == null) {
            return Reply.error(REFUSED, "课程不存在");
        }
        if (!doctor.collections.add(course.moduleId)) {
            return Reply.error(REFUSED, "已收藏");
        }
        course.collectionTimes++;
        return Reply.done("收藏成功");
    }

    private static List<JsonObject> collectionList(ServerData data, Doctor doctor, String unitsId) {
        List<JsonObject> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(doctor.collections);
        for (int i = ids.size() - 1; i >= 0; i--) {
            Course course = data.course(ids.get(i));
            if (course == null || !unitsId.isEmpty() && !unitsId.equals(course.unitsId)) {
                continue;
            }
            list.add(json("recordId", course.moduleId, "moduleId", course.moduleId, "module", course.module,
                    "schoolHourId", "lesson".equals(course.module) ? null : course.moduleId, "title", course.title,
                    "summary", course.summary, "doctorName", course.doctorName, "hospitlName", course.hospitalName,
                    "unitsName", course.unitsName, "levelName", course.levelName,
                    "logoFile", ContentApi.logoFile(course.photo), "androidPrice", course.price,
                    "iphonePrice", course.price, "startDate", ServerData.formatDate(course.startMillis)));
        }
        return list;
    }

    /** Removes a collection; answers with the collections left. */
    private static Reply uncollect(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String id = req.get("schoolHourId");
        if (!doctor.collections.remove(id)) {
            return Reply.error(REFUSED, "未收藏");
        }
        Course course = data.course(id);
        if (course != null && course.collectionTimes > 0) {
            course.collectionTimes--;
        }
        return Reply.ok(collectionList(data, doctor, ""));
    }

    private static Reply collections(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        return Reply.page(collectionList(data, doctor, req.get("unitsId")), req);
    }

    /** The doctors with a paid order for the course, latest first, as JoinUserBean. */
    private static Reply buyers(ServerData data, Req req) {
        String moduleId = req.get("moduleId");
        if (data.course(moduleId) == null) {
            return Reply.error(REFUSED, "课程不存在");
        }
        List<Order> paid = new ArrayList<>(data.orders.values());
        List<JsonObject> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int i = paid.size() - 1; i >= 0; i--) {
            Order order = paid.get(i);
            if (!"1".equals(order.status) || seen.contains(order.doctorId)) {
                continue;
            }
            for (OrderItem item : order.items) {
                Doctor buyer = data.doctors.get(order.doctorId);
                if (item.recordId.equals(moduleId) && buyer != null) {
                    seen.add(buyer.id);
                    list.add(json("doctorId", buyer.id, "doctorName", buyer.name, "hospitalName", buyer.hospitalName,
                            "avatarImage", buyer.avatarUrl == null ? null : ContentApi.logoFile(buyer.avatarUrl),
                            "createDate", order.paymentDate));
                    break;
                }
            }
        }
        return Reply.page(list, req);
    }

    /**
     * Null when code may unlock moduleId for doctor: a code of that course, unused or used by the
     * same doctor; else the refusal.
     */
    static String refuseModuleCode(ServerData data, Doctor doctor, String moduleId, String code) {
        ModuleCode found = data.moduleCodes.get(code);
        if (code.isEmpty()) {
            return "请输入邀请码";
        }
        if (found == null || !found.moduleId.equals(moduleId)) {
            return "邀请码错误";
        }
        if (found.usedBy != null && (doctor == null || !found.usedBy.equals(doctor.id))) {
            return "邀请码已被使用";
        }
        return null;
    }

    /** Uses up a code that refuseModuleCode accepted: the course is the doctor's to watch. */
    static void useModuleCode(ServerData data, Doctor doctor, String moduleId, String code) {
        data.moduleCodes.get(code).usedBy = doctor.id;
        doctor.bought.add(moduleId);
    }

    /**
     * Checks an invitation code for a course (the path's tail). With a token the code is used up and
     * the course unlocked for that doctor; without one it is only checked.
     */
    private static Reply verifyCode(ServerData data, Req req) {
        Doctor doctor = maybeLoggedIn(data, req);
        if (data.course(req.tail) == null) {
            return Reply.error(REFUSED, "课程不存在");
        }
        String refusal = refuseModuleCode(data, doctor, req.tail, req.get("code"));
        if (refusal != null) {
            return Reply.error(REFUSED, refusal);
        }
        if (doctor != null) {
            useModuleCode(data, doctor, req.tail, req.get("code"));
        }
        return Reply.ok("验证成功");
    }

    /** Counts a share (type 5) of a lesson or course. */
    private static Reply updateTimes(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        Course course = data.course(req.get("recordId"));
        if (course == null) {
            return Reply.error(REFUSED, "课程不存在");
        }
        if (!"5".equals(req.get("type"))) {
            return Reply.error(REFUSED, "不支持的类型");
        }
        course.shareTimes++;
        return Reply.ok(course.shareTimes);
    }

    /** Drops every collection, plan and choice of a doctor whose account goes. */
    static void forget(ServerData data, Doctor doctor) {
        for (Iterator<Plan> it = data.plans.iterator(); it.hasNext(); ) {
            if (it.next().doctorId.equals(doctor.id)) {
                it.remove();
            }
        }
        data.playRecords.values().removeIf(record -> record.doctorId.equals(doctor.id));
    }
}
