package stubserver;

import stubserver.ServerData.Ad;
import stubserver.ServerData.Answer;
import stubserver.ServerData.Ask;
import stubserver.ServerData.Choice;
import stubserver.ServerData.City;
import stubserver.ServerData.Comment;
import stubserver.ServerData.ExamConfig;
import stubserver.ServerData.Hospital;
import stubserver.ServerData.ModuleCode;
import stubserver.ServerData.Practice;
import stubserver.ServerData.Question;
import stubserver.ServerData.RedCode;
import stubserver.ServerData.Setmeal;
import stubserver.ServerData.UnionPhoto;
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
 * The stand-in server's starting data: a few subjects, four accounts, ads, courses (two topics of
 * two lessons each, single lessons, lives), exams, invitation and redemption codes, member
 * packages, practice sets, comments, notices, news, unions, cities, hospitals and offices. Times are set relative to the moment the server starts, so one live is on air,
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

    /** A continuing-education member who has not named a hospital yet. */
    public static final String NEW_MEMBER_MOBILE = "13800000003";
    public static final String NEW_MEMBER_PASSWORD = "member123456";

    /** An account whose login name is a short staff number, not a mobile. */
    public static final String STAFF_NUMBER = "800123";
    public static final String STAFF_PASSWORD = "staff123456";

    /**
     * An unused invitation code for sh4 (which needs a code), six digits as the code input takes
     * them, and an unused membership redemption code.
     */
    public static final String MODULE_CODE = "418001";
    public static final String RED_CODE = "HX2024RED01";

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

        Doctor newMember = new Doctor("d3", NEW_MEMBER_MOBILE, NEW_MEMBER_PASSWORD, ServerData.formatDate(now - 5 * DAY));
        newMember.name = "王芳";
        newMember.gender = "2";
        newMember.member = "4";
        newMember.listMember.add("4");
        newMember.cards.add(new MemberCard("4", "10", "0", ServerData.formatDay(now - 5 * DAY),
                ServerData.formatDay(now + 360 * DAY)));
        data.doctors.put(newMember.id, newMember);

        Doctor staff = new Doctor("d4", STAFF_NUMBER, STAFF_PASSWORD, ServerData.formatDate(now - 10 * DAY));
        staff.name = "赵强";
        staff.gender = "1";
        data.doctors.put(staff.id, staff);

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
        c.grade = "I类学分";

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

        // The lessons of the two topics; every lesson has a video of some minutes.
        c = course(data, "sh5", "schoolHour", "高血压的诊断与分级", "u1", now - 40 * DAY);
        c.summary = "血压测量、诊断标准与危险分层";
        c.doctorName = "王建国";
        c.levelName = "主任医师";
        c.memberType = "4";
        c.price = "19.9";
        c = course(data, "sh6", "schoolHour", "高血压的药物治疗", "u1", now - 38 * DAY);
        c.summary = "五大类降压药的选择与联合";
        c.doctorName = "王建国";
        c.levelName = "主任医师";
        c.memberType = "4";
        c.price = "19.9";
        c = course(data, "sh7", "schoolHour", "胸片判读入门", "u5", now - 3 * DAY);
        c.summary = "正常胸片与常见异常";
        c.doctorName = "周涛";
        c.levelName = "主任医师";
        c.price = "15";
        c = course(data, "sh8", "schoolHour", "胸部CT判读入门", "u5", now - 3 * DAY);
        c.summary = "肺窗与纵隔窗的判读顺序";
        c.doctorName = "周涛";
        c.levelName = "主任医师";
        c.price = "15";
        topic(data, "l1", "sh5", "sh6");
        topic(data, "l2", "sh7", "sh8");
        data.course("l1").price = "39.9";
        data.course("l2").price = "29.9";
        int minutes = 8;
        for (Course each : data.courses) {
            if (!each.isLive() && !"lesson".equals(each.module)) {
                each.videoUrl = "upload/video/" + each.moduleId + ".mp4";
                each.length = (minutes++) * 60;
            }
        }

        // Exams of the courses that give credit.
        ExamConfig exam = new ExamConfig(60, 30, 3, 5, "共5题，每题20分，60分及格，可考3次。");
        question(exam, "eq1", "成人高血压的诊断标准是诊室血压≥", "140/90 mmHg", "130/80 mmHg", "160/100 mmHg");
        question(exam, "eq2", "下列哪项不属于常用一线降压药", "α受体阻滞剂", "ACEI", "钙通道阻滞剂");
        question(exam, "eq3", "高血压合并糖尿病首选", "ACEI或ARB", "β受体阻滞剂", "利尿剂");
        question(exam, "eq4", "家庭自测血压的诊断阈值是", "135/85 mmHg", "140/90 mmHg", "120/80 mmHg");
        question(exam, "eq5", "老年高血压降压目标一般为收缩压<", "150 mmHg", "120 mmHg", "110 mmHg");
        data.course("l1").exam = exam;
        exam = new ExamConfig(60, 15, 2, 3, "共3题，60分及格，可考2次。");
        question(exam, "eq6", "儿童发热首选的退热药是", "对乙酰氨基酚", "阿司匹林", "安乃近");
        question(exam, "eq7", "3个月以下婴儿发热应", "及时就医评估", "居家观察三天", "酒精擦浴");
        question(exam, "eq8", "布洛芬的常用剂量为每次", "5-10 mg/kg", "20-30 mg/kg", "1 mg/kg");
        data.course("sh4").exam = exam;
        exam = new ExamConfig(60, 15, 3, 3, "共3题，60分及格，可考3次。");
        question(exam, "eq9", "胸部CT观察肺实质应使用", "肺窗", "纵隔窗", "骨窗");
        question(exam, "eq10", "正常心胸比不超过", "0.5", "0.7", "0.3");
        question(exam, "eq11", "气胸在胸片上表现为", "无肺纹理的透亮区", "大片致密影", "肺门增大");
        data.course("l2").exam = exam;
        data.course("sh4").grade = "II类学分";
        data.course("l2").grade = "II类学分";

        // Invitation codes: each unlocks its course once.
        data.moduleCodes.put(MODULE_CODE, new ModuleCode(MODULE_CODE, "sh4"));
        data.moduleCodes.put("418002", new ModuleCode("418002", "sh4"));
        data.moduleCodes.put("218001", new ModuleCode("218001", "sh2"));

        data.comments.add(new Comment("cm1", "sh1", "d2", "讲得很清楚，收获很大", "5", "",
                ServerData.formatDate(now - 5 * DAY)));
        data.comments.add(new Comment("cm2", "sh1", TEST_DOCTOR_ID, "同感，期待更多病例", "", "cm1",
                ServerData.formatDate(now - 4 * DAY)));
        Ask ask = new Ask("q1", "d2", "schoolHour", "sh1", "sh1", "ST段抬高一定是心梗吗？", ServerData.formatDate(now - 3 * DAY));
        ask.answers.add(new Answer("qa1", "q1", TEST_DOCTOR_ID, "不一定，早复极、心包炎等也可见。",
                ServerData.formatDate(now - 2 * DAY)));
        data.asks.add(ask);

        // Member packages: a membership for the buyer, and redemption codes to hand out.
        Setmeal creditYear = new Setmeal("sm1", "继续教育会员（一年）", "1", "4", "198", "168", 10, 12);
        creditYear.discountStartDate = ServerData.formatDate(now - 30 * DAY);
        creditYear.discountEndDate = ServerData.formatDate(now + 60 * DAY);
        data.setmeals.add(creditYear);
        data.setmeals.add(new Setmeal("sm2", "云课程会员（一年）", "1", "5", "98", "98", 0, 12));
        data.setmeals.add(new Setmeal("sm3", "继续教育会员兑换码", "2", "4", "168", "168", 10, 12));
        data.redCodes.put(RED_CODE, new RedCode("rc1", RED_CODE, "4", 10, 12, null, null,
                ServerData.formatDate(now - 10 * DAY), ServerData.formatDay(now + 180 * DAY)));
        data.redCodes.put("HX2024RED02", new RedCode("rc2", "HX2024RED02", "5", 0, 12, null, null,
                ServerData.formatDate(now - 10 * DAY), ServerData.formatDay(now + 180 * DAY)));

        // Practice sets.
        Practice practice = new Practice("p1", "心血管基础练习", 1);
        practice.questions.addAll(data.course("l1").exam.questions);
        data.practiceSets.add(practice);
        practice = new Practice("p2", "影像基础练习", 2);
        practice.questions.addAll(data.course("l2").exam.questions);
        data.practiceSets.add(practice);

        data.cities.add(new City("c1", "滨江市", "B"));
        data.cities.add(new City("c2", "北京市", "B"));
        data.cities.add(new City("c3", "上海市", "S"));
        data.cities.add(new City("c4", "广州市", "G"));
        data.hospitals.add(new Hospital("h1", "滨江市第一人民医院", "c1", "滨江市江南大道1号", "三甲", 30.21, 120.21));
        data.hospitals.add(new Hospital("h2", "滨江市中医院", "c1", "滨江市湖滨路8号", "三甲", 30.25, 120.17));
        data.hospitals.add(new Hospital("h3", "滨江市妇幼保健院", "c1", "滨江市西山路3号", "三乙", 30.28, 120.12));
        data.hospitals.add(new Hospital("h4", "北京协和示范医院", "c2", "北京市东城区示范路1号", "三甲", 39.91, 116.41));
        data.offices.put("o1", "心内科");
        data.offices.put("o2", "神经内科");
        data.offices.put("o3", "普外科");
        data.offices.put("o4", "儿科");
        data.offices.put("o5", "放射科");

        data.unionPhotos.add(new UnionPhoto("a1", "top", "upload/union/a1-banner1.jpg",
                "inner@{\"module\":\"live\",\"recordId\":\"lv1\"}", "联盟月度学术会", ServerData.formatDate(now - 3 * DAY)));
        data.unionPhotos.add(new UnionPhoto("a1", "down", "upload/union/a1-start.jpg", "", "心血管专科联盟",
                ServerData.formatDate(now - 30 * DAY)));
        data.unionPhotos.add(new UnionPhoto("a2", "top", "upload/union/a2-banner1.jpg", "", "基层医疗联盟培训计划",
                ServerData.formatDate(now - 10 * DAY)));

        data.searches.put("高血压", 12);
        data.searches.put("心电图", 9);
        data.searches.put("儿童发热", 4);

        data.abouts.put("1", "<h3>关于我们</h3><p>面向医生的继续教育与学术交流平台。</p>");
        data.abouts.put("2", "<h3>用户协议</h3><p>使用本平台即表示同意本协议。</p>");
        // 3 (help), 4 (how credit is earned) and 5 (the formal exam's rules) are shown as text under the screen's title.
        data.abouts.put("3", "1. 在学分页选择学分课程，学完全部课时后参加考试。\n2. 考试通过后可申领学分、查看证书。\n3. 如有疑问请拨打客服电话400-800-1234。");
        data.abouts.put("4", "1. 选择学分课程并学完其全部课时。\n2. 学完后参加考试，60分及格。\n3. 考试通过后即可申领该课程的学分。");
        data.abouts.put("5", "1. 学完课程的全部课时后方可参加考试。\n2. 考试限时作答，交卷后计分，60分及格。\n3. 考试次数用完仍未通过的，不可再次考试。");
        data.abouts.put("6", "<h3>隐私协议</h3><p>我们仅为提供服务收集必要的信息。</p>");
        data.abouts.put("7", "<h3>会员服务条款</h3><p>会员在有效期内享有对应权益。</p>");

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

    private static void topic(ServerData data, String topicId, String... hourIds) {
        Course topic = data.course(topicId);
        for (String id : hourIds) {
            topic.hourIds.add(id);
        }
        topic.total = hourIds.length;
    }

    /** A single-choice question of 100 / count points whose first choice is the right one. */
    private static void question(ExamConfig exam, String id, String text, String... choices) {
        Question question = new Question(id, text, 100 / exam.count);
        for (int i = 0; i < choices.length; i++) {
            question.choices.add(new Choice(id + "-" + (i + 1), choices[i], i == 0));
        }
        exam.questions.add(question);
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
