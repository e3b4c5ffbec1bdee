/*
 * Lifecycle and activity-context contract shared by controllers and the controller manager; getTag
 * supplies the registration key.
 */
package my.renvivex.tvbstarawards.controller;

import my.renvivex.tvbstarawards.view.ActivityContext;

public interface IController {
    public void initialize();
    public void unInitialize();
    public void addActivityContext(String activityTag, ActivityContext context);
    public void removeActivityContext(String activityTag);
    public String getTag();
}
