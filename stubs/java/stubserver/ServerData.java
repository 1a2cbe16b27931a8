package stubserver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory state of the stand-in server (see LocalServer): accounts, sessions, SMS codes and the
 * content the lists are computed from. Every handler works on it under its monitor.
 */
public final class ServerData {

    static final class Unit {
        final String id, name;

        Unit(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A subject a doctor follows; id is the follow record's own id, which delete takes. */
    static final class Hobby {
        final String id, unitsId, unitsName;

        Hobby(String id, String unitsId, String unitsName) {
            this.id = id;
            this.unitsId = unitsId;
            this.unitsName = unitsName;
        }
    }

    /** A member card of the doctor: type "4".."7" as MemberInfoResult keys them. */
    static final class MemberCard {
        final String type, credit, usedCredit, startDate, endDate;

        MemberCard(String type, String credit, String usedCredit, String startDate, String endDate) {
            this.type = type;
            this.credit = credit;
            this.usedCredit = usedCredit;
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /** A credit course the doctor chose; the credit step follows from these. */
    static final class CreditCourse {
        final String moduleId;
        boolean learned, examPassed, claimed;
        /** The choice's own id (coursesId); when it was chosen and claimed. */
        String id;
        long createMillis, claimMillis;

        CreditCourse(String moduleId) {
            this.moduleId = moduleId;
        }
    }

    static final class Doctor {
        final String id;
        String mobile, password, name, avatarUrl, gender, identity;
        String hospitalId, hospitalName, office, officeName;
        /** Highest membership ("1".."4", or null), and every membership held. */
        String member;
        final List<String> listMember = new ArrayList<>();
        String credit = "0";
        final List<Hobby> hobbies = new ArrayList<>();
        final Set<String> readNotices = new LinkedHashSet<>();
        final Set<String> collections = new LinkedHashSet<>();
        final Set<String> bought = new LinkedHashSet<>();
        final Set<String> functionModules = new LinkedHashSet<>();
        final List<MemberCard> cards = new ArrayList<>();
        final List<CreditCourse> creditCourses = new ArrayList<>();
        /** Practice sets the doctor keeps. */
        final Set<String> practices = new LinkedHashSet<>();
        final String createDate;

        Doctor(String id, String mobile, String password, String createDate) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.createDate = createDate;
        }
    }

    static final class Ad {
        final String id, position, photo, link, description, createDate;
        final int sort;

        Ad(String id, String position, int sort, String photo, String link, String description, String createDate) {
            this.id = id;
            this.position = position;
            this.sort = sort;
            this.photo = photo;
            this.link = link;
            this.description = description;
            this.createDate = createDate;
        }
    }

    /**
     * A course as the lists show it: module "lesson" (a topic of several hours), "schoolHour" (one
     * lesson) or "live" (startMillis..endMillis decide its live state).
     */
    static final class Course {
        final String moduleId, module, title;
        String summary, doctorName, hospitalName, levelName, unitsId, unitsName, photo, grade;
        String price = "0";
        int credit, buyTimes, learnTimes, total = 1;
        boolean recommend, free, code;
        long startMillis, endMillis, createMillis, updateMillis, recommendMillis;
        /** Member type that watches for free ("4" = continuing-education member), or null. */
        String memberType;
        /** The union (alliance) the course belongs to, or null. */
        String allianceId;
        /** For a topic ("lesson"): the single lessons it holds, in order. */
        final List<String> hourIds = new ArrayList<>();
        String videoUrl;
        /** Seconds a lesson's video lasts. */
        int length;
        int shareTimes, collectionTimes, readTimes;
        /** The exam of a course that gives credit, or null. */
        ExamConfig exam;

        Course(String moduleId, String module, String title) {
            this.moduleId = moduleId;
            this.module = module;
            this.title = title;
        }

        boolean isLive() {
            return "live".equals(module);
        }
    }

    static final class Notice {
        final String noticeId, subject, content, module, recordId, createDate;
        /** null for notices to every doctor; else the union whose members see it. */
        final String allianceId;

        Notice(String noticeId, String subject, String content, String module, String recordId, String createDate,
               String allianceId) {
            this.noticeId = noticeId;
            this.subject = subject;
            this.content = content;
            this.module = module;
            this.recordId = recordId;
            this.createDate = createDate;
            this.allianceId = allianceId;
        }
    }

    static final class News {
        final String literatureId, subject, digest, attUrl, createDate;
        final boolean homeRecommend;
        /** null for the platform's news; else the union that published it. */
        final String allianceId;
        int readTimes;

        News(String literatureId, String subject, String digest, String attUrl, String createDate, boolean homeRecommend,
             String allianceId) {
            this.literatureId = literatureId;
            this.subject = subject;
            this.digest = digest;
            this.attUrl = attUrl;
            this.createDate = createDate;
            this.homeRecommend = homeRecommend;
            this.allianceId = allianceId;
        }
    }

    static final class Union {
        final String id, name, summary, logo, createDate;
        final int sort;
        final Set<String> members = new LinkedHashSet<>();

        Union(String id, String name, String summary, String logo, String createDate, int sort) {
            this.id = id;
            this.name = name;
            this.summary = summary;
            this.logo = logo;
            this.createDate = createDate;
            this.sort = sort;
        }
    }

    static final class FunctionModule {
        final String id, code, name, logoUrl, createDate;
        final int sort;

        FunctionModule(String id, int sort, String code, String name, String logoUrl, String createDate) {
            this.id = id;
            this.sort = sort;
            this.code = code;
            this.name = name;
            this.logoUrl = logoUrl;
            this.createDate = createDate;
        }
    }

    static final class SmsCode {
        final String code, operation;
        final long expiresAt;

        SmsCode(String code, String operation, long expiresAt) {
            this.code = code;
            this.operation = operation;
            this.expiresAt = expiresAt;
        }
    }

    /** Where a doctor stands in one lesson's video: position and length in seconds, and whether it was watched to the end. */
    static final class PlayRecord {
        final String id, doctorId, schoolHourId;
        String module, moduleId;
        int watchTime, totalLength;
        /** Seconds watched in each visit, by the visit's id (playRecordId); watchTime is their sum. */
        final Map<String, Integer> visits = new LinkedHashMap<>();
        /** Where the player stood at the last play-rate report, seconds. */
        int position;
        boolean ended;
        long createMillis, updateMillis;

        PlayRecord(String id, String doctorId, String schoolHourId) {
            this.id = id;
            this.doctorId = doctorId;
            this.schoolHourId = schoolHourId;
        }

        int progressRate() {
            if (ended) {
                return 100;
            }
            return totalLength <= 0 ? 0 : Math.min(100, watchTime * 100 / totalLength);
        }
    }

    static final class Comment {
        final String id, recordId, doctorId, content, score, refId, createDate;

        Comment(String id, String recordId, String doctorId, String content, String score, String refId, String createDate) {
            this.id = id;
            this.recordId = recordId;
            this.doctorId = doctorId;
            this.content = content;
            this.score = score;
            this.refId = refId;
            this.createDate = createDate;
        }
    }

    static final class Answer {
        final String id, questionId, doctorId, content, createDate;

        Answer(String id, String questionId, String doctorId, String content, String createDate) {
            this.id = id;
            this.questionId = questionId;
            this.doctorId = doctorId;
            this.content = content;
            this.createDate = createDate;
        }
    }

    /** A question a doctor asked about a lesson, with its replies. */
    static final class Ask {
        final String id, doctorId, module, moduleId, schoolHourId, text, createDate;
        final List<Answer> answers = new ArrayList<>();

        Ask(String id, String doctorId, String module, String moduleId, String schoolHourId, String text, String createDate) {
            this.id = id;
            this.doctorId = doctorId;
            this.module = module;
            this.moduleId = moduleId;
            this.schoolHourId = schoolHourId;
            this.text = text;
            this.createDate = createDate;
        }
    }

    /** An invitation code that unlocks one course once; usedBy is the doctor who used it. */
    static final class ModuleCode {
        final String code, moduleId;
        String usedBy;

        ModuleCode(String code, String moduleId) {
            this.code = code;
            this.moduleId = moduleId;
        }
    }

    static final class OrderItem {
        final String recordId, recordName, ext;
        final int quantity;
        final String price;

        OrderItem(String recordId, String recordName, int quantity, String price, String ext) {
            this.recordId = recordId;
            this.recordName = recordName;
            this.quantity = quantity;
            this.price = price;
            this.ext = ext;
        }
    }

    /** An order: status "0" unpaid, "1" paid, "5" cancelled; payType "1" Alipay, "2" WeChat. */
    static final class Order {
        final String id, orderNum, doctorId, module, currency, createDate;
        final List<OrderItem> items = new ArrayList<>();
        String status = "0", payType, paymentDate, completeDate, extend;
        BigDecimal amount = BigDecimal.ZERO;

        Order(String id, String orderNum, String doctorId, String module, String currency, String createDate) {
            this.id = id;
            this.orderNum = orderNum;
            this.doctorId = doctorId;
            this.module = module;
            this.currency = currency;
            this.createDate = createDate;
        }
    }

    /** A member package: orderType "1" a membership for the buyer, "2" redemption codes to hand out. */
    static final class Setmeal {
        final String id, name, orderType, memberType, price, discountPrice;
        final int credit, months;
        /** The discount's period ("yyyy-MM-dd HH:mm:ss"); without one the discount price is not offered. */
        String discountStartDate, discountEndDate;

        Setmeal(String id, String name, String orderType, String memberType, String price, String discountPrice,
                int credit, int months) {
            this.id = id;
            this.name = name;
            this.orderType = orderType;
            this.memberType = memberType;
            this.price = price;
            this.discountPrice = discountPrice;
            this.credit = credit;
            this.months = months;
        }
    }

    /** A membership redemption code: status "0" unused, "1" activated (by usedBy). */
    static final class RedCode {
        final String id, code, memberType, orderId, ownerId, createDate, endDate;
        final int credit, months;
        String status = "0", usedBy, usedDate;

        RedCode(String id, String code, String memberType, int credit, int months, String orderId, String ownerId,
                String createDate, String endDate) {
            this.id = id;
            this.code = code;
            this.memberType = memberType;
            this.credit = credit;
            this.months = months;
            this.orderId = orderId;
            this.ownerId = ownerId;
            this.createDate = createDate;
            this.endDate = endDate;
        }
    }

    static final class Choice {
        final String id, text;
        final boolean right;

        Choice(String id, String text, boolean right) {
            this.id = id;
            this.text = text;
            this.right = right;
        }
    }

    static final class Question {
        final String id, text;
        final int score;
        final List<Choice> choices = new ArrayList<>();

        Question(String id, String text, int score) {
            this.id = id;
            this.text = text;
            this.score = score;
        }
    }

    /** A course's exam: pass mark (of 100), minutes, attempts a doctor has, questions per paper. */
    static final class ExamConfig {
        final int passingScore, minutes, attempts, count;
        final String rule;
        final List<Question> questions = new ArrayList<>();

        ExamConfig(int passingScore, int minutes, int attempts, int count, String rule) {
            this.passingScore = passingScore;
            this.minutes = minutes;
            this.attempts = attempts;
            this.count = count;
            this.rule = rule;
        }
    }

    /** A practice set (questionnaire) any doctor may answer as often as wanted. */
    static final class Practice {
        final String id, name;
        final int sort;
        final List<Question> questions = new ArrayList<>();

        Practice(String id, String name, int sort) {
            this.id = id;
            this.name = name;
            this.sort = sort;
        }
    }

    /** One answered paper: of an exam (isExam "1"), a test (isExam "2") or a practice set (recordId its id). */
    static final class Attempt {
        final String id, doctorId, recordId, isExam, coursesId, createDate;
        /** questionId to the chosen choice ids, in the order answered. */
        final Map<String, List<String>> answers = new LinkedHashMap<>();
        int score, correct, wrong;
        /** For a practice set: the question index the doctor asked to resume at. */
        int index;
        boolean passed;

        Attempt(String id, String doctorId, String recordId, String isExam, String coursesId, String createDate) {
            this.id = id;
            this.doctorId = doctorId;
            this.recordId = recordId;
            this.isExam = isExam;
            this.coursesId = coursesId;
            this.createDate = createDate;
        }
    }

    /** A study plan entry: a lesson to study on a day; done once the lesson was watched to the end. */
    static final class Plan {
        final String planId, doctorId;
        String schoolHourId, studyDate;

        Plan(String planId, String doctorId, String schoolHourId, String studyDate) {
            this.planId = planId;
            this.doctorId = doctorId;
            this.schoolHourId = schoolHourId;
            this.studyDate = studyDate;
        }
    }

    static final class Upload {
        final String id, name, contentType, path;
        final byte[] bytes;

        Upload(String id, String name, String contentType, String path, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.path = path;
            this.bytes = bytes;
        }
    }

    static final class City {
        final String id, name, letter;

        City(String id, String name, String letter) {
            this.id = id;
            this.name = name;
            this.letter = letter;
        }
    }

    static final class Hospital {
        final String id, name, cityId, address, grade;
        final double lat, lng;

        Hospital(String id, String name, String cityId, String address, String grade, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.cityId = cityId;
            this.address = address;
            this.grade = grade;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** A union's picture: position "top" (banner at the top of its home) or "down" (at the bottom). */
    static final class UnionPhoto {
        final String allianceId, position, photo, link, description, createDate;

        UnionPhoto(String allianceId, String position, String photo, String link, String description, String createDate) {
            this.allianceId = allianceId;
            this.position = position;
            this.photo = photo;
            this.link = link;
            this.description = description;
            this.createDate = createDate;
        }
    }

    final List<Unit> units = new ArrayList<>();
    final Map<String, Doctor> doctors = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final List<Course> courses = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final List<Union> unions = new ArrayList<>();
    final List<FunctionModule> functionModules = new ArrayList<>();
    final Map<String, String> config = new LinkedHashMap<>();
    /** Play records keyed doctorId + "/" + schoolHourId. */
    final Map<String, PlayRecord> playRecords = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Ask> asks = new ArrayList<>();
    final Map<String, ModuleCode> moduleCodes = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Setmeal> setmeals = new ArrayList<>();
    final Map<String, RedCode> redCodes = new LinkedHashMap<>();
    final List<Practice> practiceSets = new ArrayList<>();
    final List<Attempt> attempts = new ArrayList<>();
    final List<Plan> plans = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final List<City> cities = new ArrayList<>();
    final List<Hospital> hospitals = new ArrayList<>();
    /** Offices (departments): id to name. */
    final Map<String, String> offices = new LinkedHashMap<>();
    /** Hospitals doctors reported as missing: doctorId + ": " + name. */
    final List<String> reportedHospitals = new ArrayList<>();
    final List<UnionPhoto> unionPhotos = new ArrayList<>();
    /** Keywords searched, with how often. */
    final Map<String, Integer> searches = new LinkedHashMap<>();
    /** HTML pages of about/{type}. */
    final Map<String, String> abouts = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    ServerData() {
        Seed.fill(this);
    }

    /** The SMS code last sent to this mobile and not yet used, as a person would read it; else null. */
    public synchronized String smsCode(String mobile) {
        SmsCode sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    /**
     * Marks an unpaid order paid, as the payment provider's notification would ("1" Alipay, "2"
     * WeChat), and delivers what it bought; false for an unknown, cancelled or already paid order.
     */
    public synchronized boolean confirmPayment(String orderId, String payType) {
        Order order = orders.get(orderId);
        if (order == null || !"0".equals(order.status)) {
            return false;
        }
        OrderApi.markPaid(this, order, payType);
        return true;
    }

    /** The status of an order ("0" unpaid, "1" paid, "5" cancelled), or null for an unknown one. */
    public synchronized String orderStatus(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.status;
    }

    /** The redemption codes a paid code order produced, unused or not. */
    public synchronized List<String> redCodesOf(String orderId) {
        List<String> codes = new ArrayList<>();
        for (RedCode code : redCodes.values()) {
            if (orderId.equals(code.orderId)) {
                codes.add(code.code);
            }
        }
        return codes;
    }

    /** The bytes of an uploaded file by its attachment id, or null. */
    public synchronized byte[] upload(String attachmentId) {
        Upload upload = uploads.get(attachmentId);
        return upload == null ? null : upload.bytes.clone();
    }

    /** The hospitals doctors reported as missing, each as "doctorId: hospital name". */
    public synchronized List<String> hospitalReports() {
        return new ArrayList<>(reportedHospitals);
    }

    /** The ids of the subjects the account with this mobile follows, in the order followed (empty for an unknown one). */
    public synchronized List<String> subjectsOf(String mobile) {
        List<String> ids = new ArrayList<>();
        Doctor doctor = doctorByMobile(mobile);
        if (doctor != null) {
            for (Hobby hobby : doctor.hobbies) {
                ids.add(hobby.unitsId);
            }
        }
        return ids;
    }

    /** Whether an account with this mobile exists (false after it was deleted). */
    public synchronized boolean hasAccount(String mobile) {
        return doctorByMobile(mobile) != null;
    }

    /** Publishes an ad at a position (as the operators' console does), after the ones already there. */
    public synchronized void publishAd(String position, String photo, String link, String description) {
        int sort = 1;
        for (Ad ad : ads) {
            if (ad.position.equals(position)) {
                sort = Math.max(sort, ad.sort + 1);
            }
        }
        ads.add(new Ad(newId("ad"), position, sort, photo, link, description, formatDate(System.currentTimeMillis())));
    }

    /** Publishes a notice to every doctor (allianceId null) or to a union's members; returns its id. */
    public synchronized String publishNotice(String subject, String content, String allianceId) {
        String id = newId("n");
        notices.add(new Notice(id, subject, content, null, null, formatDate(System.currentTimeMillis()), allianceId));
        return id;
    }

    /** Whether the doctor has read the notice. */
    public synchronized boolean noticeRead(String doctorId, String noticeId) {
        Doctor doctor = doctors.get(doctorId);
        return doctor != null && doctor.readNotices.contains(noticeId);
    }

    /** How often a word was searched. */
    public synchronized int searchCount(String keyword) {
        Integer count = searches.get(keyword);
        return count == null ? 0 : count;
    }

    /** How often a news item was opened. */
    public synchronized int newsReadTimes(String literatureId) {
        for (News item : news) {
            if (item.literatureId.equals(literatureId)) {
                return item.readTimes;
            }
        }
        return -1;
    }

    /** How often a lesson or course was reported shared (module/updateTimes type 5). */
    public synchronized int shareTimes(String courseId) {
        return course(courseId).shareTimes;
    }

    /** Makes a course need an invitation code, as the administrators do, and issues one code for it. */
    public synchronized void requireInvitationCode(String moduleId, String code) {
        course(moduleId).code = true;
        moduleCodes.put(code, new ModuleCode(code, moduleId));
    }

    /** Whether the data names this picture: an ad's, course's, news item's, union's or function module's. */
    boolean namesPicture(String path) {
        List<String> names = new ArrayList<>();
        ads.forEach(ad -> names.add(ad.photo));
        courses.forEach(course -> names.add(course.photo));
        news.forEach(item -> names.add(item.attUrl));
        unions.forEach(union -> names.add(union.logo));
        unionPhotos.forEach(photo -> names.add(photo.photo));
        functionModules.forEach(module -> names.add(module.logoUrl));
        return names.contains(path);
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    Doctor doctorByMobile(String mobile) {
        for (Doctor doctor : doctors.values()) {
            if (doctor.mobile.equals(mobile)) {
                return doctor;
            }
        }
        return null;
    }

    /** The doctor a token belongs to, or null for an unknown or empty token. */
    Doctor doctorByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = sessions.get(token);
        return id == null ? null : doctors.get(id);
    }

    Unit unit(String id) {
        for (Unit unit : units) {
            if (unit.id.equals(id)) {
                return unit;
            }
        }
        return null;
    }

    Course course(String moduleId) {
        for (Course course : courses) {
            if (course.moduleId.equals(moduleId)) {
                return course;
            }
        }
        return null;
    }

    Union union(String id) {
        for (Union union : unions) {
            if (union.id.equals(id)) {
                return union;
            }
        }
        return null;
    }

    /** Notices a doctor (or, with null, anyone) sees: general ones and those of unions joined. */
    List<Notice> visibleNotices(Doctor doctor, String allianceId) {
        List<Notice> out = new ArrayList<>();
        for (Notice notice : notices) {
            if (allianceId != null && !allianceId.isEmpty()) {
                if (!allianceId.equals(notice.allianceId)) {
                    continue;
                }
            } else if (notice.allianceId != null) {
                Union union = union(notice.allianceId);
                if (doctor == null || union == null || !union.members.contains(doctor.id)) {
                    continue;
                }
            }
            out.add(notice);
        }
        return out;
    }

    int unreadNotices(Doctor doctor) {
        int count = 0;
        for (Notice notice : visibleNotices(doctor, null)) {
            if (!doctor.readNotices.contains(notice.noticeId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The credit step 1..4 (choose, study, exam, claim): 1 while no course is chosen or all chosen
     * ones are claimed; else the earliest step some chosen course still waits in.
     */
    int creditStep(Doctor doctor) {
        refreshCredit(doctor);
        int step = 0;
        for (CreditCourse course : doctor.creditCourses) {
            int waiting = !course.learned ? 2 : !course.examPassed ? 3 : !course.claimed ? 4 : 0;
            if (waiting != 0 && (step == 0 || waiting < step)) {
                step = waiting;
            }
        }
        return step == 0 ? 1 : step;
    }

    PlayRecord playRecord(Doctor doctor, String schoolHourId) {
        return playRecords.get(doctor.id + "/" + schoolHourId);
    }

    /** The single lessons of a course: a topic's hours, else the course itself. */
    List<Course> hoursOf(Course course) {
        List<Course> hours = new ArrayList<>();
        if (course.hourIds.isEmpty()) {
            hours.add(course);
        } else {
            for (String id : course.hourIds) {
                Course hour = course(id);
                if (hour != null) {
                    hours.add(hour);
                }
            }
        }
        return hours;
    }

    /** Whether the doctor watched every lesson of a course to its end. */
    boolean learned(Doctor doctor, Course course) {
        for (Course hour : hoursOf(course)) {
            PlayRecord record = playRecord(doctor, hour.moduleId);
            if (record == null || !record.ended) {
                return false;
            }
        }
        return true;
    }

    /** Whether some exam the doctor sat for this course was passed. */
    boolean examPassed(Doctor doctor, String teachId) {
        for (Attempt attempt : attempts) {
            if (attempt.doctorId.equals(doctor.id) && attempt.recordId.equals(teachId)
                    && "1".equals(attempt.isExam) && attempt.passed) {
                return true;
            }
        }
        return false;
    }

    /** Exam attempts the doctor has left for a course. */
    int attemptsLeft(Doctor doctor, Course course) {
        if (course.exam == null) {
            return 0;
        }
        int used = 0;
        for (Attempt attempt : attempts) {
            if (attempt.doctorId.equals(doctor.id) && attempt.recordId.equals(course.moduleId) && "1".equals(attempt.isExam)) {
                used++;
            }
        }
        return Math.max(0, course.exam.attempts - used);
    }

    /** Adds the course to the doctor's chosen credit courses, chosen at now, and returns the choice. */
    CreditCourse choose(Doctor doctor, String moduleId, long now) {
        CreditCourse chosen = new CreditCourse(moduleId);
        chosen.id = newId("bc");
        chosen.createMillis = now;
        doctor.creditCourses.add(chosen);
        return chosen;
    }

    /** Sets each chosen credit course's learned and examPassed from the doctor's play records and exams. */
    void refreshCredit(Doctor doctor) {
        for (CreditCourse chosen : doctor.creditCourses) {
            Course course = course(chosen.moduleId);
            if (course != null) {
                chosen.learned = learned(doctor, course);
                chosen.examPassed = chosen.learned && (course.exam == null || examPassed(doctor, course.moduleId));
            }
        }
    }

    /** Whether the doctor may watch a course: free, bought, unlocked by code, or free for a membership held. */
    boolean canWatch(Doctor doctor, Course course) {
        if (course.free || new BigDecimal(course.price).signum() == 0 && !course.code) {
            return true;
        }
        if (doctor == null) {
            return false;
        }
        if (doctor.bought.contains(course.moduleId)) {
            return true;
        }
        for (Course topic : courses) {
            if (topic.hourIds.contains(course.moduleId) && doctor.bought.contains(topic.moduleId)) {
                return true;
            }
        }
        return course.memberType != null && doctor.listMember.contains(course.memberType);
    }

    static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String formatDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
