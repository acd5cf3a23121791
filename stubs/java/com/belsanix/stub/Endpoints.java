// Endpoints of the stand-in web service (WebService), which stands in for the app's real web service.
// Every answer is computed from the seed (<stubs.dir>/data/seed.json) and the requests seen so far: payment rule,
// order rule, listening-test marking, placement flow, profile and password changes, uploads, leaderboard.
// State stays in memory; uploads are written to the uploads folder and served under /files/.
package com.belsanix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers each request by name: call() looks the name up first among handlers that need no user,
 * then among handlers that need a user_id found in the seeded users ("Unknown user" otherwise),
 * and returns null for any other name. The constructor indexes users and stored writing states
 * from the seed before register() fills both handler maps. Handlers share in-memory maps of
 * orders, payments, attempts, placement answers and uploads, and call() and vimeoConfig() are
 * synchronized, so requests answered on several threads take turns on that state. A booking must
 * be submitted to get an order_id before its *_payment call. Quizzes, sample tests and videos
 * count as paid when their price is empty or "0", or after one payment call for that user and
 * item.
 */
class Endpoints {
    private static final int SAMPLE_QUESTIONS = 24;

    private interface Handler {
        JsonObject handle(String userId, WebService.Request request) throws IOException;
    }

    /** A submitted booking: every posted field, paid once its *_payment call arrives. */
    private static final class Order {
        final String kind;
        final String userId;
        final Map<String, String> fields;
        boolean paid;

        Order(String kind, String userId, Map<String, String> fields) {
            this.kind = kind;
            this.userId = userId;
            this.fields = fields;
        }
    }

    /** One user's answers to one listening test (text1..text24); complete once part 2 is stored. */
    private static final class Attempt {
        final String userId;
        final JsonObject test;
        final String[] texts = new String[SAMPLE_QUESTIONS];
        boolean complete;
        long time;

        Attempt(String userId, JsonObject test) {
            this.userId = userId;
            this.test = test;
            Arrays.fill(texts, "");
        }
    }

    private final JsonObject seed;
    private final String base;
    private final File uploadDir;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> withUser = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Set<String> payments = new HashSet<>();                       // kind/user/item
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Attempt> attempts = new LinkedHashMap<>();        // user/test
    private final Map<String, Map<String, String>> placementAnswers = new HashMap<>();
    private final Map<String, JsonObject> placementResults = new HashMap<>();
    private final Map<String, String> introduceVideos = new HashMap<>();        // user/question -> file
    private final Map<String, JsonObject> writingStates = new HashMap<>();      // user/task -> state
    private int lastOrder;

    Endpoints(JsonObject seed, String base, File uploadDir) {
        this.seed = seed;
        this.base = base;
        this.uploadDir = uploadDir;
        for (JsonElement user : arr("users"))
            users.put(s(user, "id"), user.getAsJsonObject());
        for (JsonElement state : arr("writing_results"))
            writingStates.put(s(state, "user_id") + "/" + s(state, "task_id"), state.getAsJsonObject());
        register();
    }

