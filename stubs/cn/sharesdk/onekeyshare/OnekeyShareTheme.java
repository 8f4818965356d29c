// Stand-in for ShareSDK / OnekeyShare (cn.sharesdk, not served by any registry):
// look of the share page.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
