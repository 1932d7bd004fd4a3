/*
 * Keeps at most maxCount .amr voice files on disk by deleting the oldest tracked paths. One shared
 * instance holds an in-memory list of paths, oldest first. trimDirectory reloads that list from a
 * folder and cuts it down, and addFile appends new files, evicting from the front when the list is
 * full. Both do their list work on a cached thread pool under a lock on the list.
 */
package com.fenberix.extension.cache;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VoiceFileCache implements VoiceCache {

    private static VoiceCache instance;
    private Executor executor;

    private static int maxCount = 10;//默认缓存数量
    private ArrayList<String> fileList;

    private VoiceFileCache(){
        this.executor = Executors.newCachedThreadPool();
        this.fileList = new ArrayList<String>();
    }

    public static VoiceCache getInstance(){
        if (instance == null){
            synchronized (VoiceFileCache.class){
                if (instance == null){
                    instance = new VoiceFileCache();
                }
            }
        }
        return instance;
    }

    /**
     * 设置缓存大小
     */
    @Override
    public void setMaxCount(int num){
       // Values below 1 become 1; a new limit deletes nothing until the next add or trim.
       maxCount = num < 1 ? 1 : num;
    }

    @Override
    public void trimDirectory(final File directory) {

        if (directory == null){
            return;
        }
        // A missing directory is only created, and the current list is kept as it is.
        if (!directory.exists()){
            directory.mkdirs();
            return;
        }
        if (!directory.isDirectory()){
            return;
        }

        // The list is emptied at once, before the background scan refills it.
        synchronized (fileList) {
            fileList.clear();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {

                String[] files = directory.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".amr");
                    }
                });

                synchronized (fileList) {
                if (files != null && files.length > 0){
                    for (int i = 0; i < files.length; i++){
                        String path = new File(directory, files[i]).getAbsolutePath();
                        fileList.add(path);
                    }
                }

                // Entries are removed from the front in the order File.list returned them, e.g. 13
                // files with a limit of 10 lose the first three.
                while (fileList.size() > maxCount){
                    String path = fileList.remove(0);
                    deleteFile(path);
                }
                }
            }
        });
    }

    @Override
    public void addFile(final String path) {

        if (path == null || !new File(path).exists() ){
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                synchronized (fileList) {
                // At the limit, the oldest entry is dropped and its file deleted first, e.g. with
                // 10 entries and a limit of 10, the list stays at 10; a repeated path takes a
                // second slot.
                if (fileList.size() >= maxCount){
                    String delPath = fileList.remove(0);
                    deleteFile(delPath);
                }
                fileList.add(path);
                }
            }
        });
    }

    public void deleteFile(String delPath){
        if (delPath != null){
            File delFile = new File(delPath);
            if (delFile.exists()){
                if (!delFile.delete()){
                    MLog.d("VoiceFileCache", "file delete fail.");
                }
            }
        }
    }
}
