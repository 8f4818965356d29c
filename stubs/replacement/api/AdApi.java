// Part of the replacement API server (stands in for the advertising service that the city and
// community group chats show, the adHost setting): Advertising/getCityAd/<n> and getCommunityAd/<n>
// list the running ads (CityBean, statusCode "1000", responseBody.dataList), <ad_url>/portal.example
// answers one ad (ADBean), and the ad pictures and pages are served here too.
package replacement.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AdApi implements HttpHandler {
    static class Ad {
        final String id, scope, title, description, endTime;

        Ad(String id, String scope, String title, String description, int days) {
            this.id = id;
            this.scope = scope;
            this.title = title;
            this.description = description;
            this.endTime = Store.format("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis() + days * 86400000L));
        }
    }

    private static final Pattern LIST = Pattern.compile("/Advertising/get(City|Community)Ad/(\\d+)");
    private static final Pattern AD = Pattern.compile("/ads/(\\w+)(/portal\\.example)?");
    private static final Pattern IMAGE = Pattern.compile("/images/(\\w+)\\.png");

    private final List<Ad> ads = new ArrayList<>();

    public AdApi() {
        ads.add(new Ad("c1", "City", "同城美食节", "本周末市民广场，百家小吃一站尝遍", 30));
        ads.add(new Ad("c2", "City", "周末亲子市集", "手作、绘本、旧物交换，带上孩子一起来", 30));
        ads.add(new Ad("c3", "City", "社区义诊进万家", "三甲医院专家免费问诊，测血压血糖", 15));
        ads.add(new Ad("m1", "Community", "小区水果团购", "当季水果产地直送，满两件包邮到家", 20));
        ads.add(new Ad("m2", "Community", "邻里二手交换日", "闲置物品以物换物，楼下广场见", 10));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        String base = PagesApi.base(ex);
        Matcher m;
        if ((m = LIST.matcher(path)).matches()) {
            // The number ends the address; it is taken as the most ads to list.
            int max = Integer.parseInt(m.group(2));
            String now = Store.now();
            List<JsonObject> list = new ArrayList<>();
            for (Ad ad : ads) {
                if (ad.scope.equals(m.group(1)) && ad.endTime.compareTo(now) > 0 && list.size() < max) {
                    list.add(Api.obj("ad_url", base + "/ads/" + ad.id, "response_url", base + "/ads/" + ad.id,
                            "end_time", ad.endTime));
                }
            }
            HttpIo.sendJson(ex, 200, Api.obj("statusCode", "1000", "massege", "成功", "systemTime", Store.compactNow(),
                    "responseBody", Api.obj("dataList", Api.array(list))));
        } else if ((m = AD.matcher(path)).matches()) {
            Ad ad = find(m.group(1));
            if (m.group(2) == null) {
                if (ad == null) {
                    PagesApi.html(ex, 404, "广告", "<p>广告不存在或已下线。</p>");
                } else {
                    PagesApi.html(ex, 200, ad.title, "<img src=\"" + base + "/images/" + ad.id
                            + ".png\" width=\"100%\"><p>" + PagesApi.esc(ad.description) + "</p><p>活动截止：" + ad.endTime + "</p>");
                }
            } else if (ad == null) {
                HttpIo.sendJson(ex, 200, Api.obj("returnCode", "3001", "returnMsg", "广告不存在或已下线",
                        "responseBody", Api.obj("message", "广告不存在或已下线")));
            } else {
                HttpIo.sendJson(ex, 200, Api.obj("returnCode", "1000", "returnMsg", "成功", "systemTime", Store.compactNow(),
                        "responseBody", Api.obj("photo", "/images/" + ad.id + ".png", "title", ad.title,
                                "description", ad.description, "shareURL", base + "/ads/" + ad.id)));
            }
        } else if ((m = IMAGE.matcher(path)).matches() && find(m.group(1)) != null) {
            HttpIo.send(ex, 200, "image/png", picture(m.group(1), 640, 320));
        } else {
            PagesApi.html(ex, 404, "页面不存在", "<p>没有这个页面：" + PagesApi.esc(path) + "</p>");
        }
    }

    private Ad find(String id) {
        for (Ad ad : ads) {
            if (ad.id.equals(id)) {
                return ad;
            }
        }
        return null;
    }

    /** A w x h PNG in a colour taken from the name, with a lighter band across its middle. */
    static byte[] picture(String name, int w, int h) {
        int hash = name.hashCode();
        int[] rgb = {80 + ((hash >> 16) & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + (hash & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            boolean band = y > h / 3 && y < h * 2 / 3;
            for (int x = 0; x < w; x++) {
                for (int c : rgb) {
                    raw.write(band ? (c + 255) / 2 : c);
                }
            }
        }
        try {
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
