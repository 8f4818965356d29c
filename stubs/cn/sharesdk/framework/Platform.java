// Stand-in for ShareSDK / OnekeyShare (cn.sharesdk, not served by any registry):
// a share target, known by its name ("QQ", "Wechat", "SinaWeibo", ...).
package cn.sharesdk.framework;

public class Platform {
    /** The action code of a share. */
    public static final int SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
