// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib, not served by a registry): the one global configuration that UpdateBuilder.check() uses.
// The default strategy shows no dialog (the stand-in has none) and installs the downloaded apk.
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;

public class UpdateConfig {
    private static final UpdateConfig config = new UpdateConfig();
    String url;
    UpdateParser jsonParser;
    UpdateDownloadCB downloadCB;
    UpdateStrategy strategy = new UpdateStrategy() {
        @Override
        public boolean isShowUpdateDialog(Update update) { return false; }

        @Override
        public boolean isAutoInstall() { return true; }

        @Override
        public boolean isShowDownloadDialog() { return false; }
    };

    public static UpdateConfig getConfig() {
        return config;
    }

    public UpdateConfig url(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    public UpdateConfig downloadCB(UpdateDownloadCB downloadCB) {
        this.downloadCB = downloadCB;
        return this;
    }

    public UpdateConfig strategy(UpdateStrategy strategy) {
        this.strategy = strategy;
        return this;
    }
}
