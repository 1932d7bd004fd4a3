// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib, not served by a registry): what the check does once an update is found.
package org.lzh.framework.updatepluginlib.strategy;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateStrategy {
    boolean isShowUpdateDialog(Update update);

    boolean isAutoInstall();

    boolean isShowDownloadDialog();
}