    private void register() {
        // no user_id sent
        open.put("get_launguages", (u, r) -> list(arr("languages").deepCopy()));
        open.put("get_company_code", (u, r) -> companyCode(r.get("company_code")));
        open.put("get_personal_plan_appointment", (u, r) -> personalPlan());
        open.put("get_exam_location", (u, r) -> list(arr("exam_locations").deepCopy()));
        open.put("subscription_product_id", (u, r) -> {
            JsonObject answer = ok();
            answer.addProperty("product_id", seed.get("subscription_product_id").getAsString());
            return answer;
        });
        // profile
        withUser.put("getuser", (u, r) -> getUser(users.get(u)));
        withUser.put("updateuser", (u, r) -> updateUser(users.get(u), r));
        withUser.put("updateuserimage", this::updateUserImage);
        withUser.put("updatepassword", (u, r) -> updatePassword(users.get(u), r));
        withUser.put("getleaderboard", (u, r) -> leaderboard());
        // courses, plans, exams: order rule
        withUser.put("get_online_course", (u, r) -> list(arr("online_courses").deepCopy()));
        withUser.put("submit_online_course", this::submitOnlineCourse);
        withUser.put("online_course_payment", (u, r) -> pay("online_course", u, r, "Seat booked"));
        withUser.put("submit_personal_plan_appointment", this::submitPersonalPlan);
        withUser.put("personal_plan_appointment_payment", (u, r) -> pay("personal_plan", u, r, "Appointment booked"));
        withUser.put("get_in_person_courses", (u, r) -> inPersonCourses());
        withUser.put("submit_in_person_course", this::submitInPersonCourse);
        withUser.put("in_person_course_payment", (u, r) -> pay("in_person_course", u, r, "Course booked"));
        withUser.put("get_exam", (u, r) -> list(arr("exams").deepCopy()));
        withUser.put("submit_exam", this::submitExam);
        withUser.put("exam_payment", (u, r) -> pay("exam", u, r, "Exam booked"));
        // placement test
        withUser.put("getplacementTest", (u, r) -> single(placementNext(u)));
        withUser.put("submitplacementtest", this::submitPlacement);
        withUser.put("exitplacementtest", this::exitPlacement);
        // quizzes: payment rule
        withUser.put("getquiz", (u, r) -> quizzes(u, r.get("exams")));
        withUser.put("quizpayment", (u, r) -> recordPayment("quiz", u, find(arr("quizzes"), "id", r.get("quiz_id")), "quiz"));
        withUser.put("get_quiz_result", (u, r) -> quizResult(u, r.get("quiz_id")));
        // listening sample tests
        withUser.put("getsampletest", (u, r) -> sampleTests(u));
        withUser.put("sampletestpayment", (u, r) -> recordPayment("sample", u, find(arr("sample_tests"), "id", r.get("test_id")), "test"));
        withUser.put("submitsampletest", this::submitSampleTest);
        withUser.put("gettestanswer", (u, r) -> testAnswers(u, r.get("test_id")));
        withUser.put("reset_sample_test", this::resetSampleTest);
        // videos, books, audio
        withUser.put("getvideo", (u, r) -> videos(u));
        withUser.put("video_payment", (u, r) -> recordPayment("video", u, find(arr("videos"), "id", r.get("video_id")), "video"));
        withUser.put("get_books", (u, r) -> books());
        withUser.put("get_book_chapter", (u, r) -> chapters(r.get("title")));
        withUser.put("get_book_chapter_audio", (u, r) -> chapterAudio(r.get("chapter_id")));
        // tips, writing, introduce yourself
        withUser.put("get_tips", (u, r) -> tips(r.get("from")));
        withUser.put("get_expert_tips", (u, r) -> list(arr("expert_tips").deepCopy()));
        withUser.put("get_writing_collection", (u, r) -> writingCollection());
        withUser.put("get_sub_writing", (u, r) -> subWriting(u, r.get("writing_id")));
        withUser.put("upload_writing", this::uploadWriting);
        withUser.put("get_introduce_yourself", (u, r) -> introduceQuestions(u));
        withUser.put("submit_introduce_yourself", this::submitIntroduce);
        withUser.put("addcv", this::addCv);
    }

    /** The answer to /webservice/&lt;name&gt;, or null for an unknown endpoint. */
    synchronized JsonObject call(String name, WebService.Request request) throws IOException {
        Handler handler = open.get(name);
        if (handler != null)
            return handler.handle("", request);
        handler = withUser.get(name);
        if (handler == null)
            return null;
        String userId = request.get("user_id");
        return users.containsKey(userId) ? handler.handle(userId, request) : fail("Unknown user");
    }

    /** Vimeo's player config for a seeded video (its "qualities", else 720p and 360p), or null. */
    synchronized JsonObject vimeoConfig(String vimeoId) {
        JsonObject video = find(arr("videos"), "vimeo_id", vimeoId);
        if (video == null)
            return null;
        JsonArray progressive = new JsonArray();
        for (String quality : video.has("qualities") ? s(video, "qualities").split(",") : new String[]{"720p", "360p"}) {
            JsonObject stream = new JsonObject();
            stream.addProperty("quality", quality);
            // Every listed quality points to the same video_<id>.mp4 file, unlike Vimeo, which
            // serves a separate rendition for each quality.
            stream.addProperty("url", url("video_" + vimeoId + ".mp4"));
            progressive.add(stream);
        }
        JsonObject files = new JsonObject();
        files.add("progressive", progressive);
        JsonObject request = new JsonObject();
        request.add("files", files);
        JsonObject config = new JsonObject();
        config.add("request", request);
        return config;
    }

    // ---- profile ----

