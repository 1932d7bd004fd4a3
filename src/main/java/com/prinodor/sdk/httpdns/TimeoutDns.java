/*
 * Acts as an OkHttp Dns that bounds system lookups in time and briefly remembers failures. lookup
 * hands InetAddress.getAllByName to a shared cached thread pool and waits up to 5000 ms. Any
 * exception while waiting or logging records the hostname's failure time and is rethrown as
 * UnknownHostException. A hostname that failed less than 4000 ms earlier is rejected at once
 * without a lookup, and the failure map is shared by all users of the static instance.
 */
package com.prinodor.sdk.httpdns;

import com.prinodor.sdk.MLog;
import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class TimeoutDns implements Dns {
    public static final Dns instance = new TimeoutDns();

    private static Executor executor = Executors.newCachedThreadPool();

    private Map<String, Long> lastFailures = new HashMap<String, Long>();

    private void markFailed(String hostname){
        lastFailures.put(hostname, System.currentTimeMillis());
    }

    private boolean isRecentlyFailed(String hostname){
        Long lastFailure = lastFailures.get(hostname);
        if(lastFailure == null){
            return false;
        }
        // E.g. a failure recorded at 10000 ms rejects a lookup at 13000 ms (3000 < 4000) but not
        // one at 14000 ms.
        return System.currentTimeMillis() - lastFailure < 4000;
    }

    /**
     * Returns null instead of throwing when the name cannot be resolved.
     */
    private static List<InetAddress> resolveAddresses(String hostname){
        List<InetAddress> results = null;

        try {
            results = Arrays.asList(InetAddress.getAllByName(hostname));
        } catch (UnknownHostException e) {
            MLog.w("TimeoutDns", "resolveDns " + e.getClass().getSimpleName() + ":" + e.getMessage());
        }
        return results;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        MLog.d("TimeoutDns", "lookup " + hostname);
        // skip hosts whose lookup failed within the last 4 seconds
        if(isRecentlyFailed(hostname)){
            MLog.w("TimeoutDns", "");
            throw new UnknownHostException(hostname);
        }

        FutureTask<List<InetAddress>> task = new FutureTask<List<InetAddress>>(new Callable<List<InetAddress>>()
        {
            List<InetAddress> resolve() throws Exception{
                return resolveAddresses(hostname);
            }

            @Override
            public List<InetAddress> call() throws Exception {
                return resolve();
            }
        });

        executor.execute(task);
        try {
            List<InetAddress> addresses = task.get(5000L, TimeUnit.MILLISECONDS);
            // A null list from resolveAddresses makes toString throw here, so the catch records
            // that case as a failure too.
            MLog.d("TimeoutDns", "resolved " + addresses.toString());
            return addresses;
        } catch (Exception e) {
            markFailed(hostname);
            MLog.w("TimeoutDns", e.getClass().getSimpleName() + ":" + e.getMessage());
            throw new UnknownHostException(e.getMessage());
        }
    }
}
