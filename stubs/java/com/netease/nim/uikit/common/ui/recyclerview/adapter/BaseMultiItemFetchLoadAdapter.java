// Stand-in for BaseMultiItemFetchLoadAdapter of the NetEase IM UI kit
// (com.netease.nim.uikit.common.ui.recyclerview.adapter), not served here: the app only names the type
// (as the message view holders' constructor argument).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

public abstract class BaseMultiItemFetchLoadAdapter {
}
