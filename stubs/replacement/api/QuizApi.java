// Part of the replacement API server (stands in for the quiz-list service that ActivitiesFragment
// reads, the quizHost setting): GET /activity/quiz/list/<time>/<MD5(time + salt)> answers GuessBean,
// responseBody.data[] of the quizzes published on the bbs site, newest first.
package replacement.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizApi implements HttpHandler {
    /** The salt the app hashes the time with, kept as the app has it. */
    static final String SALT = "c2h1bW9vLmNu";
    private static final Pattern LIST = Pattern.compile("/activity/quiz/list/(\\d+)/(\\w+)");

    private final BbsApi bbs;

    public QuizApi(BbsApi bbs) {
        this.bbs = bbs;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        Matcher m = LIST.matcher(path);
        if (!m.matches()) {
            HttpIo.sendJson(ex, 404, Api.obj("returnCode", "3001", "returnMsg", "没有这个接口",
                    "responseBody", Api.obj("data", new JsonArray())));
        } else if (!m.group(2).equalsIgnoreCase(Store.md5(m.group(1) + SALT))) {
            HttpIo.sendJson(ex, 200, Api.obj("returnCode", "2001", "returnMsg", "请求校验失败",
                    "responseBody", Api.obj("data", new JsonArray())));
        } else {
            List<JsonObject> data = new ArrayList<>();
            for (BbsApi.Item i : bbs.quizzes()) {
                data.add(Api.obj("code", i.code, "title", i.title(), "photo", i.photo(), "url", i.url(),
                        "endtime", BbsApi.first(i.fields, "endtime")));
            }
            HttpIo.sendJson(ex, 200, Api.obj("returnCode", "1000", "returnMsg", "成功", "systemTime", Store.compactNow(),
                    "responseBody", Api.obj("data", Api.array(data))));
        }
    }
}
