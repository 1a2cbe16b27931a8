package stubserver;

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
        int step = 0;
        for (CreditCourse course : doctor.creditCourses) {
            int waiting = !course.learned ? 2 : !course.examPassed ? 3 : !course.claimed ? 4 : 0;
            if (waiting != 0 && (step == 0 || waiting < step)) {
                step = waiting;
            }
        }
        return step == 0 ? 1 : step;
    }

    static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String formatDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
