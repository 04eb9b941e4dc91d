// Stand-in for Baidu's push SDK (com.baidu.android.pushservice.CustomPushNotificationBuilder),
// which no registry serves: the look of the notifications that the push service shows.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
    private final int layoutId;
    private final int iconId;
    private final int titleId;
    private final int textId;
    private int flags;
    private int defaults;
    private int statusbarIcon;
    private int layoutDrawable;
    private String sound;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.flags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        this.defaults = defaults;
    }

    public void setStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }

    public void setLayoutDrawable(int layoutDrawable) {
        this.layoutDrawable = layoutDrawable;
    }

    public void setNotificationSound(String sound) {
        this.sound = sound;
    }
}
