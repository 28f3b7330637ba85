// Stand-in for OpenInstall's listener.AppInstallAdapter: onInstall(appData) when the install data came without error.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public abstract class AppInstallAdapter implements AppInstallListener {
    @Override
    public void onInstallFinish(AppData appData, Error error) {
        if (error == null && appData != null) onInstall(appData);
    }

    public abstract void onInstall(AppData appData);
}
