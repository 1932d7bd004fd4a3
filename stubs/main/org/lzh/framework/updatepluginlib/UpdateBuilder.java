// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib, not served by a registry): checks the version URL on a worker
// thread, parses the answer with the configured parser, and when its version code is above the installed one,
// downloads the apk and, if the strategy says so, starts the installer.
package org.lzh.framework.updatepluginlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.lzh.framework.updatepluginlib.business.DefaultDownloadWorker;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateBuilder {
    private DefaultDownloadWorker downloadWorker = new DefaultDownloadWorker();

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder downloadWorker(DefaultDownloadWorker downloadWorker) {
        this.downloadWorker = downloadWorker;
        return this;
    }

    public void check() {
        final UpdateConfig config = UpdateConfig.getConfig();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = (Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                    Update update = config.jsonParser.parse(get(config.url));
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (update.getVersionCode() <= installed) {
                        return;
                    }
                    File apk = new File(context.getCacheDir(), "update_" + update.getVersionCode() + ".apk");
                    if (downloadWorker.download(update.getUpdateUrl(), apk, config.downloadCB) != null
                            && config.strategy.isAutoInstall()) {
                        final Context app = context;
                        final Intent install = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                app.startActivity(install);
                            }
                        });
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            config.downloadCB.onDownloadError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
