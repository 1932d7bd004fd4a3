/*
 * Value record of one failed host attempt, which YayaCdn collects as distinct entries before
 * reporting them. Equality and hashing cover all four fields, and two nulls count as equal.
 */
package com.prinodor.cdn;

import java.util.Arrays;
import java.util.List;

public class HostFailure {

    private final String appId;
    private final String sdkId;
    private final String host;
    private final String error;

    /**
     * The access key list is folded into the error text: one key is kept as is, several become
     * Arrays.toString output such as "[a, b]", and a null or empty list gives null.
     */
    public HostFailure(String appId, String sdkId, List<String> accessAppId, String host) {
        this.appId = appId;
        this.sdkId = sdkId;
        this.host = host;
        if (accessAppId != null && !accessAppId.isEmpty()) {
            if (accessAppId.size() == 1) {
                error = accessAppId.get(0);
            } else {
                error = Arrays.toString(accessAppId.toArray());
            }
        } else {
            error = null;
        }
    }

    /**
     * Two nulls are equal, but a null and a value are not.
     */
    private static boolean equalsNullSafe(String s0, String s1) {
       if (s0 == null) {
            return s1 == null;
        }

        if (s1 == null) {
            return false;
        }

        return s0.equals(s1);
    }

    public String getAppId() {
        return appId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getHost() {
        return host;
    }

    public String getError() {
        return error;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof HostFailure) {
            HostFailure r = (HostFailure) o;
            return equalsNullSafe(r.appId, appId)
                    && equalsNullSafe(r.host, host)
                    && equalsNullSafe(r.error, error)
                    && equalsNullSafe(r.sdkId, sdkId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds half of each non-null field's hash and nothing for null fields, so objects equal
        // under equals always hash alike.
        int hashCode = 0;
        if (appId != null) {
            hashCode += appId.hashCode() / 2;
        }
        if (host != null) {
            hashCode += host.hashCode() / 2;
        }
        if (error != null) {
            hashCode += error.hashCode() / 2;
        }
        if (sdkId != null) {
            hashCode += sdkId.hashCode() / 2;
        }
        return hashCode;
    }
}
