/*
 * Stand-in for the app's backend (not the real server): it does the server's work on the data seeded
 * from seed.json (accounts and tokens, mail and SMS codes, categories, lessons, chapters, evaluations,
 * joins and coins, tags, banners, the web-tab pages) and answers each path with the JSON its caller
 * in the app reads. StandInServer carries the HTTP; hosts are ignored, only the path counts.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import backend.StandInServer.Request;
import backend.StandInServer.Response;

public class Backend {
    /** Host of the seeded and uploaded images (the path after it is served by this class). */
    static final String FILES = "http://www.app-server.example";
    /** Host and prefix of the web pages the course and study-circle tabs show. */
    static final String PORTAL = "http://www.edu-portal.example/app/";
    /** Host of the chapter media (videos, PDFs, live rooms). */
    static final String MEDIA = "http://www.lessons.example/";
    /**
     * Status for a missing or wrong token where the caller only tells success from failure by status.
     * Not 401: on a 401 the JDK's HttpURLConnection drops the body of a fixed-length POST (KJHttp's),
     * so the caller's toast would lose the message.
     */
    static final int DENIED = 403;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM月dd日");

    static class User {
        String id, username, password, name, mail, phone, photo;
        int sex, vip, money, isTeacher;
        List<String> openids = new ArrayList<String>();
    }

    static class Category {
        String id, name, img;
        List<Category> children = new ArrayList<Category>();
    }

    static class Lesson {
        String id, cat, name, cost, vip, date, teacher, img, remark;
        int type, study;
        List<String> tags = new ArrayList<String>();
        List<String> ch = new ArrayList<String>();
    }

    static class Evaluation {
        String lesson, user, content, date;
        int score;
    }

    static class Join {
        String user, lesson;
    }

    static class Banner {
        String img, html;
    }

    static class Tag {
        String id, name, img;
    }

    static class Seed {
        List<User> users;
        String defaultPhoto;
        List<Category> categories;
        List<Lesson> lessons;
        List<Join> joins;
        List<Evaluation> evaluations;
        List<Banner> banners;
        List<Tag> tags;
        Map<String, String> common;
    }

    /** The path of every request handled, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The URL of every API request (path under /app/) that came in plain HTTP, not through TLS. */
    public final List<String> cleartext = Collections.synchronizedList(new ArrayList<String>());
    /** The last code sent to each mail address or phone number. */
    public final Map<String, String> outbox = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] placeholder = resource("/backend/placeholder.png");
    private final Map<String, User> tokens = new HashMap<String, User>();
    /** Codes sent and not used yet, by address. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Image paths named by the seed; each is served as the placeholder picture. */
    private final Set<String> images = new HashSet<String>();
    /** Third-level category id -> its top category id. */
    private final Map<String, String> parent = new HashMap<String, String>();
    private Seed data;
    private LocalDate today;

    public Backend() {
        reset();
    }

    /** Fresh state from the seed: users, coins, joins, evaluations; no tokens, codes, uploads or requests. */
    public synchronized void reset() {
        data = gson.fromJson(new String(resource("/backend/seed.json"), StandardCharsets.UTF_8), Seed.class);
        today = LocalDate.now();
        tokens.clear();
        codes.clear();
        uploads.clear();
        requests.clear();
        cleartext.clear();
        outbox.clear();
        images.clear();
        parent.clear();
        images.add(data.defaultPhoto);
        for (User u : data.users) images.add(u.photo);
        for (Category c : data.categories) {
            images.add(c.img);
            for (Category child : c.children) parent.put(child.id, c.id);
        }
        for (Lesson l : data.lessons) images.add(l.img);
        for (Tag t : data.tags) images.add(t.img);
        for (Banner b : data.banners) images.add(b.img);
    }

    public synchronized Response handle(Request r) {
        requests.add(r.path);
        if (r.path.startsWith("/files/")) return file(r.path);
        if (!r.path.startsWith("/app/")) return error(404, "未知接口");
        switch (r.path.substring(5)) {
        case "user/login": return login(r);
        case "user/qqLogin": return thirdLogin(r, "qq");
        case "user/wxLogin": return thirdLogin(r, "wx");
        case "user/logout": return logout(r);
        case "user/info": return info(r);
        case "user/sendMailMassage": return sendMail(r);
        case "user/sendPhoneMessag": return sendPhone(r);
        case "user/regUserFromMail": return register(r);
        case "user/resetPwdFromMail": return resetPwd(r);
        case "account/bindEmail": return bindEmail(r);
        case "account/bindPhone": return bindPhone(r);
        case "account/updateUserSex": return updateSex(r);
        case "account/updateUserName": return updateName(r);
        case "account/updatePwd": return updatePwd(r);
        case "account/uploadUserImg": return uploadPhoto(r);
        case "account/getMyLesson": return myLessons(r);
        case "account/getMyTeachLesson": return teachLessons(r);
        case "index/banner": return banners();
        case "index/CourseType": return courseType();
        case "index/commonality": return json(data.common);
        case "lesson/getCourseClassification": return classification();
        case "lesson/doFindLessonCategory": return categories(r);
        case "lesson/FindAllOpenLessons": return openLessons(r);
        case "lesson/searchCoursePage": return search(r);
        case "lesson/getAtLesson": return tags();
        case "lesson/getAtLessonList": return tagLessons(r);
        case "lesson/LessonInfo": return lessonInfo(r);
        case "lesson/lessonHour": return chapters(r);
        case "lesson/evalutionList": return evaluations(r);
        case "lesson/addEvalution": return addEvaluation(r);
        case "lesson/joinStudy": return join(r);
        case "lesson/shareJsp": return sharePage(r);
        case "business/getBusinessUrl": return json(map("success", true, "url", PORTAL + "business/businessJsp" + session(r)));
        case "business/businessJsp": return businessPage(r);
        case "forum/getStudyCommunityUrl": return json(map("success", true, "url", PORTAL + "forum/StudyCommunityJsp" + session(r)));
        case "forum/StudyCommunityJsp": return communityPage(r);
        case "user/applogin": return appLogin(r);
        case "user/H5LoginJsp": return html("登录", "<p>学习圈需要登录，请在 App 中登录后再来。</p>");
        default: return error(404, "未知接口");
        }
    }

    // ---------------------------------------------------------------- accounts

    private Response login(Request r) {
        User u = byLogin(r.param("username"));
        if (u == null || u.password == null || !u.password.equals(r.param("password"))) return msg(false, "用户名或密码错误");
        return json(map("success", true, "msg", "登录成功", "token", issue(u), "userid", u.id, "isTeacher", u.isTeacher));
    }

    /** QQ / WeChat: the account holding this platform's openid, made on first sign-in with the nickname as name. */
    private Response thirdLogin(Request r, String platform) {
        String openid = r.param("openid");
        if (empty(openid)) return msg(false, "授权失败");
        String key = platform + ":" + openid;
        User u = null;
        for (User x : data.users) if (x.openids.contains(key)) u = x;
        if (u == null) {
            u = newUser(key, empty(r.param("nickname")) ? platform + "用户" : r.param("nickname"));
            u.openids.add(key);
        }
        return json(map("success", true, "msg", "登录成功", "token", issue(u), "userid", u.id));
    }

    /** Ends the session; a token that is already unknown counts as signed out too. */
    private Response logout(Request r) {
        if (r.param("token") != null) tokens.remove(r.param("token"));
        return msg(true, "已退出登录");
    }

    private Response info(Request r) {
        User u = user(r);
        // Signed out the app still asks (key "0") and shows its login prompt without reading the answer.
        if (u == null) return signedOut(r) ? msg(false, "请重新登录") : error(DENIED, "请重新登录");
        return json(map("NAME", u.name, "PHOTO", FILES + u.photo, "PHONE", u.phone, "EMAIL", u.mail,
                "VIP", u.vip, "money", u.money, "sex", u.sex));
    }

    /** type "1": code to reset the password of a registered mail; otherwise a code for a new mail (register, bind). */
    private Response sendMail(Request r) {
        String mail = r.param("mail");
        if (empty(mail) || !mail.contains("@")) return msg(false, "请输入正确的邮箱");
        User owner = byMail(mail);
        if ("1".equals(r.param("type"))) {
            if (owner == null) return msg(false, "该邮箱未注册");
        } else if (owner != null) {
            return msg(false, "该邮箱已注册");
        }
        send(mail);
        return msg(true, "验证码已发送");
    }

    private Response sendPhone(Request r) {
        String phone = r.param("phone");
        if (empty(phone)) return msg(false, "请输入手机号");
        if (byPhone(phone) != null) return msg(false, "该手机号已被绑定");
        send(phone);
        return msg(true, "验证码已发送");
    }

    private Response register(Request r) {
        String mail = r.param("mail");
        if (empty(mail) || byMail(mail) != null) return msg(false, "该邮箱已注册");
        if (!useCode(mail, r.param("yzm"))) return msg(false, "验证码错误");
        User u = newUser(mail, mail.substring(0, mail.indexOf('@')));
        u.mail = mail;
        u.password = r.param("password");
        return msg(true, "注册成功");
    }

    private Response resetPwd(Request r) {
        User u = byMail(r.param("mail"));
        if (u == null) return msg(false, "该邮箱未注册");
        if (!useCode(u.mail, r.param("yzm"))) return msg(false, "验证码错误");
        u.password = r.param("password");
        return msg(true, "密码重置成功");
    }

    private Response bindEmail(Request r) {
        User u = user(r);
        if (u == null) return msg(false, "请重新登录");
        String mail = r.param("mail");
        User owner = byMail(mail);
        if (owner != null && owner != u) return msg(false, "该邮箱已被绑定");
        if (!useCode(mail, r.param("yzm"))) return msg(false, "验证码错误");
        u.mail = mail;
        return msg(true, "绑定成功");
    }

    private Response bindPhone(Request r) {
        User u = user(r);
        if (u == null) return msg(false, "请重新登录");
        String phone = r.param("phone");
        User owner = byPhone(phone);
        if (owner != null && owner != u) return msg(false, "该手机号已被绑定");
        if (!useCode(phone, r.param("Yzm"))) return msg(false, "验证码错误");
        u.phone = phone;
        return msg(true, "绑定成功");
    }

    private Response updateSex(Request r) {
        User u = user(r);
        if (u == null) return msg(false, "请重新登录");
        int sex = num(r.param("sex"), 0);
        if (sex != 1 && sex != 2) return msg(false, "性别错误");
        u.sex = sex;
        return msg(true, "修改成功");
    }

    private Response updateName(Request r) {
        User u = user(r);
        if (u == null) return msg(false, "请重新登录");
        String name = r.param("name") == null ? "" : r.param("name").trim();
        if (name.isEmpty()) return msg(false, "昵称不能为空");
        u.name = name;
        return msg(true, "修改成功");
    }

    private Response updatePwd(Request r) {
        User u = user(r);
        if (u == null) return msg(false, "请重新登录");
        if (u.password == null || !u.password.equals(r.param("oldPwd"))) return msg(false, "原密码错误");
        if (empty(r.param("newPwd"))) return msg(false, "请输入新密码");
        u.password = r.param("newPwd");
        return msg(true, "密码修改成功");
    }

    /** Multipart part "file": stored under /files/photo-<userid>-<n>.png and made the user's photo. */
    private Response uploadPhoto(Request r) {
        User u = user(r);
        if (u == null) return error(DENIED, "请重新登录");
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) return error(400, "请选择图片");
        String path = "/files/photo-" + u.id + "-" + (uploads.size() + 1) + ".png";
        uploads.put(path, file);
        u.photo = path;
        return json(map("success", true, "msg", "上传成功", "url", FILES + path));
    }

    private Response file(String path) {
        byte[] bytes = uploads.containsKey(path) ? uploads.get(path) : images.contains(path) ? placeholder : null;
        return bytes == null ? error(404, "文件不存在") : new Response(200, "image/png", bytes);
    }

    // ---------------------------------------------------------------- my lessons

    /** The lessons the user joined, newest join first; kjType 0 = all types. */
    private Response myLessons(Request r) {
        User u = user(r);
        if (u == null) {
            // Signed out (key "0") the callers hide the list; any other key is refused.
            return signedOut(r) ? json(map("list", new ArrayList<Object>(), "totalRow", "0")) : error(DENIED, "请重新登录");
        }
        String type = r.param("kjType");
        List<Lesson> mine = new ArrayList<Lesson>();
        for (int i = data.joins.size() - 1; i >= 0; i--) {
            Join j = data.joins.get(i);
            Lesson l = lesson(j.lesson);
            if (j.user.equals(u.id) && (empty(type) || "0".equals(type) || type.equals(String.valueOf(l.type)))) mine.add(l);
        }
        return json(page(mine, r));
    }

    private Response teachLessons(Request r) {
        User u = user(r);
        if (u == null) return error(DENIED, "请重新登录");
        List<Lesson> taught = new ArrayList<Lesson>();
        for (Lesson l : data.lessons) if (l.teacher.equals(u.id)) taught.add(l);
        return json(page(taught, r));
    }

    // ---------------------------------------------------------------- catalogue

    private Response banners() {
        List<Object> list = new ArrayList<Object>();
        for (Banner b : data.banners) list.add(map("IMG_PATH", FILES + b.img, "APP_CONTENT", b.html));
        return json(list);
    }

    /** Five most studied and five newest lessons. */
    private Response courseType() {
        List<Lesson> hot = sorted(data.lessons, "1"), fresh = sorted(data.lessons, "0");
        return json(map("recommendLessonList", cards(hot.subList(0, 5)), "bestNewLessonList", cards(fresh.subList(0, 5))));
    }

    private Response classification() {
        List<Object> list = new ArrayList<Object>();
        for (Category c : data.categories) list.add(map("ID", c.id, "NAME", c.name, "imgpath", FILES + c.img));
        return json(list);
    }

    /** Without knowledgeId: every top category with its children; with one: that category's children. */
    private Response categories(Request r) {
        String id = r.param("knowledgeId");
        List<Object> list = new ArrayList<Object>();
        for (Category c : data.categories) {
            if (empty(id)) {
                list.add(map("id", c.id, "knowledgeName", c.name, "imgpath", FILES + c.img, "threeLevelClassification", children(c)));
            } else if (c.id.equals(id)) {
                list.addAll(children(c));
            }
        }
        return json(list);
    }

    /** knowledgeId (a top category includes its children), kjType, lessonCost 0 free / 1 paid, type 1 hot / 0 newest, paged. */
    private Response openLessons(Request r) {
        String type = r.param("kjType"), cost = r.param("lessonCost");
        List<Lesson> found = new ArrayList<Lesson>();
        for (Lesson l : data.lessons) {
            if (inCategory(l, r.param("knowledgeId"))
                    && (empty(type) || "0".equals(type) || type.equals(String.valueOf(l.type)))
                    && (empty(cost) || cost.equals("0".equals(l.cost) ? "0" : "1"))) found.add(l);
        }
        return json(page(sorted(found, r.param("type")), r));
    }

    /** Lessons whose name contains searchValue, optionally within knowledgeId, paged. */
    private Response search(Request r) {
        String value = r.param("searchValue") == null ? "" : r.param("searchValue").trim().toLowerCase(Locale.ROOT);
        List<Lesson> found = new ArrayList<Lesson>();
        for (Lesson l : data.lessons) {
            if (l.name.toLowerCase(Locale.ROOT).contains(value) && inCategory(l, r.param("knowledgeId"))) found.add(l);
        }
        return json(page(found, r));
    }

    private Response tags() {
        List<Object> list = new ArrayList<Object>();
        for (Tag t : data.tags) list.add(map("ID", t.id, "NAME", t.name, "ONE_PATH", FILES + t.img));
        return json(list);
    }

    private Response tagLessons(Request r) {
        List<Lesson> found = new ArrayList<Lesson>();
        for (Lesson l : data.lessons) if (l.tags.contains(r.param("aid"))) found.add(l);
        return json(page(found, r));
    }

    // ---------------------------------------------------------------- one lesson

    private Response lessonInfo(Request r) {
        Lesson l = lesson(r.param("leId"));
        if (l == null) return error(404, "课程不存在");
        User u = user(r);
        return json(map("ID", l.id, "LE_NAME", l.name, "LESSONIMG", FILES + l.img, "STUDYNUM", l.study,
                "COURSE_REVIEW", review(l), "LESSONCOST", l.cost, "discountPrice", l.vip,
                "isJoinStudy", u != null && joined(u, l) ? 1 : 0, "KJ_TYPE", l.type, "REMARK", l.remark,
                "shareUrl", PORTAL + "lesson/shareJsp?leId=" + l.id));
    }

    /**
     * The lesson's chapters, all of the lesson's type. Live and face-to-face sessions are daily from three
     * days after today (the app lets a live chapter be joined from its "MM月dd日" on, today included);
     * replays and documents were published weekly from the lesson's date.
     */
    private Response chapters(Request r) {
        Lesson l = lesson(r.param("leId"));
        if (l == null) return error(404, "课程不存在");
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < l.ch.size(); i++) {
            String id = l.id + "0" + (i + 1);
            LocalDate day = l.type == 2 || l.type == 3 ? today.plusDays(3 + i) : LocalDate.parse(l.date).plusDays(7 * i);
            Map<String, Object> c = map("ID", id, "LE_ID", l.id, "LE_NAME", l.ch.get(i), "KJ_TYPE", l.type,
                    "starttime", day.format(DAY) + " 19:00", "endtime", day.format(DAY) + " 20:30");
            if (l.type == 2) {
                String room = "8" + id;
                c.put("NUMBER", room);
                c.put("TEACHERTOKEN", String.valueOf(100000 + Math.abs(room.hashCode()) % 900000));
                c.put("liveUrl", MEDIA + "live/" + room);
            } else if (l.type == 6) {
                c.put("ENTER_URL", MEDIA + "video/" + id + ".mp4");
                c.put("leuuid", "uu" + id);
            } else if (l.type == 7) {
                c.put("ENTER_URL", MEDIA + "doc/" + id + ".pdf");
            }
            list.add(c);
        }
        return json(list);
    }

    /** Newest first; paged when rows is sent. */
    private Response evaluations(Request r) {
        Lesson l = lesson(r.param("leId"));
        if (l == null) return error(404, "课程不存在");
        List<Evaluation> found = evaluationsOf(l);
        int rows = num(r.param("rows"), Math.max(1, found.size())), from = (Math.max(1, num(r.param("page"), 1)) - 1) * rows;
        List<Object> list = new ArrayList<Object>();
        for (Evaluation e : found.subList(Math.min(from, found.size()), Math.min(from + rows, found.size()))) {
            User u = byId(e.user);
            list.add(map("NAME", u.name, "PHOTO", FILES + u.photo, "EVALUATION_CONTENT", e.content,
                    "EVALUATION_DATE", e.date, "EVALUATION_SCORE", e.score));
        }
        return json(map("list", list, "totalRow", String.valueOf(found.size())));
    }

    /** Only learners who joined the lesson may evaluate it. */
    private Response addEvaluation(Request r) {
        User u = user(r);
        if (u == null) return msg(false, "请重新登录");
        Lesson l = lesson(r.param("leId"));
        if (l == null) return msg(false, "课程不存在");
        if (!joined(u, l)) return msg(false, "请先参加该课程");
        int score = num(r.param("score"), 0);
        if (score < 1 || score > 5) return msg(false, "请选择评分");
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) return msg(false, "请输入评价内容");
        Evaluation e = new Evaluation();
        e.lesson = l.id;
        e.user = u.id;
        e.score = score;
        e.content = content;
        e.date = LocalDate.now().toString();
        data.evaluations.add(e);
        return msg(true, "评价成功");
    }

    /**
     * Free lessons join at once; paid ones take LESSONCOST coins (discountPrice for VIP users). The caller
     * shows success on any 2xx, so refusals are error statuses with the message as the body.
     */
    private Response join(Request r) {
        User u = user(r);
        if (u == null) return error(DENIED, "请重新登录");
        Lesson l = lesson(r.param("leId"));
        if (l == null) return error(404, "课程不存在");
        if (joined(u, l)) return json(map("success", true, "msg", "您已参加该课程", "money", u.money));
        int price = Integer.parseInt(u.vip > 0 ? l.vip : l.cost);
        if (price > u.money) return error(402, "金币不足");
        u.money -= price;
        Join j = new Join();
        j.user = u.id;
        j.lesson = l.id;
        data.joins.add(j);
        l.study++;
        return json(map("success", true, "msg", "加入成功", "money", u.money));
    }

    // ---------------------------------------------------------------- web pages

    private Response businessPage(Request r) {
        User u = user(r);
        StringBuilder b = new StringBuilder(u == null ? "" : "<p>欢迎你，" + esc(u.name) + "</p>");
        for (User t : data.users) {
            if (t.isTeacher != 1) continue;
            b.append("<h3>").append(esc(t.name)).append(" 老师</h3><ul>");
            for (Lesson l : data.lessons) {
                if (l.teacher.equals(t.id)) b.append("<li>").append(esc(l.name)).append("（").append(l.study).append("人学过）</li>");
            }
            b.append("</ul>");
        }
        return html("机构课程", b.toString());
    }

    /** The ten newest evaluations as the circle's posts; guests get a link to the login page. */
    private Response communityPage(Request r) {
        List<Evaluation> all = new ArrayList<Evaluation>(data.evaluations);
        Collections.reverse(all);
        all.sort(Comparator.comparing((Evaluation e) -> e.date).reversed());
        StringBuilder b = new StringBuilder(user(r) == null ? "<p><a href=\"/app/user/H5LoginJsp\">登录后参与讨论</a></p>" : "");
        for (Evaluation e : all.subList(0, Math.min(10, all.size()))) {
            b.append("<p><b>").append(esc(byId(e.user).name)).append("</b> 评《").append(esc(lesson(e.lesson).name))
                    .append("》 ").append(e.score).append("星<br>").append(esc(e.content)).append(" <small>").append(e.date).append("</small></p>");
        }
        return html("学习圈", b.toString());
    }

    /** Opens the page named by url (the business page by default). */
    private Response appLogin(Request r) {
        String url = empty(r.param("url")) ? PORTAL + "business/businessJsp" : r.param("url");
        return html("正在进入", "<meta http-equiv=\"refresh\" content=\"0;url=" + esc(url) + "\"><p><a href=\"" + esc(url) + "\">进入</a></p>");
    }

    private Response sharePage(Request r) {
        Lesson l = lesson(r.param("leId"));
        if (l == null) return error(404, "课程不存在");
        return html(esc(l.name), "<img src=\"" + FILES + l.img + "\"><p>" + esc(l.remark) + "</p><p>" + l.study + "人学过</p>");
    }

    // ---------------------------------------------------------------- helpers

    /** The user of the request's token, or null when the token is unknown or belongs to another userid than the one sent. */
    private User user(Request r) {
        User u = r.param("token") == null ? null : tokens.get(r.param("token"));
        String id = r.param("userid") != null ? r.param("userid") : r.param("userId");
        return u != null && (empty(id) || id.equals(u.id)) ? u : null;
    }

    /** The key the app sends while signed out: none, "" or "0". */
    private static boolean signedOut(Request r) {
        return empty(r.param("token")) || "0".equals(r.param("token"));
    }

    /** "?userid=..&token=.." for a signed-in request, "" for a guest. */
    private String session(Request r) {
        User u = user(r);
        return u == null ? "" : "?userid=" + u.id + "&token=" + r.param("token");
    }

    private String issue(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), u);
        return token.toString();
    }

    private void send(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address, code);
        outbox.put(address, code);
        System.out.println("outbox: code " + code + " to " + address);
    }

    /** True when code is the unused code last sent to address; it is then used up. */
    private boolean useCode(String address, String code) {
        if (code == null || !code.equals(codes.get(address))) return false;
        codes.remove(address);
        return true;
    }

    /** A new student without coins; no password (QQ / WeChat accounts have none, so they cannot sign in by password). */
    private User newUser(String username, String name) {
        int id = 1000;
        for (User x : data.users) id = Math.max(id, Integer.parseInt(x.id));
        User u = new User();
        u.id = String.valueOf(id + 1);
        u.username = username;
        u.name = name;
        u.mail = "";
        u.phone = "";
        u.photo = data.defaultPhoto;
        data.users.add(u);
        return u;
    }

    private User byLogin(String login) {
        if (empty(login)) return null;
        for (User u : data.users) if (login.equals(u.username) || login.equals(u.mail) || login.equals(u.phone)) return u;
        return null;
    }

    private User byMail(String mail) {
        for (User u : data.users) if (!empty(mail) && mail.equalsIgnoreCase(u.mail)) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : data.users) if (!empty(phone) && phone.equals(u.phone)) return u;
        return null;
    }

    private User byId(String id) {
        for (User u : data.users) if (u.id.equals(id)) return u;
        return null;
    }

    private Lesson lesson(String id) {
        for (Lesson l : data.lessons) if (l.id.equals(id)) return l;
        return null;
    }

    private boolean joined(User u, Lesson l) {
        for (Join j : data.joins) if (j.user.equals(u.id) && j.lesson.equals(l.id)) return true;
        return false;
    }

    /** No filter, the lesson's own third-level category, or the top category above it. */
    private boolean inCategory(Lesson l, String id) {
        return empty(id) || id.equals(l.cat) || id.equals(parent.get(l.cat));
    }

    private List<Object> children(Category c) {
        List<Object> list = new ArrayList<Object>();
        for (Category child : c.children) list.add(map("id", child.id, "knowledgeName", child.name));
        return list;
    }

    /** Newest first (later additions first on the same day). */
    private List<Evaluation> evaluationsOf(Lesson l) {
        List<Evaluation> found = new ArrayList<Evaluation>();
        for (int i = data.evaluations.size() - 1; i >= 0; i--) {
            if (data.evaluations.get(i).lesson.equals(l.id)) found.add(data.evaluations.get(i));
        }
        found.sort(Comparator.comparing((Evaluation e) -> e.date).reversed());
        return found;
    }

    /** The rounded average score, 0 without evaluations. */
    private int review(Lesson l) {
        List<Evaluation> es = evaluationsOf(l);
        int sum = 0;
        for (Evaluation e : es) sum += e.score;
        return es.isEmpty() ? 0 : Math.round((float) sum / es.size());
    }

    /** Percent of evaluations with 4 or 5 stars, 0 without evaluations. */
    private int goodpoint(Lesson l) {
        List<Evaluation> es = evaluationsOf(l);
        int good = 0;
        for (Evaluation e : es) if (e.score >= 4) good++;
        return es.isEmpty() ? 0 : good * 100 / es.size();
    }

    /** type "1": most studied first; "0": newest first; otherwise catalogue order. */
    private static List<Lesson> sorted(List<Lesson> lessons, String type) {
        List<Lesson> list = new ArrayList<Lesson>(lessons);
        if ("1".equals(type)) list.sort(Comparator.comparingInt((Lesson l) -> l.study).reversed());
        if ("0".equals(type)) list.sort(Comparator.comparing((Lesson l) -> l.date).reversed());
        return list;
    }

    private List<Object> cards(List<Lesson> lessons) {
        List<Object> list = new ArrayList<Object>();
        for (Lesson l : lessons) {
            list.add(map("ID", l.id, "LE_NAME", l.name, "LESSONIMG", FILES + l.img, "count", l.study, "goodpoint", goodpoint(l)));
        }
        return list;
    }

    /** {list, totalRow} for page (1-based) of rows lessons; all of them when rows is not sent. */
    private Map<String, Object> page(List<Lesson> all, Request r) {
        int rows = num(r.param("rows"), Math.max(1, all.size())), from = (Math.max(1, num(r.param("page"), 1)) - 1) * rows;
        return map("list", cards(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size()))),
                "totalRow", String.valueOf(all.size()));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private Response json(Object o) {
        return Response.json(gson.toJson(o));
    }

    private Response msg(boolean success, String msg) {
        return json(map("success", success, "msg", msg));
    }

    private static Response error(int status, String msg) {
        return new Response(status, "text/plain;charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Response(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend: cannot read " + name, e);
        }
    }
}
