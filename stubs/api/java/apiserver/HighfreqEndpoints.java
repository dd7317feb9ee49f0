// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the high-frequency tab: daily practice, banners, label bank, paper lists, paper
 * search, and the daily sign-in.
 */
class HighfreqEndpoints {

    static void register(Map<String, Handler> routes) {
        routes.put("highFrequencyQuestion/getDailyPracticeList", HighfreqEndpoints::getDailyPracticeList);
        routes.put("highFrequencyQuestion/getAdHighfrequency", HighfreqEndpoints::getAdHighfrequency);
        routes.put("listeningQuestions/getLabelInfo", HighfreqEndpoints::getLabelInfo);
        routes.put("highFrequencyQuestion/getHighFreListNew", HighfreqEndpoints::getHighFreList);
        routes.put("highFrequencyQuestion/getQuestionBankList", HighfreqEndpoints::getQuestionBankList);
        routes.put("highFrequencyQuestion/getSignInInfo", HighfreqEndpoints::getSignInInfo);
        routes.put("user/signInPage", HighfreqEndpoints::signInPage);
        routes.put("user/dailySignIn", HighfreqEndpoints::dailySignIn);
        routes.put("/upload/images/", LoginEndpoints::picture);
    }

    /** type "2" IELTS, "3" TOEFL; uid. Every daily-practice paper by part ("1".."3") or task (TASK_ONE, TASK_TWO). */
    static Reply getDailyPracticeList(Request req, State state) throws IOException {
        String exam = exam(req.param("type"));
        if (exam == null) {
            return null;
        }
        String[] keys = exam.equals("IELTS") ? new String[]{"1", "2", "3"} : new String[]{"TASK_ONE", "TASK_TWO"};
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("timeFrameName", state.timeFrameName);
        State.LiveLesson live = state.liveLesson;
        result.put("liveLessonInfo", live != null && exam.equals(live.exam) ? live : null);
        for (int part = 1; part <= keys.length; part++) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Paper p : state.papers) {
                if (p.exam.equals(exam) && p.part == part && p.practiceTime > 0) {
                    rows.add(row(p, req, state));
                }
            }
            result.put(keys[part - 1], rows);
        }
        return Reply.ok("", result);
    }

    /** type "2" IELTS, "3" TOEFL: the exam's banners. */
    static Reply getAdHighfrequency(Request req, State state) {
        String exam = exam(req.param("type"));
        if (exam == null) {
            return null;
        }
        List<Map<String, Object>> adlist = new ArrayList<>();
        for (State.Banner b : state.banners) {
            if (!b.exam.equals(exam)) {
                continue;
            }
            State.Paper p = b.paperId == null ? null : state.paper(b.paperId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("HEAD_PIC_URL", b.image);
            m.put("urltype", b.urltype);
            m.put("PAPER_ID", b.paperId);
            m.put("Name", p == null ? null : p.name);
            m.put("teacherId", p == null ? null : p.teacherId);
            m.put("CONTENT", b.url);
            m.put("linkSource", b.linkSource);
            m.put("articleId", b.articleId);
            m.put("articleTitle", b.articleTitle);
            m.put("htmlPath", b.articleLink);
            m.put("articleLinkAddress", b.articleLink);
            m.put("bookingCourseURL", b.bookingCourseURL);
            adlist.add(m);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("adlist", adlist);
        return Reply.ok("", result);
    }

    /** type "2": IELTS labels by part (partOne, partTwo, partthree); "3": TOEFL labels (mntkList). */
    static Reply getLabelInfo(Request req, State state) {
        String exam = exam(req.param("type"));
        if (exam == null) {
            return Reply.fail("缺少参数 type");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (exam.equals("IELTS")) {
            result.put("partOne", labels(state, exam, 1));
            result.put("partTwo", labels(state, exam, 2));
            result.put("partthree", labels(state, exam, 3));
        } else {
            result.put("mntkList", labels(state, exam, 0));
        }
        return Reply.ok("", result);
    }

    /**
     * type (the part), puseType, labelIdsData, taskType, uid, pageNo, pageNumber. puseType 1-3: the
     * IELTS part's high-frequency, forecast and season lists; 5: IELTS papers of a label; 6: a
     * TOEFL task's papers; 7: TOEFL mock papers of a label. The counts are those of the part's
     * three lists.
     */
    static Reply getHighFreList(Request req, State state) throws IOException {
        int part = number(req.param("type"), 0);
        int puseType = number(req.param("puseType"), 0);
        String label = req.param("labelIdsData");
        int task = number(req.param("taskType"), 0);
        List<State.Paper> found = new ArrayList<>();
        int[] counts = new int[4];
        for (State.Paper p : state.papers) {
            boolean ielts = p.exam.equals("IELTS");
            int category = number(p.category, 0);
            if (ielts && p.part == part && category >= 1 && category <= 3) {
                counts[category]++;
            }
            boolean match;
            switch (puseType) {
                case 1:
                case 2:
                case 3:
                    match = ielts && p.part == part && String.valueOf(puseType).equals(p.category);
                    break;
                case 5:
                    match = ielts && p.labels.contains(label);
                    break;
                case 6:
                    match = !ielts && p.part == task && "6".equals(p.pusetype);
                    break;
                case 7:
                    match = !ielts && p.labels.contains(label);
                    break;
                default:
                    return Reply.fail("参数错误 puseType");
            }
            if (match) {
                found.add(p);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("highFrequencyNum", String.valueOf(counts[1]));
        result.put("forecastNum", String.valueOf(counts[2]));
        result.put("restNum", String.valueOf(counts[3]));
        result.put("result", page(found, req, state));
        return Reply.ok("", result);
    }

    /** paperName (part of the name, any case), type "1" IELTS / "2" TOEFL / none: all, uid, pageNo, pageNumber. */
    static Reply getQuestionBankList(Request req, State state) throws IOException {
        String name = req.param("paperName");
        if (name == null || name.trim().isEmpty()) {
            return Reply.fail("请输入试卷名称");
        }
        String type = req.param("type");
        String exam = "1".equals(type) ? "IELTS" : "2".equals(type) ? "TOEFL" : null;
        String q = name.trim().toLowerCase(Locale.ROOT);
        List<State.Paper> found = new ArrayList<>();
        for (State.Paper p : state.papers) {
            if ((exam == null || p.exam.equals(exam)) && p.name.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(p);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("size", String.valueOf(found.size()));
        result.put("questionBankList", page(found, req, state));
        return Reply.ok("", result);
    }

    /** uid ("-1" when logged out): signed in today (isFollow 1) and the current run of days. */
    static Reply getSignInInfo(Request req, State state) {
        Set<String> dates = signIns(state, req.param("uid"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isFollow", dates.contains(LocalDate.now().toString()) ? 1 : 0);
        result.put("continuousSignIn", streak(dates));
        return Reply.ok("", result);
    }

    /** uid: this month's calendar of the user's sign-ins, the run of days, the points and the rules. */
    static Reply signInPage(Request req, State state) {
        String uid = req.param("uid");
        if (uid == null || uid.isEmpty()) {
            return Reply.fail("缺少参数 uid");
        }
        Set<String> dates = signIns(state, uid);
        LocalDate today = LocalDate.now();
        State.SignInRule rule = state.signInRule;
        List<Map<String, Object>> calendar = new ArrayList<>();
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            LocalDate date = today.withDayOfMonth(d);
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date", date.toString());
            day.put("day", String.valueOf(d));
            day.put("sign", dates.contains(date.toString()) ? "1" : "0");
            day.put("icon", inEvent(rule, date) && dates.contains(date.toString()) ? "2" : "0");
            day.put("isDayEvent", inEvent(rule, date) ? 1 : 0);
            calendar.add(day);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isFollow", dates.contains(today.toString()) ? 1 : 0);
        result.put("yyyyMM", today.format(DateTimeFormatter.ofPattern("yyyy年MM月")));
        result.put("continuousSignIn", String.valueOf(streak(dates)));
        result.put("integral", dates.size());
        result.put("currentDayEvent", inEvent(rule, today) ? 1 : 0);
        result.put("themeImgPath", rule == null ? null : rule.themeImgPath);
        result.put("textImgPath", rule == null ? null : rule.textImgPath);
        result.put("iconImgPath", rule == null ? null : rule.iconImgPath);
        result.put("iconGreyImgPath", rule == null ? null : rule.iconGreyImgPath);
        result.put("eventLink", rule == null ? null : rule.eventLink);
        result.put("eventRuleTitle", rule == null ? null : rule.title);
        result.put("eventRuleContent", rule == null ? null : rule.content);
        result.put("calendar", calendar);
        return Reply.ok("", result);
    }

    /** UID: signs the user in for today, once a day. */
    static Reply dailySignIn(Request req, State state) {
        String uid = req.param("UID");
        if (uid == null || !state.users.containsKey(uid)) {
            return Reply.fail("用户不存在");
        }
        Set<String> dates = state.signInDates.get(uid);
        if (dates == null) {
            state.signInDates.putIfAbsent(uid, Collections.synchronizedSet(new LinkedHashSet<String>()));
            dates = state.signInDates.get(uid);
        }
        if (!dates.add(LocalDate.now().toString())) {
            return Reply.fail("今天已经签到过了");
        }
        return Reply.ok("签到成功", null);
    }

    /** A paper as the app's list beans read it (MeCollectionData, HighFre), with the user's (uid) answers and collection. */
    static Map<String, Object> row(State.Paper p, Request req, State state) throws IOException {
        String uid = req.param("uid");
        int examSum = 0;
        for (State.Exam e : state.exams.values()) {
            if (p.id.equals(e.pid) && e.uid.equals(uid)) {
                examSum++;
            }
        }
        List<String> collected = uid == null ? null : state.paperCollects.get(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PAPER_ID", p.id);
        m.put("Name", p.name);
        m.put("Subtitle", p.subtitle);
        m.put("Theme", p.subject);
        m.put("SPEAKTYPE", p.speakType);
        m.put("pusetype", p.pusetype);
        m.put("isTherejx", p.isTherejx);
        m.put("teacherId", p.teacherId);
        m.put("PAPER_PIC_PATH", p.image);
        m.put("labImageUrl", p.image);
        m.put("paperzip", AnswerEndpoints.zipUrl(req, p));
        m.put("zipSize", AnswerEndpoints.zipSize(p));
        m.put("IS_HOT", p.hot);
        m.put("IS_RECOMMEND", p.recommend);
        m.put("TIMING_TIME", p.practiceTime);
        m.put("examSum", examSum);
        m.put("isCollect", collected != null && collected.contains(p.id) ? "1" : "0");
        return m;
    }

    private static List<Map<String, Object>> page(List<State.Paper> papers, Request req, State state) throws IOException {
        int size = Math.max(1, number(req.param("pageNumber"), 20));
        int from = (Math.max(1, number(req.param("pageNo"), 1)) - 1) * size;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < Math.min(papers.size(), from + size); i++) {
            rows.add(row(papers.get(i), req, state));
        }
        return rows;
    }

    private static List<Map<String, Object>> labels(State state, String exam, int part) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Label l : state.labels) {
            if (l.exam.equals(exam) && (part == 0 || l.part == part)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Label_ID", l.id);
                m.put("Name", l.name);
                m.put("imageUrl", l.image);
                rows.add(m);
            }
        }
        return rows;
    }

    private static Set<String> signIns(State state, String uid) {
        Set<String> dates = uid == null ? null : state.signInDates.get(uid);
        return dates == null ? Collections.<String>emptySet() : dates;
    }

    /** Whether the day falls in the sign-in event (rule.eventStart to eventEnd). */
    private static boolean inEvent(State.SignInRule rule, LocalDate day) {
        return rule != null && rule.eventStart != null && rule.eventEnd != null
                && !day.isBefore(LocalDate.parse(rule.eventStart)) && !day.isAfter(LocalDate.parse(rule.eventEnd));
    }

    /** Days signed in a row, up to today (or up to yesterday while today is not signed yet). */
    private static int streak(Set<String> dates) {
        LocalDate day = LocalDate.now();
        if (!dates.contains(day.toString())) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (dates.contains(day.toString())) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private static String exam(String type) {
        return "2".equals(type) ? "IELTS" : "3".equals(type) ? "TOEFL" : null;
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
