package com.talveto.app.bean;

// 跟进信息刷新事件
public class RefreshFollowMessage {
}
