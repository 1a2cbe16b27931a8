package stubserver;

import stubserver.ServerData.Ad;
import stubserver.ServerData.Course;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.FunctionModule;
import stubserver.ServerData.Hobby;
import stubserver.ServerData.MemberCard;
import stubserver.ServerData.News;
import stubserver.ServerData.Notice;
import stubserver.ServerData.Union;
import stubserver.ServerData.Unit;

/**
 * The stand-in server's starting data: a few subjects, two accounts, ads, courses, lives, notices,
 * news and unions. Times are set relative to the moment the server starts, so one live is on air,
 * one is announced and one is over.
 */
public final class Seed {

    /** The account tests log in with: a continuing-education member who follows two subjects. */
    public static final String TEST_MOBILE = "13800000001";
    public static final String TEST_PASSWORD = "test123456";
    public static final String TEST_DOCTOR_ID = "d1";

    /** A second account with no membership and no subjects. */
    public static final String OTHER_MOBILE = "13800000002";
    public static final String OTHER_PASSWORD = "other123456";

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private Seed() {
    }

    static void fill(ServerData data) {
        long now = System.currentTimeMillis();

        data.units.add(new Unit("u1", "心血管内科"));
        data.units.add(new Unit("u2", "神经内科"));
        data.units.add(new Unit("u3", "普外科"));
        data.units.add(new Unit("u4", "儿科"));
        data.units.add(new Unit("u5", "医学影像科"));

        Doctor test = new Doctor(TEST_DOCTOR_ID, TEST_MOBILE, TEST_PASSWORD, ServerData.formatDate(now - 200 * DAY));
        test.name = "张明";
        test.gender = "1";
        test.hospitalId = "h1";
        test.hospitalName = "滨江市第一人民医院";
        test.office = "o1";
        test.officeName = "心内科";
        test.member = "4";
        test.listMember.add("1");
        test.listMember.add("4");
        test.credit = "6";
        test.hobbies.add(new Hobby("s1", "u1", "心血管内科"));
        test.hobbies.add(new Hobby("s2", "u2", "神经内科"));
        test.functionModules.add("fm3");
        test.cards.add(new MemberCard("4", "10", "2", ServerData.formatDay(now - 30 * DAY),
                ServerData.formatDay(now + 335 * DAY)));
        data.doctors.put(test.id, test);

        Doctor other = new Doctor("d2", OTHER_MOBILE, OTHER_PASSWORD, ServerData.formatDate(now - 20 * DAY));
        other.name = "李华";
        other.gender = "2";
        data.doctors.put(other.id, other);

        String run = "inner@{\"module\":\"schoolHour\",\"recordId\":\"sh1\"}";
        data.ads.add(new Ad("ad1", "run", 1, "upload/ad/run1.jpg", run, "开屏：心电图快速判读", ServerData.formatDate(now - 5 * DAY)));
        data.ads.add(new Ad("ad2", "home", 1, "upload/ad/home1.jpg", "inner@{\"module\":\"lesson\",\"recordId\":\"l1\"}",
                "高血压规范化诊疗专题", ServerData.formatDate(now - 4 * DAY)));
        data.ads.add(new Ad("ad3", "home", 2, "upload/ad/home2.jpg", "inner@{\"module\":\"live\",\"recordId\":\"lv1\"}",
                "心衰管理新进展直播", ServerData.formatDate(now - 3 * DAY)));
        data.ads.add(new Ad("ad4", "homeAd", 1, "upload/ad/card1.jpg", "inner@{\"module\":\"schoolHour\",\"recordId\":\"sh3\"}",
                "腹腔镜手术精讲", ServerData.formatDate(now - 3 * DAY)));
        data.ads.add(new Ad("ad5", "homeAd", 2, "upload/ad/card2.jpg", "inner@{\"module\":\"lesson\",\"recordId\":\"l2\"}",
                "影像诊断基础", ServerData.formatDate(now - 2 * DAY)));
        data.ads.add(new Ad("ad6", "lesson", 1, "upload/ad/lesson1.jpg", "inner@{\"module\":\"schoolHour\",\"recordId\":\"sh2\"}",
                "脑卒中急救流程", ServerData.formatDate(now - 2 * DAY)));
        data.ads.add(new Ad("ad7", "live", 1, "upload/ad/live1.jpg", "inner@{\"module\":\"live\",\"recordId\":\"lv2\"}",
                "儿科常见病直播预告", ServerData.formatDate(now - DAY)));

        Course c = course(data, "l1", "lesson", "高血压规范化诊疗专题", "u1", now - 40 * DAY);
        c.summary = "从诊断到长期管理的高血压系列课程";
        c.doctorName = "王建国";
        c.levelName = "主任医师";
        c.credit = 2;
        c.total = 6;
        c.recommend = true;
        c.recommendMillis = now - 10 * DAY;
        c.memberType = "4";
        c.buyTimes = 86;
        c.learnTimes = 430;
        c.grade = "1";

        c = course(data, "sh1", "schoolHour", "心电图快速判读", "u1", now - 30 * DAY);
        c.summary = "十分钟掌握常见心电图的判读要点";
        c.doctorName = "陈静";
        c.levelName = "副主任医师";
        c.recommend = true;
        c.recommendMillis = now - 8 * DAY;
        c.free = true;
        c.buyTimes = 240;
        c.learnTimes = 1210;
        c.allianceId = "a1";

        c = course(data, "sh2", "schoolHour", "脑卒中急救流程", "u2", now - 20 * DAY);
        c.summary = "院前与急诊的卒中识别和处理";
        c.doctorName = "刘洋";
        c.levelName = "主治医师";
        c.price = "29.9";
        c.buyTimes = 35;
        c.learnTimes = 260;

        c = course(data, "sh3", "schoolHour", "腹腔镜胆囊切除术要点", "u3", now - 15 * DAY);
        c.summary = "手术视频与关键步骤讲解";
        c.doctorName = "赵伟";
        c.levelName = "主任医师";
        c.recommend = true;
        c.recommendMillis = now - 6 * DAY;
        c.price = "49";
        c.buyTimes = 120;
        c.learnTimes = 640;

        c = course(data, "sh4", "schoolHour", "儿童发热的处理", "u4", now - 6 * DAY);
        c.summary = "儿童发热的评估、退热与转诊指征";
        c.doctorName = "孙丽";
        c.levelName = "副主任医师";
        c.credit = 1;
        c.code = true;
        c.buyTimes = 18;
        c.learnTimes = 95;

        c = course(data, "l2", "lesson", "影像诊断基础", "u5", now - 3 * DAY);
        c.summary = "胸部影像判读入门";
        c.doctorName = "周涛";
        c.levelName = "主任医师";
        c.credit = 1;
        c.total = 4;
        c.buyTimes = 12;
        c.learnTimes = 70;

        c = course(data, "lv1", "live", "心衰管理新进展", "u1", now - 10 * DAY);
        c.summary = "慢性心衰药物治疗的新证据";
        c.doctorName = "王建国";
        c.levelName = "主任医师";
        c.recommend = true;
        c.recommendMillis = now - 2 * DAY;
        c.startMillis = now - MINUTE;
        c.endMillis = now + 2 * HOUR;
        c.buyTimes = 150;
        c.allianceId = "a1";

        c = course(data, "lv2", "live", "儿科常见病诊治", "u4", now - 5 * DAY);
        c.summary = "呼吸道感染与腹泻的门诊处理";
        c.doctorName = "孙丽";
        c.levelName = "副主任医师";
        c.recommend = true;
        c.recommendMillis = now - DAY;
        c.startMillis = now + 2 * DAY;
        c.endMillis = now + 2 * DAY + 2 * HOUR;
        c.buyTimes = 40;

        c = course(data, "lv3", "live", "神经内科疑难病例讨论", "u2", now - 9 * DAY);
        c.summary = "三例疑难病例的诊断思路";
        c.doctorName = "刘洋";
        c.levelName = "主治医师";
        c.startMillis = now - 3 * DAY;
        c.endMillis = now - 3 * DAY + 2 * HOUR;
        c.buyTimes = 210;
        c.learnTimes = 380;

        data.notices.add(new Notice("n1", "平台服务升级通知", "<p>本周六凌晨平台升级，期间暂停服务两小时。</p>", null, null,
                ServerData.formatDate(now - 2 * DAY), null));
        data.notices.add(new Notice("n2", "新课上线：心电图快速判读", "<p>免费课程已上线，欢迎学习。</p>", "schoolHour", "sh1",
                ServerData.formatDate(now - DAY), null));
        data.notices.add(new Notice("n3", "心血管专科联盟月度学术会", "<p>本月学术会改为线上直播。</p>", "live", "lv1",
                ServerData.formatDate(now - 3 * HOUR), "a1"));

        data.news.add(new News("nw1", "高血压防治指南更新要点", "新版指南下调了部分人群的降压目标。", "upload/news/nw1.jpg",
                ServerData.formatDate(now - 6 * DAY), true, null));
        data.news.add(new News("nw2", "基层医院胸痛中心建设进展", "多地基层胸痛中心通过验收。", "upload/news/nw2.jpg",
                ServerData.formatDate(now - 4 * DAY), true, null));
        data.news.add(new News("nw3", "儿童用药安全提示", "退热药的剂量应按体重计算。", "upload/news/nw3.jpg",
                ServerData.formatDate(now - 2 * DAY), true, null));
        data.news.add(new News("nw4", "继续医学教育学分政策问答", "学分申报的常见问题解答。", "upload/news/nw4.jpg",
                ServerData.formatDate(now - DAY), false, null));
        data.news.add(new News("nw5", "联盟成员单位新增三家", "心血管专科联盟迎来新成员。", "upload/news/nw5.jpg",
                ServerData.formatDate(now - 5 * HOUR), false, "a1"));

        Union union = new Union("a1", "心血管专科联盟", "心血管专科医生的学习与交流联盟", "upload/union/a1.png",
                ServerData.formatDate(now - 300 * DAY), 1);
        union.members.add(TEST_DOCTOR_ID);
        data.unions.add(union);
        data.unions.add(new Union("a2", "基层医疗联盟", "面向基层医生的培训联盟", "upload/union/a2.png",
                ServerData.formatDate(now - 100 * DAY), 2));

        data.functionModules.add(new FunctionModule("fm1", 1, "1", "资讯动态", "upload/module/news.png", ServerData.formatDate(now - 300 * DAY)));
        data.functionModules.add(new FunctionModule("fm3", 2, "3", "云课程", "upload/module/course.png", ServerData.formatDate(now - 300 * DAY)));
        data.functionModules.add(new FunctionModule("fm5", 3, "5", "My云考试", "upload/module/exam.png", ServerData.formatDate(now - 300 * DAY)));

        // teachGrade is a JSON text that ConfigRequester parses as ProTypeBean.
        data.config.put("teachGrade", "{\"I类学分\":\"国家级继续医学教育项目\",\"II类学分\":\"省级继续医学教育项目\"}");
        data.config.put("serviceTel", "400-800-1234");
    }

    private static Course course(ServerData data, String id, String module, String title, String unitsId, long created) {
        Course course = new Course(id, module, title);
        Unit unit = data.unit(unitsId);
        course.unitsId = unit.id;
        course.unitsName = unit.name;
        course.hospitalName = "滨江市第一人民医院";
        course.photo = "upload/course/" + id + ".jpg";
        course.createMillis = created;
        course.updateMillis = created + 2 * DAY;
        course.startMillis = created;
        data.courses.add(course);
        return course;
    }
}
