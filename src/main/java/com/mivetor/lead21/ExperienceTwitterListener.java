/*
 * Receives the user's experience data and posts the view update to the activity's handler, so the widgets are
 * changed on that handler's thread.
 */
package com.mivetor.lead21;

import twitter4j.Experience;
import twitter4j.TwitterAdapter;

class ExperienceTwitterListener extends TwitterAdapter {

    final UnitBrowseActivity activity;

    ExperienceTwitterListener(UnitBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getExperience(Experience experience) {
          activity.handler.post(new ExperienceUpdateRunnable(this, experience));
    }
}
