/*
 * Answer of the server to LeadApplication's report that a book download began; it is only logged.
 */
package com.mivetor.lead21;

import twitter4j.TwitterAdapter;

class ReportBeginCallback extends TwitterAdapter {
    final LeadApplication application;

    ReportBeginCallback(LeadApplication application) {
        this.application = application;
    }

    @Override
    public void reportDownloadBegin(boolean result) {
        DebugLog.debug("reportDownloadBegin: " + result);
    }
}
