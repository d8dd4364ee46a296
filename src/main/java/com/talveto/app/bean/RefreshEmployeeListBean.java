package com.talveto.app.bean;

// 员工列表刷新事件
public class RefreshEmployeeListBean {
}
