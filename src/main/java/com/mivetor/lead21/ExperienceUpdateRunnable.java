/*
 * Shows the received level and progress in UnitBrowseActivity's widgets. It runs from the activity's handler.
 */
package com.mivetor.lead21;

import twitter4j.Experience;

class ExperienceUpdateRunnable implements Runnable {
    final ExperienceTwitterListener owner;
    final Experience experience;

    ExperienceUpdateRunnable(ExperienceTwitterListener owner, Experience experience) {
        this.owner = owner;
        this.experience = experience;
    }

    @Override
    public void run() {
        // Adding an empty string turns the level into text for setText.
        owner.activity.levelText.setText(experience.currLevel + "");
        owner.activity.levelProgress.setProgress(experience.progress);
    }
}
