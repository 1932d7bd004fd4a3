/*
 * Four shared string constants: two numeric flag values and two direction labels.
 */
package com.fenberix.extension.translate.constants;

public class VoiceConstants {

    public static final String SYNC = "0";
    public static final String ASYNC = "1";
    public static final String FROM_TYPE = "from";
    public static final String TO_TYPE = "to";

}
