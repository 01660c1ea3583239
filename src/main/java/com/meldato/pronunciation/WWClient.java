/*
 * Intercepts one pseudo-URL inside a WebView and opens the feedback page in an external app
 * instead. Every other URL gets the default WebViewClient behaviour.
 */
package com.meldato.pronunciation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Класс WWClient открывает страницу обратной связи в браузере
 */
public class WWClient extends WebViewClient { 
   private Context context;
   private static final String KAPLAN_MAIL_ANDRESS = "";
   private static final String KAPLAN_MAIL_SUBJECT = "";
    public WWClient(Context context){
        this.context = context;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The match is exact and case-sensitive; returning true stops the WebView from loading the
        // pseudo-URL itself.
        if (url.equals("emailcomposer")){
        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.feedback.example/l/apps/pronunciation/feedback.html"));
        	context.startActivity(browserIntent);
        	return true;
        } else {
        	return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
