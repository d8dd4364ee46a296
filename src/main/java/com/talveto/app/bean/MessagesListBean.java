/*
 * Collects the latest entry for each message category into one object, with one field per
 * category. The florist and flower_world fields share a detail type, while the news, survey and
 * transaction entries each have their own type. No field has a default value, so any category that
 * was never set reads as null.
 */
package com.talveto.app.bean;

public class MessagesListBean {
    /**
     * flower_world:华世界短信,florist:花行确认短信,news:快讯短信,survey:调查短信
     */

    private AccessRecordsListDetailBean florist;
    private AccessRecordsListDetailBean flower_world;
    private NewsBean news;
    private SurveyBean survey;
    /**
     * The field name keeps its capital T, unlike the accessors around it, so any name-based
     * mapping sees the key as "Transaction".
     */
    private InquiryListBean Transaction;

    public AccessRecordsListDetailBean getFlorist() {
        return florist;
    }

    public void setFlorist(AccessRecordsListDetailBean florist) {
        this.florist = florist;
    }

    public AccessRecordsListDetailBean getFlower_world() {
        return flower_world;
    }

    public void setFlower_world(AccessRecordsListDetailBean flower_world) {
        this.flower_world = flower_world;
    }

    public NewsBean getNews() {
        return news;
    }

    public void setNews(NewsBean news) {
        this.news = news;
    }

    public SurveyBean getSurvey() {
        return survey;
    }

    public void setSurvey(SurveyBean survey) {
        this.survey = survey;
    }

    public InquiryListBean getTransaction() {
        return Transaction;
    }

    public void setTransaction(InquiryListBean transaction) {
        Transaction = transaction;
    }
}
