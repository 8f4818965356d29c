// Part of the replacement API server (stands in for the app's upgrade configuration, the
// appConfigHost setting): the XML document that UpgradeManager posts for and XmlDataParser reads,
// root <Application>, and the package download its Android_UpdateAddress names. The versions
// offered are never newer than the app's own, so no update (and no forced exit) is asked for.
package replacement.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpgradeApi implements HttpHandler {
    /** versionName of src/main/AndroidManifest.xml when this was written. */
    static final String LATEST_VERSION = "2.1.0";
    /** Versions below this one would have to update; the app's own is above it. */
    static final String FORCE_VERSION = "2.0.0";
    static final String PACKAGE = "mth_" + LATEST_VERSION + ".apk";

    /** The package served for download; null or missing: the download answers 404. */
    private final Path apk;

    public UpgradeApi(Path apk) {
        this.apk = apk;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        HttpIo.body(ex);
        if (path.isEmpty() || path.equals("/")) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Application>"
                    + "<Android_LatestVersion>" + LATEST_VERSION + "</Android_LatestVersion>"
                    + "<Android_LatestVersionDetails>当前为最新版本" + LATEST_VERSION
                    + "\\n邻里圈、群聊和本地生活</Android_LatestVersionDetails>"
                    + "<Android_forceUpdateDemandVersion>" + FORCE_VERSION + "</Android_forceUpdateDemandVersion>"
                    + "<Android_forceUpdateDetails>" + FORCE_VERSION + "以下的版本已停止服务，请更新</Android_forceUpdateDetails>"
                    + "<Android_UpdateAddress>" + PagesApi.base(ex) + "/" + PACKAGE + "</Android_UpdateAddress>"
                    + "<Android_upgradeList>"
                    + "<Element><version>" + FORCE_VERSION + "</version><updateDetails>首个版本</updateDetails></Element>"
                    + "<Element><version>" + LATEST_VERSION + "</version><updateDetails>本地生活和开门</updateDetails></Element>"
                    + "</Android_upgradeList></Application>";
            HttpIo.send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/" + PACKAGE) && apk != null && Files.isRegularFile(apk)) {
            HttpIo.send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk));
        } else {
            HttpIo.send(ex, 404, "text/plain; charset=UTF-8", "no such package".getBytes(StandardCharsets.UTF_8));
        }
    }
}
