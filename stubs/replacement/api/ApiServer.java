// The replacement API server (stands in for the app's unreachable backend): one
// HttpServer on 127.0.0.1 that owns the in-memory Store, serves path A (/api/) and the community
// URLs (/community/), takes further handlers by context, and runs the replacement IM server.
package replacement.api;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import replacement.im.ImServer;

public class ApiServer {
    public static final int DEFAULT_PORT = 18080;

    private final int port;
    private final int imPort;
    private final Store store = new Store();
    private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private ImServer im;

    public ApiServer() {
        this(DEFAULT_PORT, ImServer.DEFAULT_PORT);
    }

    public ApiServer(int port, int imPort) {
        this.port = port;
        this.imPort = imPort;
        store.fileUrl = "http://127.0.0.1:" + port + "/oss/";
        Seed.into(store);
        // The side services: OSS files, door keys, upgrade config, bbs and shop pages, ads, quiz list,
        // local life, web pages.
        FileStore files = new FileStore();
        LocalLifeApi life = new LocalLifeApi(store);
        BbsApi bbs = new BbsApi(store, files, life);
        register("/oss/", files);
        register("/door/", new DoorApi(store));
        register("/appConfig", new UpgradeApi(null));
        register("/bbs", bbs);
        register("/h", bbs);
        register("/ad", new AdApi());
        register("/quiz", new QuizApi(bbs));
        register("/local/", life);
        register("/web", new PagesApi(store));
    }

    /** Serves a context (e.g. "/oss/") with a handler, now or when the server starts. */
    public synchronized void register(String context, HttpHandler handler) {
        handlers.put(context, handler);
        if (http != null) {
            http.createContext(context, handler);
        }
    }

    public synchronized void start() throws IOException, InterruptedException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Api api = new Api(this);
        http.createContext("/api/", api);
        http.createContext("/api/giftsRockPage", RewardApi.rockPage(this));
        http.createContext("/community/", new CommunityApi(this, api));
        for (Map.Entry<String, HttpHandler> e : handlers.entrySet()) {
            http.createContext(e.getKey(), e.getValue());
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        im = new ImServer(imPort);
        im.setGroupMembers(groupId -> {
            synchronized (store) {
                return store.membersOf(groupId);
            }
        });
        im.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
        if (im != null) {
            im.stop();
            im = null;
        }
    }

    /** The customer id of a session (the guest session is customer 100616), null when unknown. */
    public String customerOfSession(String sid) {
        synchronized (store) {
            return store.customerOfSession(sid);
        }
    }

    /** The last SMS code sent to a phone, null when none is pending. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The local-life gateway (the billing-like one: it takes payments only where a test allows them). */
    public LocalLifeApi localLife() {
        return (LocalLifeApi) handlers.get("/local/");
    }

    /** The server's state; lock it while reading or changing it. */
    public Store store() {
        return store;
    }

    public int port() {
        return port;
    }

    public int imPort() {
        return imPort;
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = args.length > 1 ? new ApiServer(Integer.parseInt(args[0]), Integer.parseInt(args[1])) : new ApiServer();
        server.start();
        System.out.println("API server on http://127.0.0.1:" + server.port + "/ (api/, community/)");
        System.out.println("IM server on 127.0.0.1:" + server.imPort);
        Thread.currentThread().join();
    }
}
