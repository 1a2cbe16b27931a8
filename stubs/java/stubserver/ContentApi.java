/*
 * Registers handlers on a LocalServer that answer the start screen's and tabs' requests from the
 * in-memory ServerData: config values, ads of one position ordered by sort, paged notices with a
 * per-doctor read state, news, course, live and credit lists, unions, the doctor's function
 * modules and member cards grouped by type. The course, live and union-course lists all pass
 * through findCourses, which filters by list type (ofType and liveState, judged against the
 * current clock), the recommend flag and subject ids, then puts the unitsIds subjects first and
 * applies the chosen sort. Some handlers change the shared data, so later calls see the change:
 * reading a notice adds it to the doctor's readNotices, and joining a union adds the doctor to its
 * members, refusing a second join. Handlers that call maybeLoggedIn also work with no doctor,
 * treating every notice as unread and every union as not joined.
 */
package stubserver;

import static stubserver.LocalServer.REFUSED;
import static stubserver.LocalServer.json;
import static stubserver.LocalServer.loggedIn;
import static stubserver.LocalServer.maybeLoggedIn;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;
import stubserver.ServerData.Ad;
import stubserver.ServerData.Course;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.FunctionModule;
import stubserver.ServerData.MemberCard;
import stubserver.ServerData.News;
import stubserver.ServerData.Notice;
import stubserver.ServerData.Union;

/**
 * What the start screen and the four main tabs show: config, ads, notices, news, course and live
 * lists, unions, and the mine tab's member data and credit step.
 */
final class ContentApi {

