// Stand-in for the AppUpdater library's error type (see AppUpdaterUtils): the check never fails.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
}
