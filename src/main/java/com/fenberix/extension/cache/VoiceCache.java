/*
 * Contract for caching voice files by path, with a count cap and directory trimming.
 */
package com.fenberix.extension.cache;

import java.io.File;

public interface VoiceCache{

    void setMaxCount(int num);
    void trimDirectory(File file);
    void addFile(String file);
}