    private JsonObject getUser(JsonObject user) {
        JsonObject answer = pick(ok(), user, "email", "account_name", "phone", "country_name");
        JsonObject language = find(arr("languages"), "id", s(user, "lang_id"));
        answer.add("languages", language != null ? language.deepCopy()
                : pick(new JsonObject(), null, "id", "code", "language_name", "native_name"));
        pick(answer, user, "qualification");
        answer.addProperty("profile", url(s(user, "profile")));
        return answer;
    }

    private JsonObject updateUser(JsonObject user, WebService.Request r) {
        for (String key : new String[]{"phone", "qualification", "email", "account_name"})
            if (r.params.containsKey(key))
                user.addProperty(key, r.get(key));
        if (r.params.containsKey("country_id"))
            user.addProperty("country_name", r.get("country_id"));
        if (find(arr("languages"), "id", r.get("lang_id")) != null)
            user.addProperty("lang_id", r.get("lang_id"));
        return message(true, "Profile updated");
    }

    private JsonObject updateUserImage(String userId, WebService.Request r) throws IOException {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(r.get("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0)
            return fail("No image received");
        String name = "profile_" + userId + ".png";
        save(name, image);
        users.get(userId).addProperty("profile", name);
        JsonObject answer = message(true, "Profile image updated");
        answer.addProperty("profile", url(name));
        return answer;
    }

    private JsonObject updatePassword(JsonObject user, WebService.Request r) {
        if (!s(user, "password").equals(r.get("old_password")))
            return fail("Old password is incorrect");
        if (r.get("password").isEmpty())
            return fail("New password is empty");
        user.addProperty("password", r.get("password"));
        return message(true, "Password changed");
    }

    /** Seed rows plus one row per completed listening test, best score first. */
    private JsonObject leaderboard() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : arr("leaderboard"))
            rows.add(row.getAsJsonObject().deepCopy());
        for (Attempt attempt : attempts.values()) {
            if (!attempt.complete)
                continue;
            int correct = 0;
            for (int i = 0; i < SAMPLE_QUESTIONS; i++)
                if (mark(attempt, i).equals("1"))
                    correct++;
            JsonObject row = new JsonObject();
            row.addProperty("name", s(users.get(attempt.userId), "account_name"));
            row.addProperty("total_question", String.valueOf(SAMPLE_QUESTIONS));
            row.addProperty("currect_ans", String.valueOf(correct));
            row.addProperty("title", s(attempt.test, "test_name"));
            row.addProperty("time", format("yyyy-MM-dd HH:mm", attempt.time));
            rows.add(row);
        }
        rows.sort((a, b) -> Integer.parseInt(s(b, "currect_ans")) - Integer.parseInt(s(a, "currect_ans")));
        JsonArray result = new JsonArray();
        for (JsonObject row : rows)
            result.add(row);
        return list(result);
    }

    // ---- bookings (order rule) ----

    private JsonObject companyCode(String code) {
        for (JsonElement company : arr("company_codes")) {
            if (s(company, "code").equalsIgnoreCase(code.trim()))
                return pick(message(true, "Company code applied"), company.getAsJsonObject(), "company_price", "company_type");
        }
        return fail("Invalid company code");
    }

    private JsonObject seat(Map<String, String> fields) {
        JsonObject course = find(arr("online_courses"), "id", value(fields, "online_courses_id"));
        return course == null ? null : find(course.getAsJsonArray("sheet"), "table_sheet_id", value(fields, "table_sheet_id"));
    }

    private JsonObject submitOnlineCourse(String userId, WebService.Request r) {
        JsonObject seat = seat(r.params);
        if (seat == null)
            return fail("Unknown course or seat");
        if (!s(seat, "name").isEmpty())
            return fail("Seat already taken");
        return order("online_course", userId, r);
    }

    private JsonObject personalPlan() {
        JsonObject plan = seed.getAsJsonObject("personal_plan");
        JsonObject answer = ok();
        answer.addProperty("tutor_image", url(s(plan, "tutor_image")));
        return pick(answer, plan, "description", "amount");
    }

    private JsonObject submitPersonalPlan(String userId, WebService.Request r) {
        if (r.get("appo_date").isEmpty() || r.get("appo_time").isEmpty())
            return fail("Please choose a date and time");
        return order("personal_plan", userId, r);
    }

    private JsonObject inPersonCourses() {
        JsonObject inPerson = seed.getAsJsonObject("in_person");
        return pick(list(inPerson.getAsJsonArray("courses").deepCopy()), inPerson, "center_location");
    }

