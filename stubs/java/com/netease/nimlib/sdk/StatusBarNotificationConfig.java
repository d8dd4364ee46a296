// Stand-in for StatusBarNotificationConfig of the NetEase IM SDK (com.netease.nimlib.sdk), not served
// here: only passed around; no IM notification is ever shown by the in-memory stand-in.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
