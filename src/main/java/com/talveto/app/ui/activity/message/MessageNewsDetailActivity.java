package com.talveto.app.ui.activity.message;

import android.os.Bundle;

import com.talveto.app.ui.activity.web.WebPageActivity;

/**
 * 新闻详情：与 WebPageActivity 相同，打开 extra "webUrl" 指向的新闻页。
 */
public class MessageNewsDetailActivity extends WebPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // WebPageActivity shows the "CPName" extra as its title; the news adapters pass only the
        // URL, so a fixed title is filled in before the page reads its extras.
        if (getIntent().getStringExtra("CPName") == null) {
            // A CPName passed by the caller, even an empty one, is kept. Only a missing one is
            // filled in.
            getIntent().putExtra("CPName", "新闻详情");
        }
        super.onCreate(savedInstanceState);
    }
}