    /** in_person_courses_id is the app's 1-based spinner row: course = courses[row - 1]. */
    private JsonObject submitInPersonCourse(String userId, WebService.Request r) {
        int row;
        try {
            row = Integer.parseInt(r.get("in_person_courses_id").trim());
        } catch (NumberFormatException e) {
            row = 0;
        }
        if (row < 1 || row > seed.getAsJsonObject("in_person").getAsJsonArray("courses").size())
            return fail("Unknown course");
        return order("in_person_course", userId, r);
    }

    private JsonObject submitExam(String userId, WebService.Request r) {
        if (find(arr("exams"), "id", r.get("exam_id")) == null || find(arr("exam_locations"), "id", r.get("location_id")) == null)
            return fail("Unknown exam or location");
        return order("exam", userId, r);
    }

    private JsonObject order(String kind, String userId, WebService.Request r) {
        String id = String.valueOf(++lastOrder);
        orders.put(id, new Order(kind, userId, new HashMap<>(r.params)));
        JsonObject answer = ok();
        answer.addProperty("order_id", id);
        return answer;
    }

    private JsonObject pay(String kind, String userId, WebService.Request r, String done) {
        Order order = orders.get(r.get("order_id"));
        if (order == null || !order.kind.equals(kind) || !order.userId.equals(userId))
            return fail("Unknown order");
        if (order.paid)
            return fail("Order already paid");
        JsonObject seat = kind.equals("online_course") ? seat(order.fields) : null;
        if (seat != null) {
            if (!s(seat, "name").isEmpty())
                return fail("Seat already taken");
            seat.addProperty("name", (value(order.fields, "first_name") + " " + value(order.fields, "last_name")).trim());
        }
        order.paid = true;
        return message(true, done);
    }

    // ---- placement test ----

    /** The completion object once finished, else the first unanswered question. */
    private JsonObject placementNext(String userId) {
        JsonObject done = placementResults.get(userId);
        if (done != null)
            return done;
        Map<String, String> answers = placementAnswers.computeIfAbsent(userId, k -> new HashMap<>());
        JsonArray questions = arr("placement_questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            if (answers.containsKey(s(question, "id")))
                continue;
            JsonObject next = pick(new JsonObject(), question, "id");
            next.addProperty("exam_type", "Placement Test");
            pick(next, question, "question", "ans1", "ans2", "ans3", "ans4");
            next.addProperty("s_no", String.valueOf(i + 1));
            next.addProperty("total_question", String.valueOf(questions.size()));
            pick(next, question, "currect");
            next.addProperty("is_completed", false);
            next.addProperty("result", "");
            next.addProperty("text", "");
            return next;
        }
        return finishPlacement(userId, s(questions.get(questions.size() - 1), "id"));
    }

    /** Marks the answers so far (unanswered = wrong) and stores the completion object. */
    private JsonObject finishPlacement(String userId, String lastId) {
        Map<String, String> answers = placementAnswers.computeIfAbsent(userId, k -> new HashMap<>());
        JsonArray questions = arr("placement_questions");
        int correct = 0;
        for (JsonElement question : questions)
            if (s(question, "currect").equals(answers.get(s(question, "id"))))
                correct++;
        String level = level(correct, questions.size());
        JsonObject done = new JsonObject();
        done.addProperty("id", lastId);
        done.addProperty("is_completed", true);
        done.addProperty("result", level.isEmpty() ? "" : correct + "/" + questions.size());
        done.addProperty("text", level);
        placementResults.put(userId, done);
        return done;
    }

    private JsonObject submitPlacement(String userId, WebService.Request r) {
        JsonObject question = find(arr("placement_questions"), "id", r.get("quiz_id"));
        if (question == null)
            return fail("Unknown question");
        if (!placementResults.containsKey(userId))
            placementAnswers.computeIfAbsent(userId, k -> new HashMap<>()).put(s(question, "id"), r.get("answer"));
        return single(placementNext(userId));
    }

    private JsonObject exitPlacement(String userId, WebService.Request r) {
        JsonObject done = placementResults.get(userId);
        return single(done != null ? done : finishPlacement(userId, r.get("quiz_id")));
    }

    private static String level(int correct, int total) {
        if (total > 0 && correct * 100 >= total * 80)
            return "Advanced";
        if (total > 0 && correct * 100 >= total * 50)
            return "Intermediate";
        return "";
    }

