package com.alsatra.ui.view;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.alsatra.R;
import com.alsatra.network.model.ViewModel;

import java.nio.charset.StandardCharsets;

public class HtmlModelLayout extends BaseModelLayout {

    public HtmlModelLayout(Context context, ViewModel viewModel) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_html_model, this);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Sent as base64, so a "#" or "%" in the HTML is not read as the data URL's fragment or escape.
        webView.loadData(Base64.encodeToString(viewModel.getHtml().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
    }
}
