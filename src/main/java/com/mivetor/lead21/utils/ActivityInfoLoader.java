/*
 * The promotions shown across the app, fetched from the server's activity list: index 0 is the
 * discount coupon and 1 the cash coupon. Callers read activityInfos right after asking for a load,
 * so the list stays empty until the reply arrives; the reply is applied on the main thread, where
 * the readers run.
 */
package com.mivetor.lead21.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivetor.lead21.LeadApplication;

import java.util.ArrayList;
import java.util.List;

import twitter4j.ActivityInfo;
import twitter4j.TwitterAdapter;
import twitter4j.UserSession;

public final class ActivityInfoLoader {

    public static final List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();

    private ActivityInfoLoader() {
    }

    public static void loadActivityInfos(Context context) {
        LeadApplication application = (LeadApplication) context.getApplicationContext();
        UserSession session = application.getSession();
        application.getAsyncLead().activityGetPageList(session == null ? "" : session.sessionId, "", 1L, 20L,
                new TwitterAdapter() {
                    @Override
                    public void activityGetPageList(final List<ActivityInfo> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                activityInfos.clear();
                                activityInfos.addAll(result);
                            }
                        });
                    }
                });
    }
}
