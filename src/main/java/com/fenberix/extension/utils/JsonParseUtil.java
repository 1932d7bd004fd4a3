package com.fenberix.extension.utils;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.model.PieceUploadResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {


    /**
     * Every field is optional: a missing or mistyped key silently leaves that field at its
     * default. Returns null only when the text is not a JSON object.
     */
    private static SpeechDiscernResp parseSpeechDiscernResp(String json) {
        SpeechDiscernResp result = new SpeechDiscernResp();
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            MLog.w("YayaJson", "bad json: " + json);
            e.printStackTrace();
            return null;
        }

        try {
            result.setResult(object.getLong("result"));
        } catch (JSONException e) {

        }

        try {
            result.setMsg(object.getString("msg"));
        } catch (JSONException e) {

        }

        try {
            result.setContent(object.getString("content"));
        } catch (JSONException e) {

        }

        try {
            result.setUrl(object.getString("url"));
        } catch (JSONException e) {

        }

        try {
            result.setVoiceDuration(object.getLong("voiceDuration"));
        } catch (JSONException e) {

        }
        return result;
    }

    /**
     * Dispatches on the exact class. Subclasses and other models throw RuntimeException, while
     * malformed JSON yields null rather than an exception.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        Object obj = null;
        if (clazz == UploadFileRespInfo.class) {
            obj = parseUploadFileRespInfo(json);
        } else if (clazz == SpeechDiscernResp.class) {
            obj = parseSpeechDiscernResp(json);
        } else if (clazz == PieceUploadResp.class) {
            obj = parsePieceUploadResp(json);
        } else {
            throw new RuntimeException("Json Model ");
        }

        // The unchecked cast holds because each branch builds an instance of exactly clazz.
        return (T) obj;
    }

    /**
     * A missing file_id or thumbnail is logged and left unset. Returns null on unparseable text.
     */
    private static UploadFileRespInfo parseUploadFileRespInfo(String json) {
        UploadFileRespInfo result = new UploadFileRespInfo();
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            MLog.w("YayaJson", "bad json : " + json);
            e.printStackTrace();
            return null;
        }

        try {
            result.setFile_id(object.getString("file_id"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no file_id");
        }

        try {
            result.setThumbnail(object.getString("thumbnail"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no thumbnail");
        }

        return result;
    }


    /**
     * Same pattern as above, but result is read with getInt here, while SpeechDiscernResp reads
     * result with getLong.
     */
    private static PieceUploadResp parsePieceUploadResp(String json) {
        PieceUploadResp result = new PieceUploadResp();
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            MLog.w("YayaJson", "bad json : " + json);
            e.printStackTrace();
            return null;
        }

        try {
            result.setResult(object.getInt("result"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no result");
        }

        try {
            result.setMsg(object.getString("msg"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no msg");
        }

        try {
            result.setUrl(object.getString("url"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no url");
        }

        try {
            result.setFileId(object.getString("fileId"));
        } catch (JSONException e) {
            MLog.w("YayaJson", "no fileId");
        }
        return result;
    }
}
