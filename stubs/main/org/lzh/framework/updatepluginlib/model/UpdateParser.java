// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib, not served by a registry): turns the version URL's answer into an Update.
package org.lzh.framework.updatepluginlib.model;

public interface UpdateParser {
    Update parse(String response) throws Exception;
}