    // ---- quizzes ----

    private JsonObject quizAttempt(String userId, String quizId) {
        for (JsonElement attempt : arr("quiz_attempts"))
            if (s(attempt, "user_id").equals(userId) && s(attempt, "quiz_id").equals(quizId))
                return attempt.getAsJsonObject();
        return null;
    }

    private JsonObject quizzes(String userId, String mode) {
        JsonArray result = new JsonArray();
        for (JsonElement element : arr("quizzes")) {
            JsonObject quiz = element.getAsJsonObject();
            if (!s(quiz, "exams").equals(mode))
                continue;
            JsonObject row = pick(new JsonObject(), quiz, "id");
            row.addProperty("end_mock_test", quizAttempt(userId, s(quiz, "id")) != null);
            pick(row, quiz, "product_id");
            row.addProperty("audio_link", url(s(quiz, "audio")));
            pick(row, quiz, "title", "time", "note", "price");
            row.addProperty("payment", paid("quiz", userId, quiz));
            result.add(row);
        }
        return list(result);
    }

    /** Marks the recorded answers against the quiz's answer key. */
    private JsonObject quizResult(String userId, String quizId) {
        JsonObject attempt = quizAttempt(userId, quizId);
        JsonObject quiz = find(arr("quizzes"), "id", quizId);
        if (attempt == null || quiz == null)
            return fail("No result yet");
        JsonArray questions = quiz.getAsJsonArray("questions");
        JsonArray answers = attempt.getAsJsonArray("answers");
        int correct = 0;
        for (int i = 0; i < questions.size() && i < answers.size(); i++)
            if (answers.get(i).getAsString().trim().equalsIgnoreCase(s(questions.get(i), "key").trim()))
                correct++;
        String level = level(correct, questions.size());
        JsonObject answer = ok();
        answer.addProperty("result", correct + "/" + questions.size());
        answer.addProperty("text", level.isEmpty() ? "Keep practising" : level);
        return answer;
    }

    // ---- payment rule ----

    private boolean paid(String kind, String userId, JsonObject item) {
        String price = s(item, "price");
        return price.isEmpty() || price.equals("0") || payments.contains(kind + "/" + userId + "/" + s(item, "id"));
    }

    private JsonObject recordPayment(String kind, String userId, JsonObject item, String what) {
        if (item == null)
            return fail("Unknown " + what);
        payments.add(kind + "/" + userId + "/" + s(item, "id"));
        return message(true, "Payment recorded, the " + what + " is unlocked");
    }

    // ---- listening sample tests ----

