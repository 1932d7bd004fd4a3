/*
 * Reads total RAM in bytes from /proc/meminfo, returning 0 on any failure.
 */
package org.cocos2dx.cpp;

import java.io.BufferedReader;
import java.io.FileReader;

public class CQUtil {
    // 总内存（字节），读 /proc/meminfo 的 MemTotal（kB）
    public static long getTotalMemorySizeInByte() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips all non-digits, so "MemTotal: 8048576 kB" becomes 8048576, and times
                    // 1024 gives 8241741824 bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when no MemTotal line exists.
        return 0;
    }
}
