/*
 * Persistence for the hosts that YayaCdn tries before its defaults.
 */
package com.prinodor.cdn;

import java.util.List;

public interface CdnHostStore {

    void saveHosts(List<String> hosts);

    List<String> getHosts();

}
