// Stand-in for the AppUpdater library's update description (see AppUpdaterUtils).
package com.github.javiersantos.appupdater.objects;

public class Update {
    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}