    private ContentApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.on("GET", "lesson-user/api/sysConfig/getConfigValueByKey", req -> {
            String value = data.config.get(req.get("configKey"));
            return value == null ? Reply.error(REFUSED, "没有这个配置项") : Reply.ok(value);
        });
        server.on("GET", "lesson-doctor/api/advertisement/findList", req -> ads(data, req));
        server.on("GET", "lesson-doctor/api/notice/findList", req -> notices(data, req));
        server.under("GET", "lesson-doctor/api/notice/getById/", req -> readNotice(data, req));
        server.on("GET", "lesson-doctor/api/literature/findList", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (News item : newestFirst(data.news)) {
                if (item.allianceId == null && (!"1".equals(req.get("homeRecommend")) || item.homeRecommend)) {
                    list.add(json("literatureId", item.literatureId, "literatureSubject", item.subject,
                            "digest", item.digest, "attUrl", item.attUrl, "createDate", item.createDate,
                            "module", "literature", "moduleId", item.literatureId));
                }
            }
            return Reply.page(list, req);
        });
        // Both paths feed the same course sections.
        server.on("POST", "lesson-doctor/api/rewrite/unionAll", req -> courseList(data, req));
        server.on("GET", "lesson-doctor/api/lesson/lessonAndTeachList", req -> courseList(data, req));
        server.on("POST", "lesson-doctor/api/live/findList", req -> liveList(data, req));
        server.on("GET", "lesson-doctor/api/bizCourses/homeList", req -> creditHomeList(data, req));
        server.on("POST", "lesson-doctor/api/alliance/findList", req -> unions(data, req));
        server.on("POST", "lesson-doctor/api/alliance/findByList", req -> unionContent(data, req));
        server.on("POST", "lesson-doctor/api/alliance/submit", req -> joinUnion(data, req));
        server.on("POST", "lesson-doctor/api/member/memberInfo", req -> memberInfo(data, req));
        server.on("GET", "lesson-doctor/api/functionModule/findAll", req -> {
            Doctor doctor = loggedIn(data, req);
            List<FunctionModule> owned = new ArrayList<>();
            for (FunctionModule module : data.functionModules) {
                if (doctor.functionModules.contains(module.id)) {
                    owned.add(module);
                }
            }
            owned.sort(Comparator.comparingInt(module -> module.sort));
            List<JsonObject> list = new ArrayList<>();
            for (FunctionModule module : owned) {
                list.add(json("functionModuleId", module.id, "sort", String.valueOf(module.sort),
                        "code", module.code, "name", module.name, "logoUrl", module.logoUrl,
                        "createDate", module.createDate));
            }
            return Reply.ok(list);
        });
        server.on("GET", "lesson-doctor/api/bizCourses/getType", req -> Reply.ok(data.creditStep(loggedIn(data, req))));
    }

    private static Reply ads(ServerData data, Req req) {
        String position = req.get("position");
        if (position.isEmpty()) {
            return Reply.error(REFUSED, "缺少广告位置");
        }
        List<Ad> found = new ArrayList<>();
        for (Ad ad : data.ads) {
            if (ad.position.equals(position)) {
                found.add(ad);
            }
        }
        found.sort(Comparator.comparingInt(ad -> ad.sort));
        List<JsonObject> list = new ArrayList<>();
        for (Ad ad : found) {
            list.add(json("photo", ad.photo, "link", ad.link, "description", ad.description, "createDate", ad.createDate));
        }
        return Reply.ok(list);
    }

    private static JsonObject noticeJson(Notice notice, Doctor doctor) {
        boolean read = doctor != null && doctor.readNotices.contains(notice.noticeId);
        return json("noticeId", notice.noticeId, "subject", notice.subject, "content", notice.content,
                "module", notice.module, "recordId", notice.recordId, "createDate", notice.createDate,
                "readState", read ? 1 : 0);
    }

    /** Newest first; readState 0 or 1 keeps only the unread or read ones of the token's doctor. */
    private static Reply notices(ServerData data, Req req) {
        Doctor doctor = maybeLoggedIn(data, req);
        String readState = req.get("readState");
        List<Notice> visible = data.visibleNotices(doctor, req.get("allianceId"));
        visible.sort(Comparator.comparing((Notice notice) -> notice.createDate).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Notice notice : visible) {
            JsonObject item = noticeJson(notice, doctor);
            if (readState.isEmpty() || readState.equals(item.get("readState").getAsString())) {
                list.add(item);
            }
        }
        return Reply.page(list, req);
    }

    /** A notice's detail; reading it marks it read for the token's doctor. */
    private static Reply readNotice(ServerData data, Req req) {
        Doctor doctor = maybeLoggedIn(data, req);
        for (Notice notice : data.notices) {
            if (notice.noticeId.equals(req.tail)) {
                if (doctor != null) {
                    doctor.readNotices.add(notice.noticeId);
                }
                return Reply.ok(noticeJson(notice, doctor));
            }
        }
        return Reply.error(REFUSED, "公告不存在");
    }

    private static List<News> newestFirst(List<News> news) {
        List<News> sorted = new ArrayList<>(news);
        sorted.sort(Comparator.comparing((News item) -> item.createDate).reversed());
        return sorted;
    }

    // ---- courses -------------------------------------------------------------------------------

    /** Live state as the list items carry it: "1" announced, "2" on air, "3" over. */
    static String liveState(Course course, long now) {
        return now < course.startMillis ? "1" : now <= course.endMillis ? "2" : "3";
    }

    /**
     * Whether a course belongs to a list type: 1 today's lives, 2 announced lives, 3 recommended
     * videos, 4 free videos, 5 videos added in the last week, 6 lives on air, 7 video courses
     * (topics and single lessons), 8 lives that are over, 9 courses that give credit; an empty
     * type means every course.
     */
    private static boolean ofType(Course course, String type, long now) {
        switch (type) {
            case "":
                return true;
            case "1":
                return course.isLive() && ServerData.formatDay(course.startMillis).equals(ServerData.formatDay(now));
            case "2":
                return course.isLive() && "1".equals(liveState(course, now));
            case "3":
                return !course.isLive() && course.recommend;
            case "4":
                return !course.isLive() && course.free;
            case "5":
                return !course.isLive() && now - course.createMillis < 7 * 24 * 3600_000L;
            case "6":
                return course.isLive() && "2".equals(liveState(course, now));
            case "7":
                return !course.isLive();
            case "8":
                return course.isLive() && "3".equals(liveState(course, now));
            case "9":
                return course.credit > 0;
            default:
                return false;
        }
    }

    static Set<String> commaSet(String text) {
        Set<String> set = new HashSet<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                set.add(part.trim());
            }
        }
        return set;
    }

    /**
     * The courses a list request asks for: of its type, recommended only with recommend=1, of the
     * subjects in unitsId (one id or a comma list), sorted by sort ("" or "recommend":
     * recommended first, then latest update; "updateDate"; "buy"; "paly"; "startDateRise";
     * "startDateDrop"); the subjects in unitsIds (the doctor's followed ones) come first.
     */
    private static List<Course> findCourses(ServerData data, Req req, long now) {
        Set<String> units = commaSet(req.get("unitsId"));
        Set<String> preferred = commaSet(req.get("unitsIds"));
        List<Course> found = new ArrayList<>();
        for (Course course : data.courses) {
            if (ofType(course, req.get("type"), now)
                    && (!"1".equals(req.get("recommend")) || course.recommend)
                    && (units.isEmpty() || units.contains(course.unitsId))) {
                found.add(course);
            }
        }
        Comparator<Course> order;
        switch (req.get("sort")) {
            case "updateDate":
                order = Comparator.comparingLong((Course course) -> course.updateMillis).reversed();
                break;
            case "buy":
                order = Comparator.comparingInt((Course course) -> course.buyTimes).reversed();
                break;
            case "paly":
                order = Comparator.comparingInt((Course course) -> course.learnTimes).reversed();
                break;
            case "startDateRise":
                order = Comparator.comparingLong((Course course) -> course.startMillis);
                break;
            case "startDateDrop":
                order = Comparator.comparingLong((Course course) -> course.startMillis).reversed();
                break;
            default:
                order = Comparator.comparing((Course course) -> !course.recommend)
                        .thenComparing(Comparator.comparingLong((Course course) -> course.recommendMillis).reversed())
                        .thenComparing(Comparator.comparingLong((Course course) -> course.updateMillis).reversed());
        }
        found.sort(Comparator.comparing((Course course) -> !preferred.contains(course.unitsId)).thenComparing(order));
        return found;
    }

    static JsonObject logoFile(String path) {
        return json("webAddr", path, "miniImageUrl", path, "attachmentType", "image", "contentType", "image/jpeg");
    }

    /**
     * The label type of a list item: for lives "1" today or on air, "2" announced, "8" over; for
     * videos "3" recommended, "4" free, "5" added in the last week, else "7".
     */
    static String itemType(Course course, long now) {
        if (course.isLive()) {
            String state = liveState(course, now);
            if ("2".equals(state) || ServerData.formatDay(course.startMillis).equals(ServerData.formatDay(now))) {
                return "1";
            }
            return "1".equals(state) ? "2" : "8";
        }
        if (course.recommend) {
            return "3";
        }
        if (course.free) {
            return "4";
        }
        return now - course.createMillis < 7 * 24 * 3600_000L ? "5" : "7";
    }

    /** A CloudAndTeachClassBean. */
    static JsonObject courseJson(Course course, long now) {
        return json("module", course.module, "moduleId", course.moduleId, "title", course.title,
                "summary", course.summary, "doctorName", course.doctorName, "hospitlName", course.hospitalName,
                "levelName", course.levelName, "unitsName", course.unitsName, "logoFile", logoFile(course.photo),
                "buyTimes", String.valueOf(course.buyTimes), "learnTimes", String.valueOf(course.learnTimes),
                "credit", String.valueOf(course.credit), "total", String.valueOf(course.total),
                "state", course.isLive() ? liveState(course, now) : "1",
                "startDate", ServerData.formatDate(course.startMillis),
                "createDate", ServerData.formatDate(course.createMillis),
                "updateDate", ServerData.formatDate(course.updateMillis),
                "androidPrice", course.price, "iphonePrice", course.price,
                "recommend", course.recommend ? "1" : "0",
                "recommendDate", course.recommend ? ServerData.formatDate(course.recommendMillis) : null,
                "grade", course.grade, "type", itemType(course, now), "isfGratis", course.free ? 1 : 0,
                "memberType", course.memberType, "countVideo", false, "isCode", course.code);
    }

    private static Reply courseList(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (Course course : findCourses(data, req, now)) {
            list.add(courseJson(course, now));
        }
        return Reply.page(list, req);
    }

    /** A LivesBean for every live the request's filters keep. */
    private static Reply liveList(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (Course course : findCourses(data, req, now)) {
            if (course.isLive()) {
                list.add(json("liveId", course.moduleId, "title", course.title, "summary", course.summary,
                        "state", Integer.parseInt(liveState(course, now)),
                        "startDate", ServerData.formatDate(course.startMillis),
                        "doctorName", course.doctorName, "hospitlName", course.hospitalName,
                        "levelName", course.levelName, "unitsId", course.unitsId, "unitsName", course.unitsName,
                        "logoFile", logoFile(course.photo), "buyTimes", String.valueOf(course.buyTimes),
                        "androidPrice", course.price, "iphonePrice", course.price,
                        "recommend", course.recommend ? 2 : 0, "countVideo", false));
            }
        }
        return Reply.page(list, req);
    }

    /** The home tab's credit section: courses that give credit, as CreditHourBean. */
    private static Reply creditHomeList(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (Course course : data.courses) {
            if (course.credit > 0) {
                list.add(json("moduleId", course.moduleId, "module", course.module, "teachId", course.moduleId,
                        "title", course.title, "summary", course.summary, "credit", String.valueOf(course.credit),
                        "doctorName", course.doctorName, "hospitlName", course.hospitalName,
                        "levelName", course.levelName, "unitsName", course.unitsName, "grade", course.grade,
                        "startDate", ServerData.formatDate(course.startMillis),
                        "createDate", ServerData.formatDate(course.createMillis),
                        "buyTimes", String.valueOf(course.buyTimes), "learnTimes", String.valueOf(course.learnTimes),
                        "androidPrice", course.price, "iphonePrice", course.price, "total", course.total,
                        "logoFile", logoFile(course.photo), "memberType", course.memberType,
                        "isCode", course.code));
            }
        }
        return Reply.page(list, req);
    }

    // ---- unions --------------------------------------------------------------------------------

    private static Reply unions(ServerData data, Req req) {
        Doctor doctor = maybeLoggedIn(data, req);
        String name = req.get("name");
        List<Union> found = new ArrayList<>();
        for (Union union : data.unions) {
            if (name.isEmpty() || union.name.contains(name)) {
                found.add(union);
            }
        }
        found.sort(Comparator.comparingInt(union -> union.sort));
        List<JsonObject> list = new ArrayList<>();
        for (Union union : found) {
            list.add(json("id", union.id, "name", union.name, "summary", union.summary, "logo", union.logo,
                    "logoFile", logoFile(union.logo), "createDate", union.createDate, "sort", union.sort,
                    "joinTimes", union.members.size(),
                    "isJoin", doctor != null && union.members.contains(doctor.id)));
        }
        return Reply.page(list, req);
    }

    /** A union's news (type 10, as UnionNewsBean) or its courses of a list type (as VideoHourDetailBean). */
    private static Reply unionContent(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        Union union = data.union(req.get("allianceId"));
        if (union == null) {
            return Reply.error(REFUSED, "联盟不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        if ("10".equals(req.get("type"))) {
            for (News item : newestFirst(data.news)) {
                if (union.id.equals(item.allianceId)) {
                    list.add(json("literatureId", item.literatureId, "literatureSubject", item.subject,
                            "literatureName", item.subject, "digest", item.digest, "description", item.digest,
                            "attUrl", item.attUrl, "createDate", item.createDate));
                }
            }
            return Reply.page(list, req);
        }
        long now = System.currentTimeMillis();
        for (Course course : findCourses(data, req, now)) {
            if (union.id.equals(course.allianceId)) {
                list.add(json("schoolHourId", "schoolHour".equals(course.module) ? course.moduleId : null,
                        "moduleId", course.moduleId, "module", course.module, "title", course.title,
                        "summary", course.summary, "doctorName", course.doctorName,
                        "hospitlName", course.hospitalName, "levelName", course.levelName,
                        "unitsName", course.unitsName, "logoFile", logoFile(course.photo),
                        "learnTimes", course.learnTimes, "buyTimes", String.valueOf(course.buyTimes),
                        "recommend", course.recommend ? 1 : 0, "credit", String.valueOf(course.credit),
                        "startDate", ServerData.formatDate(course.startMillis),
                        "createDate", ServerData.formatDate(course.createMillis),
                        "updateDate", ServerData.formatDate(course.updateMillis),
                        "androidPrice", course.price, "iphonePrice", course.price,
                        "type", Integer.parseInt(itemType(course, now)), "isfGratis", course.free ? 1 : 0,
                        "total", course.total, "state", course.isLive() ? liveState(course, now) : "1"));
            }
        }
        return Reply.page(list, req);
    }

    private static Reply joinUnion(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Union union = data.union(req.get("allianceId"));
        if (union == null) {
            return Reply.error(REFUSED, "联盟不存在");
        }
        if (!union.members.add(doctor.id)) {
            return Reply.error(REFUSED, "您已加入该联盟");
        }
        return Reply.done("加入成功");
    }

    // ---- mine tab ------------------------------------------------------------------------------

    /** The doctor's member cards grouped under their type keys "4".."7"; type keeps one group. */
    private static Reply memberInfo(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String only = req.get("type");
        JsonObject info = new JsonObject();
        for (String type : Arrays.asList("4", "5", "6", "7")) {
            if (!only.isEmpty() && !only.equals(type)) {
                continue;
            }
            List<JsonObject> cards = new ArrayList<>();
            for (MemberCard card : doctor.cards) {
                if (card.type.equals(type)) {
                    String left = String.valueOf(Integer.parseInt(card.credit) - Integer.parseInt(card.usedCredit));
                    cards.add(json("type", card.type, "userId", doctor.id, "credit", card.credit,
                            "usedCredit", card.usedCredit, "lastCredit", left,
                            "startDate", card.startDate, "endDate", card.endDate));
                }
            }
            info.add(type, LocalServer.GSON.toJsonTree(cards));
        }
        return Reply.ok(info);
    }
}
