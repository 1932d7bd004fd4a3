/*
 * Subclass of VoiceTranslateRes that declares no members of its own.
 */
package com.fenberix.extension.translate.model;

public class QueryVoiceTranslateResultRes extends VoiceTranslateRes {

}
