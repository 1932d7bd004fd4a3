// Stand-in for flipagram's android-assetcopier (not served by a registry): copies an asset folder, recursively,
// into a folder on disk and returns the number of files copied.
package flipagram.assetcopylib;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetCopier {
    private final Context context;
    private boolean fileScanning = false;

    public AssetCopier(Context context) {
        this.context = context;
    }

    public AssetCopier withFileScanning() {
        fileScanning = true;
        return this;
    }

    public int copy(String assetPath, File destDir) throws IOException {
        List<String> copied = new ArrayList<>();
        copyDir(assetPath.replaceAll("^/+|/+$", ""), destDir, copied);
        if (fileScanning && !copied.isEmpty()) {
            MediaScannerConnection.scanFile(context, copied.toArray(new String[0]), null, null);
        }
        return copied.size();
    }

    private void copyDir(String assetPath, File destDir, List<String> copied) throws IOException {
        for (String name : context.getAssets().list(assetPath)) {
            String child = assetPath.isEmpty() ? name : assetPath + "/" + name;
            File dest = new File(destDir, name);
            String[] children = context.getAssets().list(child);
            if (children != null && children.length > 0) {
                dest.mkdirs();
                copyDir(child, dest, copied);
                continue;
            }
            try (InputStream in = context.getAssets().open(child); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            copied.add(dest.getAbsolutePath());
        }
    }
}
