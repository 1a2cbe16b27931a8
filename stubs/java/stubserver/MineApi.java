/*
 * Registers the profile-side routes on LocalServer and answers each one from the shared
 * ServerData, which the server lets only one handler use at a time. register must run before the
 * server starts serving, as LocalServer's constructor does. Handlers that need a user call
 * loggedIn, whose throw becomes a "501" reply, while handlers that call maybeLoggedIn also serve
 * guests. Refusals come back as "400" envelopes over HTTP 200 rather than as HTTP errors. Uploaded
 * images are parsed by hand from the multipart body and kept in memory. Plans, play records and
 * search counts feed the study and search answers.
 */
package stubserver;

import static stubserver.LocalServer.OK;
import static stubserver.LocalServer.REFUSED;
import static stubserver.LocalServer.json;
import static stubserver.LocalServer.loggedIn;
import static stubserver.LocalServer.maybeLoggedIn;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;
import stubserver.ServerData.City;
import stubserver.ServerData.Course;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.Hospital;
import stubserver.ServerData.News;
import stubserver.ServerData.Plan;
import stubserver.ServerData.PlayRecord;
import stubserver.ServerData.Union;
import stubserver.ServerData.UnionPhoto;
import stubserver.ServerData.Upload;

/**
 * The mine tab and the profile: avatar upload, city, hospital and office pickers, reporting a
 * missing hospital, union pages, study plans and history, search, news and about pages, and
 * account deletion.
 */
final class MineApi {