    private JsonObject sampleTests(String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement element : arr("sample_tests")) {
            JsonObject test = element.getAsJsonObject();
            Attempt attempt = attempts.get(userId + "/" + s(test, "id"));
            JsonObject row = pick(new JsonObject(), test, "id");
            row.addProperty("payment", paid("sample", userId, test));
            pick(row, test, "test_name", "price", "product_id", "audio_id_1", "audio_id_2");
            row.addProperty("audio_url_1", url(s(test, "audio_1")));
            row.addProperty("audio_url_2", url(s(test, "audio_2")));
            pick(row, test, "video_url_1", "video_url_2");
            row.addProperty("is_already_set", attempt != null && attempt.complete);
            result.add(row);
        }
        return list(result);
    }

    /** status "1" starts an attempt with text1..text12; status "2" adds text13..text24 and completes it. */
    private JsonObject submitSampleTest(String userId, WebService.Request r) {
        JsonObject test = find(arr("sample_tests"), "id", r.get("test_id"));
        if (test == null)
            return fail("Unknown test");
        if (!paid("sample", userId, test))
            return fail("This test is not paid for");
        String part = r.get("status");
        if (!part.equals("1") && !part.equals("2"))
            return fail("Unknown part");
        String key = userId + "/" + s(test, "id");
        Attempt attempt = attempts.get(key);
        if (part.equals("1") || attempt == null)
            attempt = new Attempt(userId, test);
        int from = part.equals("1") ? 0 : SAMPLE_QUESTIONS / 2;
        for (int i = from; i < from + SAMPLE_QUESTIONS / 2; i++)
            attempt.texts[i] = r.get("text" + (i + 1));
        if (part.equals("2")) {
            attempt.complete = true;
            attempt.time = System.currentTimeMillis();
        }
        attempts.put(key, attempt);
        return message(true, "Part " + part + " saved");
    }

    /** "0" empty, "1" equals the key (trimmed, case-insensitive), "2" otherwise. */
    private static String mark(Attempt attempt, int i) {
        String answer = attempt.texts[i].trim();
        if (answer.isEmpty())
            return "0";
        return answer.equalsIgnoreCase(attempt.test.getAsJsonArray("keys").get(i).getAsString().trim()) ? "1" : "2";
    }

    private JsonObject testAnswers(String userId, String testId) {
        Attempt attempt = attempts.get(userId + "/" + testId);
        if (attempt == null)
            return fail("No answers yet");
        JsonObject answers = new JsonObject();
        for (int i = 0; i < SAMPLE_QUESTIONS; i++)
            answers.addProperty("text" + (i + 1), attempt.texts[i]);
        for (int i = 0; i < SAMPLE_QUESTIONS; i++)
            answers.addProperty("text" + (i + 1) + "_ans", mark(attempt, i));
        return single(answers);
    }

    private JsonObject resetSampleTest(String userId, WebService.Request r) {
        if (find(arr("sample_tests"), "id", r.get("test_id")) == null)
            return fail("Unknown test");
        attempts.remove(userId + "/" + r.get("test_id"));
        return message(true, "Test reset");
    }

    // ---- videos, books, chapter audio ----

    private JsonObject videos(String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement element : arr("videos")) {
            JsonObject video = element.getAsJsonObject();
            JsonObject row = pick(new JsonObject(), video, "id", "title");
            row.addProperty("image", url(s(video, "image")));
            row.addProperty("video_id", "https://vimeo.com/" + s(video, "vimeo_id"));
            pick(row, video, "price", "description");
            row.addProperty("payment", paid("video", userId, video));
            result.add(pick(row, video, "product_id"));
        }
        return list(result);
    }

    private JsonObject books() {
        JsonArray result = new JsonArray();
        for (JsonElement element : arr("books")) {
            JsonObject book = element.getAsJsonObject();
            JsonObject row = pick(new JsonObject(), book, "id", "title", "description");
            row.addProperty("pdf", url(s(book, "pdf")));
            row.addProperty("chapter_count", String.valueOf(book.getAsJsonArray("chapters").size()));
            result.add(row);
        }
        return list(result);
    }

    private JsonObject chapters(String title) {
        JsonObject book = find(arr("books"), "title", title);
        if (book == null)
            return fail("Unknown book");
        JsonArray result = new JsonArray();
        for (JsonElement chapter : book.getAsJsonArray("chapters")) {
            JsonObject row = pick(new JsonObject(), chapter.getAsJsonObject(), "id", "chapter_name");
            row.addProperty("audio", url(s(chapter, "audio")));
            result.add(row);
        }
        return list(result);
    }

    private JsonObject chapterAudio(String chapterId) {
        for (JsonElement book : arr("books")) {
            JsonObject chapter = find(book.getAsJsonObject().getAsJsonArray("chapters"), "id", chapterId);
            if (chapter == null)
                continue;
            JsonArray result = new JsonArray();
            for (JsonElement track : chapter.getAsJsonArray("tracks")) {
                JsonObject row = pick(new JsonObject(), track.getAsJsonObject(), "id", "title");
                for (String key : new String[]{"audio_file", "pdf_file", "video_file"})
                    row.addProperty(key, url(s(track, key)));
                result.add(row);
            }
            return list(result);
        }
        JsonObject answer = fail("Unknown chapter");
        answer.add("result", new JsonArray());
        return answer;
    }

    // ---- tips, writing, introduce yourself ----

    private JsonObject tips(String from) {
        JsonArray result = new JsonArray();
        for (JsonElement tip : arr("tips"))
            if (s(tip, "from").equals(from))
                result.add(pick(new JsonObject(), tip.getAsJsonObject(), "id", "title", "note"));
        return list(result);
    }

    private JsonObject writingCollection() {
        JsonArray result = new JsonArray();
        for (JsonElement element : arr("writing")) {
            JsonObject row = pick(new JsonObject(), element.getAsJsonObject(), "id", "button_name");
            row.addProperty("image_url", url(s(element, "image_url")));
            result.add(row);
        }
        return list(result);
    }

    /** The collection's tasks with the user's state: "2" to do, "0" submitted, "1" corrected. */
    private JsonObject subWriting(String userId, String writingId) {
        JsonObject collection = find(arr("writing"), "id", writingId);
        if (collection == null)
            return fail("Unknown writing collection");
        JsonArray result = new JsonArray();
        for (JsonElement element : collection.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            JsonObject state = writingStates.get(userId + "/" + s(task, "id"));
            JsonObject row = pick(new JsonObject(), task, "id", "main_title", "preview");
            row.addProperty("comment", s(state, "comment"));
            row.addProperty("created_date", s(state != null ? state : task, "created_date"));
            row.addProperty("grade", s(state, "grade"));
            pick(row, task, "decription", "final_time");
            row.addProperty("file_name", url(s(state != null ? state : task, "file_name")));
            row.addProperty("feedback_file", url(s(state, "feedback_file")));
            row.addProperty("status", state != null ? s(state, "status") : "2");
            result.add(row);
        }
        return list(result);
    }

    private JsonObject uploadWriting(String userId, WebService.Request r) throws IOException {
        JsonObject task = null;
        for (JsonElement collection : arr("writing"))
            if (task == null)
                task = find(collection.getAsJsonObject().getAsJsonArray("tasks"), "id", r.get("id"));
        WebService.Upload file = r.files.get("file");
        if (task == null || file == null || file.data.length == 0)
            return fail("Task or file missing");
        String name = "writing_" + userId + "_" + s(task, "id") + "." + extension(file.fileName);
        save(name, file.data);
        JsonObject state = new JsonObject();
        state.addProperty("status", "0");
        state.addProperty("file_name", name);
        state.addProperty("created_date", format("yyyy-MM-dd", System.currentTimeMillis()));
        writingStates.put(userId + "/" + s(task, "id"), state);
        return message(true, "Writing uploaded");
    }

    private JsonObject introduceQuestions(String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement question : arr("introduce_questions")) {
            JsonObject row = pick(new JsonObject(), question.getAsJsonObject(), "id", "question_title", "time");
            String video = introduceVideos.get(userId + "/" + s(question, "id"));
            row.addProperty("video_file", url(video == null ? "" : video));
            result.add(row);
        }
        return list(result);
    }

    private JsonObject submitIntroduce(String userId, WebService.Request r) throws IOException {
        JsonObject question = find(arr("introduce_questions"), "id", r.get("introduce_yourself_id"));
        WebService.Upload video = r.files.get("video_file");
        if (question == null || video == null || video.data.length == 0)
            return fail("Question or video missing");
        String name = "introduce_" + userId + "_" + s(question, "id") + ".mp4";
        save(name, video.data);
        introduceVideos.put(userId + "/" + s(question, "id"), name);
        return message(true, "Video uploaded");
    }

    private JsonObject addCv(String userId, WebService.Request r) throws IOException {
        WebService.Upload cv = r.files.get("image");
        if (cv == null || cv.data.length == 0)
            return fail("No CV received");
        String name = "cv_" + userId + "." + extension(cv.fileName);
        save(name, cv.data);
        return message(true, "CV uploaded");
    }

    // ---- helpers ----

    private JsonArray arr(String key) {
        return seed.getAsJsonArray(key);
    }

    /** A string field of a JSON object; "" when the object or the field is missing. */
    private static String s(JsonElement object, String key) {
        JsonElement value = object == null ? null : object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String value(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null ? "" : value;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list)
            if (s(element, key).equals(value))
                return element.getAsJsonObject();
        return null;
    }

    /** Copies the given string fields of {@code from} ("" when missing) into {@code to}. */
    private static JsonObject pick(JsonObject to, JsonObject from, String... keys) {
        for (String key : keys)
            to.addProperty(key, s(from, key));
        return to;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        return answer;
    }

    private static JsonObject message(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject fail(String message) {
        return message(false, message);
    }

    private static JsonObject list(JsonArray result) {
        JsonObject answer = ok();
        answer.add("result", result);
        return answer;
    }

    /** {status:true, result:[row]}. */
    private static JsonObject single(JsonObject row) {
        JsonArray result = new JsonArray();
        result.add(row);
        return list(result);
    }

    private String url(String fileName) {
        return fileName.isEmpty() ? "" : base + "/files/" + fileName;
    }

    private void save(String fileName, byte[] data) throws IOException {
        Files.write(new File(uploadDir, fileName).toPath(), data);
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,5}") ? ext : "bin";
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
