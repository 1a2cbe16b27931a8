package stubserver;

import static stubserver.LocalServer.REFUSED;
import static stubserver.LocalServer.json;
import static stubserver.LocalServer.loggedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;
import stubserver.ServerData.Attempt;
import stubserver.ServerData.Choice;
import stubserver.ServerData.Course;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.Practice;
import stubserver.ServerData.Question;

/**
 * Exams of credit courses and practice sets: exam rules and attempts left, question papers,
 * marking of submitted answers, and the records and results of every paper a doctor answered.
 * isExam "1" is an exam (attempts counted), "2" a test, "0" a practice (of a set or of a course's questions).
 */
final class ExamApi {

    private ExamApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.under("GET", "lesson-doctor/api/examConfig/findById/", req -> {
            Doctor doctor = loggedIn(data, req);
            Course course = data.course(req.tail);
            if (course == null || course.exam == null) {
                return Reply.error(REFUSED, "该课程没有考试");
            }
            JsonObject config = LessonApi.examConfigJson(data, course, doctor);
            config.addProperty("examTimes", String.valueOf(data.attemptsLeft(doctor, course)));
            return Reply.ok(config);
        });
        server.under("GET", "lesson-doctor/api/examConfig/verification/", req -> verify(data, req));
        server.under("GET", "lesson-doctor/api/certificate/", req -> certificate(data, req));
        server.under("GET", "lesson-doctor/api/teachExamRecord/listQuestion/", req -> paper(data, req));
        server.on("POST", "lesson-doctor/api/teachExamRecord/submit", req -> submit(data, req));
        server.on("GET", "lesson-doctor/api/practice/recordList", req -> records(data, req));
        server.on("GET", "lesson-doctor/api/practice/resultList", req -> result(data, req));
        server.on("GET", "lesson-doctor/api/practice/listPractice", req -> practices(data, req));
        server.on("GET", "lesson-doctor/api/practice/findList", req -> practiceDetail(data, req));
        server.on("GET", "lesson-doctor/api/practice/submit", req -> {
            Doctor doctor = loggedIn(data, req);
            Practice practice = practice(data, req.get("recordId"));
            if (practice == null) {
                return Reply.error(REFUSED, "问卷不存在");
            }
            return doctor.practices.add(practice.id) ? Reply.done("收藏成功") : Reply.error(REFUSED, "已收藏");
        });
        server.under("GET", "lesson-doctor/api/practice/remove/", req -> {
            // The tail is {recordId}/{token}.
            int slash = req.tail.indexOf('/');
            String recordId = slash < 0 ? req.tail : req.tail.substring(0, slash);
            if (slash >= 0) {
                req.params.put("token", req.tail.substring(slash + 1));
            }
            Doctor doctor = loggedIn(data, req);
            return doctor.practices.remove(recordId) ? Reply.done("已取消收藏") : Reply.error(REFUSED, "未收藏");
        });
        server.on("GET", "lesson-doctor/api/practice/questionCount", req -> {
            loggedIn(data, req);
            List<Question> questions = questions(data, req.get("recordId"));
            return questions == null ? Reply.error(REFUSED, "问卷不存在") : Reply.ok(questions.size());
        });
    }

    static Practice practice(ServerData data, String id) {
        for (Practice practice : data.practiceSets) {
            if (practice.id.equals(id)) {
                return practice;
            }
        }
        return null;
    }

    /** The questions of a course's exam or of a practice set; null for neither. */
    private static List<Question> questions(ServerData data, String id) {
        Course course = data.course(id);
        if (course != null && course.exam != null) {
            return course.exam.questions;
        }
        Practice practice = practice(data, id);
        return practice == null ? null : practice.questions;
    }

    /**
     * Whether the doctor may start the exam of a course (the tail): only after watching all its
     * lessons, and while attempts are left; answers with the attempts left.
     */
    private static Reply verify(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Course course = data.course(req.tail);
        if (course == null || course.exam == null) {
            return Reply.error(REFUSED, "该课程没有考试");
        }
        if (!data.learned(doctor, course)) {
            return Reply.error(REFUSED, "请先学完全部课时再参加考试");
        }
        if (data.examPassed(doctor, course.moduleId)) {
            return Reply.error(REFUSED, "您已通过该考试");
        }
        int left = data.attemptsLeft(doctor, course);
        if (left <= 0) {
            return Reply.error(REFUSED, "考试次数已用完");
        }
        return Reply.ok(left);
    }

    /**
     * A question as QuestionPageBean; with an attempt, the doctor's choices (isMySelect, isSelect)
     * and whether he was wrong (isError "1"; isNot 0 unanswered, 1 right, 2 wrong). The app reads
     * score as the question's kind: "1" single choice, else multiple choice.
     */
    private static JsonObject questionJson(Question question, Attempt attempt) {
        List<String> chosen = attempt == null ? null : attempt.answers.get(question.id);
        JsonArray items = new JsonArray();
        int sort = 1;
        int rightChoices = 0;
        for (Choice choice : question.choices) {
            rightChoices += choice.right ? 1 : 0;
            items.add(json("questionId", question.id, "itemId", choice.id, "itemText", choice.text,
                    "sort", String.valueOf(sort++), "isResult", choice.right ? "1" : "0",
                    "isMySelect", chosen != null && chosen.contains(choice.id) ? "1" : "0",
                    "isSelect", chosen != null && chosen.contains(choice.id)));
        }
        return json("questionId", question.id, "questionText", question.text, "score", rightChoices == 1 ? "1" : "2",
                "isError", chosen == null ? null : right(question, chosen) ? "0" : "1",
                "isNot", chosen == null || chosen.isEmpty() ? 0 : right(question, chosen) ? 1 : 2,
                "listQuestionItem", items, "questionItemList", items);
    }

    private static boolean right(Question question, List<String> chosen) {
        Set<String> rightIds = new HashSet<>();
        for (Choice choice : question.choices) {
            if (choice.right) {
                rightIds.add(choice.id);
            }
        }
        return rightIds.equals(new HashSet<>(chosen));
    }

    /** The paper of a course's exam (its configured number of questions) or of a practice set; tail {teachId}/{token}. */
    private static Reply paper(ServerData data, Req req) {
        int slash = req.tail.indexOf('/');
        String teachId = slash < 0 ? req.tail : req.tail.substring(0, slash);
        if (slash >= 0) {
            req.params.put("token", req.tail.substring(slash + 1));
        }
        loggedIn(data, req);
        List<Question> questions = questions(data, teachId);
        if (questions == null) {
            return Reply.error(REFUSED, "没有试题");
        }
        Course course = data.course(teachId);
        int count = course != null ? course.exam.count : req.getInt("count", questions.size());
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < Math.min(count, questions.size()); i++) {
            Question question = questions.get(i);
            list.add(json("id", teachId + "-" + question.id, "sort", String.valueOf(i + 1), "teachId", teachId,
                    "questionId", question.id, "question", questionJson(question, null)));
        }
        return Reply.ok(list);
    }

    /**
     * The certificate of a course (the path's tail) for the doctor of the token, as a plain HTML
     * page from his best passed exam of it; without one the page says no certificate was issued.
     */
    private static Reply certificate(ServerData data, Req req) {
        Doctor doctor = data.doctorByToken(req.get("token"));
        Course course = data.course(req.tail);
        Attempt best = null;
        for (Attempt attempt : data.attempts) {
            if (doctor != null && attempt.doctorId.equals(doctor.id) && attempt.recordId.equals(req.tail)
                    && "1".equals(attempt.isExam) && attempt.passed && (best == null || attempt.score > best.score)) {
                best = attempt;
            }
        }
        String body = best == null || course == null ? "<p>暂未出具证书</p>"
                : "<h2>结业证书</h2><p>" + (doctor.name == null ? doctor.mobile : doctor.name) + " 医生：</p><p>已完成《"
                + course.title + "》的学习，考试成绩" + best.score + "分，准予结业。</p>"
                + (course.credit > 0 ? "<p>" + course.grade + " " + course.credit + "学分</p>" : "")
                + "<p>" + best.createDate.substring(0, 10) + "</p>";
        return Reply.file("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>证书</title>"
                + "</head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Marks a paper: listQuestionItemUser[i].questionId with the chosen itemId (comma list). The
     * score is the points of the right answers over the points of the paper (an exam counts all its
     * questions; a test or practice the answered ones), out of 100; the client's myScore is ignored.
     * An exam uses up an attempt and passes at the passing score.
     */
    private static Reply submit(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String teachId = req.get("teachId");
        List<Question> questions = questions(data, teachId);
        if (questions == null) {
            return Reply.error(REFUSED, "没有试题");
        }
        Course course = data.course(teachId);
        String isExam = req.get("isExam").isEmpty() ? "0" : req.get("isExam");
        if (course == null) {
            isExam = "0";
        }
        if ("1".equals(isExam)) {
            if (!data.learned(doctor, course)) {
                return Reply.error(REFUSED, "请先学完全部课时再参加考试");
            }
            if (data.attemptsLeft(doctor, course) <= 0) {
                return Reply.error(REFUSED, "考试次数已用完");
            }
        }
        Attempt attempt = new Attempt(data.newId("er"), doctor.id, teachId, isExam, req.get("ext1"),
                ServerData.formatDate(LessonApi.now()));
        for (int i = 0; !req.get("listQuestionItemUser[" + i + "].questionId").isEmpty(); i++) {
            String questionId = req.get("listQuestionItemUser[" + i + "].questionId");
            List<String> chosen = new ArrayList<>();
            for (String id : req.get("listQuestionItemUser[" + i + "].itemId").split(",")) {
                if (!id.trim().isEmpty()) {
                    chosen.add(id.trim());
                }
            }
            attempt.answers.put(questionId, chosen);
        }
        List<Question> paper = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            boolean inExam = "1".equals(isExam) && i < course.exam.count;
            if (inExam || attempt.answers.containsKey(question.id)) {
                paper.add(question);
            }
        }
        if (paper.isEmpty()) {
            return Reply.error(REFUSED, "请先作答");
        }
        int total = 0;
        int got = 0;
        for (Question question : paper) {
            total += question.score;
            List<String> chosen = attempt.answers.get(question.id);
            if (chosen != null && right(question, chosen)) {
                got += question.score;
                attempt.correct++;
            } else {
                attempt.wrong++;
            }
        }
        attempt.score = total == 0 ? 0 : Math.round(got * 100f / total);
        attempt.passed = course != null && attempt.score >= course.exam.passingScore;
        attempt.index = req.getInt("index", 0);
        data.attempts.add(attempt);
        return Reply.ok(json("recordId", attempt.id, "isBy", attempt.passed ? "1" : "0",
                "number", course == null ? 0 : data.attemptsLeft(doctor, course),
                "credit", attempt.passed && "1".equals(isExam) ? String.valueOf(course.credit) : "0",
                "myScore", String.valueOf(attempt.score)));
    }

    private static String nameOf(ServerData data, String recordId) {
        Course course = data.course(recordId);
        if (course != null) {
            return course.title;
        }
        Practice practice = practice(data, recordId);
        return practice == null ? null : practice.name;
    }

    /** An attempt as PractiseRecordBean. */
    private static JsonObject recordJson(ServerData data, Attempt attempt) {
        int count = attempt.correct + attempt.wrong;
        List<Question> questions = questions(data, attempt.recordId);
        return json("recordId", attempt.id, "questionId", attempt.recordId, "practiceName", nameOf(data, attempt.recordId),
                "createDate", attempt.createDate, "myScore", String.valueOf(attempt.score),
                "isBy", attempt.passed ? "1" : "0",
                "correctRate", (count == 0 ? 0 : attempt.correct * 100 / count) + "%",
                "questionCount", count, "countQuestion", questions == null ? count : questions.size(),
                "correctCount", attempt.correct, "errorCount", attempt.wrong);
    }

    /** The doctor's answered papers, newest first: of recordId (course or practice set), isExam and ext1 (coursesId) when given. */
    private static Reply records(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        List<JsonObject> list = new ArrayList<>();
        for (int i = data.attempts.size() - 1; i >= 0; i--) {
            Attempt attempt = data.attempts.get(i);
            if (attempt.doctorId.equals(doctor.id)
                    && (req.get("recordId").isEmpty() || req.get("recordId").equals(attempt.recordId))
                    && (req.get("isExam").isEmpty() || req.get("isExam").equals(attempt.isExam))
                    && (req.get("ext1").isEmpty() || req.get("ext1").equals(attempt.coursesId))) {
                list.add(recordJson(data, attempt));
            }
        }
        return Reply.page(list, req);
    }

    /** One answered paper (recordId = the attempt's id) with its questions; isCorrect 1 or 0 keeps the right or wrong ones. */
    private static Reply result(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Attempt attempt = null;
        for (Attempt each : data.attempts) {
            if (each.id.equals(req.get("recordId")) && each.doctorId.equals(doctor.id)) {
                attempt = each;
            }
        }
        if (attempt == null) {
            return Reply.error(REFUSED, "记录不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Question question : questions(data, attempt.recordId)) {
            List<String> chosen = attempt.answers.get(question.id);
            boolean isRight = chosen != null && right(question, chosen);
            if (chosen == null && !"1".equals(attempt.isExam)
                    || "1".equals(req.get("isCorrect")) && !isRight || "0".equals(req.get("isCorrect")) && isRight) {
                continue;
            }
            list.add(json("questionMap", questionJson(question, attempt.answers.containsKey(question.id)
                    ? attempt : withNoAnswer(attempt, question))));
        }
        return Reply.ok(json("questionList", LocalServer.pageOf(list, req), "detail", recordJson(data, attempt)));
    }

    /** An exam question left unanswered counts as answered with nothing. */
    private static Attempt withNoAnswer(Attempt attempt, Question question) {
        Attempt copy = new Attempt(attempt.id, attempt.doctorId, attempt.recordId, attempt.isExam, attempt.coursesId,
                attempt.createDate);
        copy.answers.put(question.id, Arrays.asList());
        return copy;
    }

    /** Practice sets by name, with how often the doctor answered each and whether he keeps it. */
    private static Reply practices(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        List<Practice> found = new ArrayList<>();
        for (Practice practice : data.practiceSets) {
            if (practice.name.contains(req.get("practiceName"))) {
                found.add(practice);
            }
        }
        found.sort(Comparator.comparingInt(practice -> practice.sort));
        List<JsonObject> list = new ArrayList<>();
        for (Practice practice : found) {
            int count = 0;
            for (Attempt attempt : data.attempts) {
                if (attempt.doctorId.equals(doctor.id) && attempt.recordId.equals(practice.id)) {
                    count++;
                }
            }
            list.add(json("id", practice.id, "recordId", practice.id, "questionId", practice.id,
                    "practiceName", practice.name, "practiceCount", count, "countQuestion", practice.questions.size(),
                    "sort", practice.sort, "isCollection", doctor.practices.contains(practice.id)));
        }
        return Reply.page(list, req);
    }

    /**
     * The questions of a practice set, or of a course's exam to practise on (recordId), and the
     * index the doctor's last practice submission asked to resume at.
     */
    private static Reply practiceDetail(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        String recordId = req.get("recordId");
        List<Question> paper = questions(data, recordId);
        if (paper == null) {
            return Reply.error(REFUSED, "问卷不存在");
        }
        int index = 0;
        for (Attempt attempt : data.attempts) {
            if (attempt.doctorId.equals(doctor.id) && attempt.recordId.equals(recordId) && "0".equals(attempt.isExam)) {
                index = attempt.index;
            }
        }
        JsonArray questions = new JsonArray();
        int sort = 1;
        for (Question question : paper) {
            questions.add(json("id", recordId + "-" + question.id, "sort", String.valueOf(sort++),
                    "teachId", recordId, "questionId", question.id, "question", questionJson(question, null)));
        }
        return Reply.ok(json("index", index, "listQuestion", questions));
    }
}