    private MineApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.on("POST", "lesson-doctor/api/public/upload/", req -> upload(data, req));
        server.under("GET", "upload/", req -> picture(data, req));
        server.under("GET", "lesson-doctor/upload/", req -> picture(data, req));
        server.on("POST", "lesson-user/api/user/updateAvatar", req -> {
            Doctor doctor = loggedIn(data, req);
            Upload upload = data.uploads.get(req.get("avatar"));
            if (upload == null) {
                for (Upload each : data.uploads.values()) {
                    if (each.path.equals(req.get("avatar"))) {
                        upload = each;
                    }
                }
            }
            if (upload == null) {
                return Reply.error(REFUSED, "请先上传头像");
            }
            doctor.avatarUrl = upload.path;
            return Reply.ok(upload.path);
        });
        server.on("GET", "lesson-user/api/region/findCityList", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (City city : data.cities) {
                if (city.name.contains(req.get("cityName"))) {
                    list.add(json("cityId", city.id, "cityName", city.name, "sortLetter", city.letter));
                }
            }
            list.sort(Comparator.comparing(item -> item.get("sortLetter").getAsString()));
            return Reply.ok(list);
        });
        server.on("GET", "lesson-user/api/hospital/findAll", req -> hospitals(data, req));
        server.on("GET", "lesson-user/api/office/listOffice", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, String> office : data.offices.entrySet()) {
                if (office.getValue().contains(req.get("officeName"))) {
                    list.add(json("officeId", office.getKey(), "officeName", office.getValue()));
                }
            }
            return Reply.page(list, req);
        });
        server.on("POST", "lesson-doctor/api/mReportHospital/add", req -> {
            Doctor doctor = loggedIn(data, req);
            String name = req.get("hospitalName");
            if (name.isEmpty()) {
                return Reply.error(REFUSED, "请输入医院名称");
            }
            for (Hospital hospital : data.hospitals) {
                if (hospital.name.equals(name)) {
                    return Reply.error(REFUSED, "该医院已在列表中");
                }
            }
            String report = doctor.id + ": " + name;
            if (data.reportedHospitals.contains(report)) {
                return Reply.error(REFUSED, "您已提交过该医院");
            }
            data.reportedHospitals.add(report);
            return Reply.done("提交成功，我们会尽快添加");
        });
        server.under("GET", "lesson-doctor/api/alliance/getById/", req -> {
            Doctor doctor = maybeLoggedIn(data, req);
            Union union = data.union(req.tail);
            return union == null ? Reply.error(REFUSED, "联盟不存在") : Reply.ok(unionJson(union, doctor));
        });
        server.on("GET", "lesson-doctor/api/alliance/alliancePhotoList", req -> {
            maybeLoggedIn(data, req);
            List<JsonObject> list = new ArrayList<>();
            for (UnionPhoto photo : data.unionPhotos) {
                if (photo.allianceId.equals(req.get("allianceId"))
                        && (req.get("position").isEmpty() || req.get("position").equals(photo.position))) {
                    list.add(json("photo", photo.photo, "link", photo.link, "description", photo.description,
                            "enabled", 1, "createDate", photo.createDate, "photoFile", ContentApi.logoFile(photo.photo)));
                }
            }
            return Reply.page(list, req);
        });
        server.on("GET", "lesson-doctor/api/alliance/findModuleList", req -> unionModules(data, req));
        server.under("GET", "lesson-doctor/api/alliance/remove/", req -> {
            req.params.put("token", req.tail);
            Doctor doctor = loggedIn(data, req);
            Union union = data.union(req.get("allianceId"));
            if (union == null) {
                return Reply.error(REFUSED, "联盟不存在");
            }
            return union.members.remove(doctor.id) ? Reply.done("已退出联盟") : Reply.error(REFUSED, "您未加入该联盟");
        });
        server.on("POST", "lesson-doctor/api/studyPlan/findList", req -> plans(data, req));
        server.on("POST", "lesson-doctor/api/studyPlan/findLiveBroadcast", req -> livePlans(data, req));
        server.on("POST", "lesson-doctor/api/studyPlan/findPlayRecord", req -> playTotals(data, req));
        server.on("POST", "lesson-doctor/api/studyPlan/findCountcomplete", req -> {
            Doctor doctor = loggedIn(data, req);
            int done = 0;
            for (Plan plan : data.plans) {
                if (plan.doctorId.equals(doctor.id) && done(data, doctor, plan)) {
                    done++;
                }
            }
            // The app reads the count from the envelope's totals.
            return Reply.envelope(OK, "成功", done, String.valueOf(done));
        });
        server.on("POST", "lesson-doctor/api/studyPlan/save", req -> savePlan(data, req));
        server.on("POST", "lesson-doctor/api/studyPlan/del", req -> {
            Doctor doctor = loggedIn(data, req);
            List<String> ids = new ArrayList<>(ContentApi.commaSet(req.get("planIds")));
            int removed = 0;
            for (Iterator<Plan> it = data.plans.iterator(); it.hasNext(); ) {
                Plan plan = it.next();
                if (plan.doctorId.equals(doctor.id) && ids.contains(plan.planId)) {
                    it.remove();
                    removed++;
                }
            }
            return removed == 0 ? Reply.error(REFUSED, "计划不存在") : Reply.ok(removed);
        });
        server.on("POST", "lesson-doctor/api/studyPlan/addPlans", req -> addPlans(data, req));
        server.under("GET", "lesson-doctor/api/teachLearnRecord/learnRecordList/", req -> {
            req.params.put("token", req.tail);
            return history(data, req);
        });
        server.on("POST", "lesson-doctor/api/search/list", req -> search(data, req));
        server.on("GET", "lesson-doctor/api/bizSearch/findList", req -> {
            Doctor doctor = maybeLoggedIn(data, req);
            List<Map.Entry<String, Integer>> words = new ArrayList<>(data.searches.entrySet());
            words.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            List<JsonObject> list = new ArrayList<>();
            int i = 1;
            for (Map.Entry<String, Integer> word : words.subList(0, Math.min(10, words.size()))) {
                list.add(json("id", "hw" + i++, "userId", doctor == null ? "" : doctor.id, "keyword", word.getKey(),
                        "createDate", ServerData.formatDate(LessonApi.now())));
            }
            return Reply.ok(list);
        });
        server.on("GET", "lesson-doctor/api/literature/findById", req -> {
            for (News item : data.news) {
                if (item.literatureId.equals(req.get("literatureId"))) {
                    item.readTimes++;
                    return Reply.ok(json("literatureId", item.literatureId, "literatureSubject", item.subject,
                            "literatureName", item.subject, "digest", item.digest,
                            "description", "<p>" + item.digest + "</p>", "attUrl", item.attUrl,
                            "createDate", item.createDate, "readTimes", item.readTimes, "attachment", false));
                }
            }
            return Reply.error(REFUSED, "资讯不存在");
        });
        server.under("GET", "lesson-doctor/api/about/", req -> {
            String page = data.abouts.get(req.tail);
            return page == null ? Reply.error(REFUSED, "页面不存在") : Reply.ok(page);
        });
        server.on("POST", "lesson-user/api/user/updateState", req -> deleteAccount(data, req));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * A picture the data names (upload/...), asked for as it is named, under the API address
     * (lesson-doctor/upload/...) or under the app's upload address (which adds one more upload/): an
     * uploaded file as it was uploaded, a seeded one as a small PNG of one colour, told apart by its
     * name.
     */
    private static Reply picture(ServerData data, Req req) {
        for (String name : new String[]{"upload/" + req.tail, req.tail}) {
            for (Upload upload : data.uploads.values()) {
                if (upload.path.equals(name)) {
                    return Reply.file(upload.contentType, upload.bytes);
                }
            }
            if (data.namesPicture(name)) {
                BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", png);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return Reply.file("image/png", png.toByteArray());
            }
        }
        return Reply.error("404", "文件不存在");
    }

    /** Keeps the file of the multipart part "image"; answers with its attachment id and path (ImgUploadResultBean). */
    private static Reply upload(ServerData data, Req req) {
        if (req.body == null || req.contentType == null || !req.contentType.contains("boundary=")) {
            return Reply.error(REFUSED, "请选择图片");
        }
        String boundary = req.contentType.substring(req.contentType.indexOf("boundary=") + 9).replace("\"", "");
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<JsonObject> list = new ArrayList<>();
        int at = indexOf(req.body, delimiter, 0);
        while (at >= 0) {
            int headersStart = at + delimiter.length + 2;
            int headersEnd = indexOf(req.body, blank, headersStart);
            int next = indexOf(req.body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(req.body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] bytes = Arrays.copyOfRange(req.body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            if (headers.contains("name=\"image\"") && bytes.length > 0) {
                String name = "image.jpg";
                int file = headers.indexOf("filename=\"");
                if (file >= 0) {
                    name = headers.substring(file + 10, headers.indexOf('"', file + 10));
                }
                String type = "image/jpeg";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                String id = data.newId("att");
                String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                Upload upload = new Upload(id, name, type, "upload/image/" + id + suffix, bytes);
                data.uploads.put(id, upload);
                list.add(json("attachmentId", id, "attachmentName", name, "attachmentType", "image",
                        "contentType", type, "url", upload.path, "miniUrl", upload.path));
            }
            at = next;
        }
        return list.isEmpty() ? Reply.error(REFUSED, "请选择图片") : Reply.ok(list);
    }

    /** Hospitals by name and city; with lat and lng, nearest first and the distance in km. */
    private static Reply hospitals(ServerData data, Req req) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(req.get("lat"));
            lng = Double.parseDouble(req.get("lng"));
        } catch (NumberFormatException e) {
            lat = Double.NaN;
            lng = Double.NaN;
        }
        Map<Hospital, Double> found = new LinkedHashMap<>();
        for (Hospital hospital : data.hospitals) {
            if (hospital.name.contains(req.get("hospitalName"))
                    && (req.get("cityId").isEmpty() || req.get("cityId").equals(hospital.cityId))) {
                found.put(hospital, Double.isNaN(lat) ? null : km(lat, lng, hospital.lat, hospital.lng));
            }
        }
        List<Hospital> sorted = new ArrayList<>(found.keySet());
        if (!Double.isNaN(lat)) {
            sorted.sort(Comparator.comparingDouble(found::get));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Hospital hospital : sorted) {
            Double distance = found.get(hospital);
            list.add(json("hospitalId", hospital.id, "hospitalName", hospital.name, "address", hospital.address,
                    "grade", hospital.grade, "distance", distance == null ? null : String.format("%.1f", distance)));
        }
        return Reply.page(list, req);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A union as UnionListBean; ext1 is its introduction page. */
    private static JsonObject unionJson(Union union, Doctor doctor) {
        return json("id", union.id, "name", union.name, "summary", union.summary, "logo", union.logo,
                "logoFile", ContentApi.logoFile(union.logo), "createDate", union.createDate, "sort", union.sort,
                "joinTimes", union.members.size(), "isJoin", doctor != null && union.members.contains(doctor.id),
                "ext1", "<h3>" + union.name + "</h3><p>" + union.summary + "</p>");
    }

    /** A union's lives (module=live, as LivesBean) or video courses (as CloudClassBean). */
    private static Reply unionModules(ServerData data, Req req) {
        maybeLoggedIn(data, req);
        Union union = data.union(req.get("allianceId"));
        if (union == null) {
            return Reply.error(REFUSED, "联盟不存在");
        }
        boolean lives = "live".equals(req.get("module"));
        long now = LessonApi.now();
        List<JsonObject> list = new ArrayList<>();
        for (Course course : data.courses) {
            if (!union.id.equals(course.allianceId) || course.isLive() != lives) {
                continue;
            }
            JsonObject item = json("title", course.title, "summary", course.summary, "doctorName", course.doctorName,
                    "hospitlName", course.hospitalName, "levelName", course.levelName, "unitsId", course.unitsId,
                    "unitsName", course.unitsName, "logoFile", ContentApi.logoFile(course.photo),
                    "buyTimes", String.valueOf(course.buyTimes), "androidPrice", course.price,
                    "iphonePrice", course.price, "startDate", ServerData.formatDate(course.startMillis),
                    "recommend", course.recommend ? 1 : 0, "isfGratis", course.free ? 1 : 0);
            if (lives) {
                item.addProperty("liveId", course.moduleId);
                item.addProperty("state", Integer.parseInt(ContentApi.liveState(course, now)));
            } else {
                item.addProperty("lessonId", course.moduleId);
                item.addProperty("createDate", ServerData.formatDate(course.createMillis));
                item.addProperty("type", course.module);
            }
            list.add(item);
        }
        return Reply.page(list, req);
    }

    /** A plan is done once its lesson was watched to the end. */
    private static boolean done(ServerData data, Doctor doctor, Plan plan) {
        PlayRecord record = data.playRecord(doctor, plan.schoolHourId);
        return record != null && record.ended;
    }

    /** "2" done; "1" still to do on or after today; "0" still to do and overdue. */
    private static String planState(ServerData data, Doctor doctor, Plan plan) {
        if (done(data, doctor, plan)) {
            return "2";
        }
        return plan.studyDate.compareTo(ServerData.formatDay(LessonApi.now())) >= 0 ? "1" : "0";
    }

    private static JsonObject planJson(ServerData data, Doctor doctor, Plan plan) {
        Course hour = data.course(plan.schoolHourId);
        PlayRecord record = data.playRecord(doctor, plan.schoolHourId);
        return json("planId", plan.planId, "schoolHourId", plan.schoolHourId, "studyDate", plan.studyDate,
                "state", planState(data, doctor, plan),
                "completeDate", record != null && record.ended ? ServerData.formatDate(record.updateMillis) : null,
                "schoolHour", hour == null ? null : LessonApi.hourDetailJson(data, hour, doctor, LessonApi.now()));
    }

    /** The doctor's plans of a state (see planState; empty = all), by study date. */
    private static Reply plans(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        List<Plan> found = new ArrayList<>();
        for (Plan plan : data.plans) {
            if (plan.doctorId.equals(doctor.id)
                    && (req.get("state").isEmpty() || req.get("state").equals(planState(data, doctor, plan)))) {
                found.add(plan);
            }
        }
        found.sort(Comparator.comparing((Plan plan) -> plan.studyDate));
        List<JsonObject> list = new ArrayList<>();
        for (Plan plan : found) {
            list.add(planJson(data, doctor, plan));
        }
        return Reply.ok(list);
    }

    /** The lives in the doctor's plans that are announced or on air. */
    private static Reply livePlans(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        long now = LessonApi.now();
        List<JsonObject> list = new ArrayList<>();
        for (Plan plan : data.plans) {
            Course course = data.course(plan.schoolHourId);
            if (plan.doctorId.equals(doctor.id) && course != null && course.isLive() && now <= course.endMillis) {
                list.add(planJson(data, doctor, plan));
            }
        }
        return Reply.ok(list);
    }

    /** Time the doctor watched (hours and minutes) and the share of his plans done (StudyPlayRecord). */
    private static Reply playTotals(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        int seconds = 0;
        for (PlayRecord record : data.playRecords.values()) {
            if (record.doctorId.equals(doctor.id)) {
                seconds += record.watchTime;
            }
        }
        int all = 0;
        int done = 0;
        for (Plan plan : data.plans) {
            if (plan.doctorId.equals(doctor.id)) {
                all++;
                done += done(data, doctor, plan) ? 1 : 0;
            }
        }
        return Reply.ok(json("hour", seconds / 3600, "minute", seconds / 60 % 60,
                "percentage", all == 0 ? 0 : done * 100 / all));
    }

    private static Plan plan(ServerData data, Doctor doctor, String schoolHourId) {
        for (Plan plan : data.plans) {
            if (plan.doctorId.equals(doctor.id) && plan.schoolHourId.equals(schoolHourId)) {
                return plan;
            }
        }
        return null;
    }

    /** Sets the study date of a plan (planId), or plans a lesson (schoolHourId) for a date (yyyy-MM-dd). */
    private static Reply savePlan(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String date = req.get("studyDate");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return Reply.error(REFUSED, "请选择学习日期");
        }
        date = date.substring(0, 10);
        Plan plan = null;
        for (Plan each : data.plans) {
            if (each.doctorId.equals(doctor.id) && each.planId.equals(req.get("planId"))) {
                plan = each;
            }
        }
        if (plan == null && !req.get("planId").isEmpty()) {
            return Reply.error(REFUSED, "计划不存在");
        }
        if (plan == null) {
            Course hour = data.course(req.get("schoolHourId"));
            if (hour == null || "lesson".equals(hour.module)) {
                return Reply.error(REFUSED, "课时不存在");
            }
            plan = plan(data, doctor, hour.moduleId);
            if (plan == null) {
                plan = new Plan(data.newId("pl"), doctor.id, hour.moduleId, date);
                data.plans.add(plan);
            }
        }
        plan.studyDate = date;
        return Reply.ok(planJson(data, doctor, plan));
    }

    /**
     * Plans each lesson of the comma list schoolHourIds (the lessons of a topic for a topic id) for
     * today; answers as saveOrderResult with status "1" (added, nothing to pay).
     */
    private static Reply addPlans(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        List<Course> hours = new ArrayList<>();
        for (String id : ContentApi.commaSet(req.get("schoolHourIds"))) {
            Course course = data.course(id);
            if (course == null) {
                return Reply.error(REFUSED, "课时不存在: " + id);
            }
            hours.addAll(data.hoursOf(course));
        }
        if (hours.isEmpty()) {
            return Reply.error(REFUSED, "请选择课时");
        }
        int added = 0;
        for (Course hour : hours) {
            if (plan(data, doctor, hour.moduleId) == null) {
                data.plans.add(new Plan(data.newId("pl"), doctor.id, hour.moduleId, ServerData.formatDay(LessonApi.now())));
                added++;
            }
        }
        return added == 0 ? Reply.error(REFUSED, "已加入学习计划") : Reply.ok(json("status", "1"));
    }

    /** The lessons the doctor watched, latest first (StudyHisItemBean). */
    private static Reply history(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        List<PlayRecord> records = new ArrayList<>();
        for (PlayRecord record : data.playRecords.values()) {
            if (record.doctorId.equals(doctor.id)) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparingLong((PlayRecord record) -> record.updateMillis).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (PlayRecord record : records) {
            Course hour = data.course(record.schoolHourId);
            if (hour == null) {
                continue;
            }
            list.add(json("learnId", record.id, "schoolHourId", hour.moduleId, "title", hour.title,
                    "credit", String.valueOf(hour.credit), "moduleId", record.moduleId, "module", record.module,
                    "createDate", ServerData.formatDate(record.updateMillis), "createUserId", doctor.id,
                    "ext1", String.valueOf(record.watchTime), "ext2", String.valueOf(record.progressRate()),
                    "state", record.ended ? 1 : 0, "isExam", hour.exam == null ? 0 : 1));
        }
        return Reply.page(list, req);
    }

    /**
     * Courses and news whose title or summary holds keyWord; type 1 credit courses, 2 video courses
     * (all but lives, as the course tab lists them), 3 lives, 0 or empty everything. source tells
     * which one an item is (4 = news).
     */
    private static Reply search(ServerData data, Req req) {
        String keyword = req.get("keyWord");
        String type = req.get("type").isEmpty() ? "0" : req.get("type");
        if (!keyword.isEmpty()) {
            data.searches.merge(keyword, 1, Integer::sum);
        }
        List<JsonObject> all = new ArrayList<>();
        for (Course course : data.courses) {
            String source = course.credit > 0 ? "1" : course.isLive() ? "3" : "schoolHour".equals(course.module) ? "5" : "2";
            boolean match = keyword.isEmpty() || course.title.contains(keyword)
                    || course.summary != null && course.summary.contains(keyword);
            if (match && ("0".equals(type) || type.equals(source) || "2".equals(type) && !course.isLive())) {
                all.add(json("id", course.moduleId, "title", course.title, "summary", course.summary,
                        "total", String.valueOf(data.hoursOf(course).size()), "doctorName", course.doctorName,
                        "startDate", course.isLive() ? ServerData.formatDate(course.startMillis) : null,
                        "unitsName", course.unitsName, "credit", String.valueOf(course.credit),
                        "webAddr", course.photo, "source", source, "isMacth", true));
            }
        }
        if ("0".equals(type) || "4".equals(type)) {
            for (News item : data.news) {
                if (keyword.isEmpty() || item.subject.contains(keyword) || item.digest.contains(keyword)) {
                    all.add(json("id", item.literatureId, "title", item.subject, "summary", item.digest,
                            "startDate", item.createDate, "webAddr", item.attUrl, "source", "4", "isMacth", true));
                }
            }
        }
        int size = Math.max(1, req.getInt("pageSize", 10));
        int page = Math.max(1, req.getInt("pageNo", 1));
        int pages = (all.size() + size - 1) / size;
        JsonObject where = new JsonObject();
        where.add("keyWordList", LocalServer.GSON.toJsonTree(keyword.isEmpty()
                ? new ArrayList<String>() : Arrays.asList(keyword)));
        return Reply.ok(json("totalResults", all.size(), "totalPages", pages, "pageSize", size, "currentResult",
                (page - 1) * size, "nextPageNo", Math.min(page + 1, Math.max(pages, 1)), "previousPageNo",
                Math.max(1, page - 1), "bottomPageNo", Math.max(pages, 1), "whereParameters", where,
                "list", LocalServer.pageOf(all, req)));
    }

    /**
     * Deletes the account of the token (state "0", ids naming that doctor): its sessions end, its
     * mobile is free again and logging in with it fails.
     */
    private static Reply deleteAccount(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        if (!"0".equals(req.get("state"))) {
            return Reply.error(REFUSED, "不支持的状态");
        }
        if (!ContentApi.commaSet(req.get("ids")).contains(doctor.id)) {
            return Reply.error(REFUSED, "只能注销自己的账号");
        }
        data.doctors.remove(doctor.id);
        data.sessions.values().removeIf(id -> id.equals(doctor.id));
        data.smsCodes.remove(doctor.mobile);
        for (Union union : data.unions) {
            union.members.remove(doctor.id);
        }
        LessonApi.forget(data, doctor);
        return Reply.done("账号已注销");
    }
}
