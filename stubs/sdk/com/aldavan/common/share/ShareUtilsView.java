// Stand-in for the app's wrapper of the share SDKs (WeChat, Weibo ...), which are not here:
// ManageFragment only declares a field of this type.
package com.aldavan.common.share;

public class ShareUtilsView {
}
