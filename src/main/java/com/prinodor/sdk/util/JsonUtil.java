/*
 * Converts between the SDK's model objects and JSON text using org.json. The build methods
 * serialize request or report objects into strings, with networkInfoToJson supplying the per-entry
 * objects for buildClientInfoJson, and the parse methods read server replies back into models.
 * Most failures are caught and printed rather than thrown, so callers get partly filled objects,
 * an empty string or null instead of an exception. No state is kept between calls.
 */
package com.prinodor.sdk.util;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.httpdns.model.HttpDnsResponse;
import com.prinodor.sdk.modeladapter.CheckPhoneModelReq;
import com.prinodor.sdk.modeladapter.CheckPhoneModelResp;
import com.prinodor.sdk.modeladapter.MsgType;
import com.prinodor.sdk.report.model.BodyInfo;
import com.prinodor.sdk.report.model.NetInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{

    /**
     * 解析checkModel结果
     * 
     * @param result
     * @return
     */
    public static CheckPhoneModelResp parseResult(String result)
    {
        // The model is created before parsing so that a reply failing midway still yields an
        // object: fields set before the JSONException keep their values and the rest stay at their
        // defaults.
        CheckPhoneModelResp model = new CheckPhoneModelResp();
        try
        {
            JSONObject jObject = new JSONObject(result);

            model.setResult(jObject.getInt("result"));
            model.setMsg(jObject.getString("msg"));
            model.setWrong(jObject.getInt("wrong"));
            // msgCode comes from the MsgType annotation on the response class, not from the reply,
            // and is set only when all three JSON fields were read; the class must carry the
            // annotation because type is used without a check.
            MsgType type = model.getClass().getAnnotation(MsgType.class);
            model.setMsgCode(type.msgCode());

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * 生成客户端信息json
     * 
     * @param bodyInfo
     * @return
     */
    public static String buildClientInfoJson(BodyInfo bodyInfo)
    {
        // Each field gets its own try block, so a failing key is logged and skipped while the
        // remaining fields are still written.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("appid", bodyInfo.getAppId());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
            MLog.d("JsonUtil", "appid:" + e1.getMessage());
        }
        try
        {
            jsonObject.put("osType", bodyInfo.getOsType());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
            MLog.d("JsonUtil", "osType:" + e1.getMessage());
        }

        try
        {
            jsonObject.put("vendor", bodyInfo.getOsVendor());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
            MLog.d("JsonUtil", "osVendor:" + e1.getMessage());
        }

        try
        {
            jsonObject.put("osVersion", bodyInfo.getOsVersion());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
            MLog.d("JsonUtil", "osVersion:" + e1.getMessage());
        }
        try
        {
            jsonObject.put("osRelease", bodyInfo.getOsRelease());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
            MLog.d("JsonUtil", "osRelease:" + e1.getMessage());
        }

        // Each NetInfo becomes one array element in list order; an empty list gives an empty
        // array, but the list itself must not be null since size() is called on it.
        List<NetInfo> netInfo = bodyInfo.getNetworkInfo();
        for (int i = 0; i < netInfo.size(); i++)
        {
            JSONObject info = networkInfoToJson(netInfo.get(i));
            if (info != null)
            {
                jsonArray.put(info);
            }
        }
        try
        {
            jsonObject.put("networkInfo", jsonArray);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
            MLog.d("JsonUtil", "networkInfo:" + e1.getMessage());
        }

        return jsonObject.toString();
    }

    /**
     * 生成checkModel请求json
     * 
     * @param checkPhoneModelReq
     * @return
     */
    public static String buildCheckPhoneModelJson(CheckPhoneModelReq checkPhoneModelReq)
    {
        // Same per-field pattern as buildClientInfoJson, except that failures are only printed and
        // not logged through MLog.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("msgCode", checkPhoneModelReq.getMsgCode());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        try
        {
            jsonObject.put("osType", checkPhoneModelReq.getOsType());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            jsonObject.put("osVersion", checkPhoneModelReq.getOsVersion());

        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        try
        {
            jsonObject.put("company", checkPhoneModelReq.getCompany());

        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            jsonObject.put("model", checkPhoneModelReq.getModel());
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Both values are stored as JSON strings, which is what parsePosition reads back: position "3"
     * and timestamp "1000" give an object that parsePosition turns into byte 3 and long 1000.
     */
    public static String buildPositionJson(String position, String timestamp)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("position", position);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        try
        {
            jsonObject.put("timestamp", timestamp);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 转换网络质量json
     * 
     * @param netInfo
     * @return
     */
    public static JSONObject networkInfoToJson(NetInfo netInfo)
    {
        // Builds one networkInfo array element; each put is isolated so a bad value drops only its
        // own key, and the object is returned in every case.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("serverIp", netInfo.getServerIp());
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "serverIp:" + e.getMessage());
        }
        try
        {
            jsonObject.put("ip", netInfo.getIp());
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "ip:" + e.getMessage());
        }
        try
        {
            jsonObject.put("operator", netInfo.getOperator());
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "operator:" + e.getMessage());
        }
        try
        {
            jsonObject.put("elapsedTime", netInfo.getElapsedTime());
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "elapsedTime:" + e.getMessage());
        }
        try
        {
            jsonObject.put("network", netInfo.getNetwork());
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "network:" + e.getMessage());
        }
        try
        {
            jsonObject.put("dataTime", netInfo.getDataTime());
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "dataTime:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * 数据转换 转换 位置和时间戳
     * 
     * @param data
     * @return
     */
    public static Point2Point.PositionStamp parsePosition(String data)
    {
        // Starts from a default PositionStamp: invalid JSON leaves both fields at their defaults,
        // and a missing position key makes getString throw, which also skips timestamp.
        Point2Point.PositionStamp result = new Point2Point.PositionStamp();
        try
        {
            JSONObject jObject = new JSONObject(data);

            String positionString = jObject.getString("position");
            if (positionString != null)
            {
                // position must be a decimal integer from -128 to 127; otherwise Byte.valueOf
                // throws NumberFormatException, which reaches the caller because only
                // JSONException is caught.
                result.position = Byte.valueOf(positionString);
            }

            String timestampString = jObject.getString("timestamp");
            if (timestampString != null)
            {
                result.timestamp = Long.valueOf(timestampString);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 添加yunvaId
     */
    public static String addFenberixId(String msgJson, String fenberixId)
    {

        // Returns msgJson with a fenberixId key added or replaced. For example, {"a":1} with id
        // "x" gives an object holding a=1 and fenberixId="x". A null msgJson gives an object with
        // fenberixId alone, and text that is not valid JSON gives the empty string.
        String result = "";
        JSONObject jObject = new JSONObject();
        try
        {
            jObject.put("fenberixId", fenberixId);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        if (msgJson == null)
        {
            result = jObject.toString();
        } else
        {
            try
            {
                // This replaces the object built above, which is used only when msgJson is null.
                jObject = new JSONObject(msgJson);
                jObject.put("fenberixId", fenberixId);
                result = jObject.toString();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static HttpDnsResponse parseHostInfo(String result)
    {

        JSONObject jObject;
        // Returns null only when the text is not JSON at all; otherwise a response comes back even
        // when host or ips is missing, with those fields left unset.
        HttpDnsResponse dnsResponse = new HttpDnsResponse();
        try
        {
            jObject = new JSONObject(result);
        } catch (JSONException e1)
        {
            e1.printStackTrace();
            MLog.w("JsonUtil", "bad json");
            return null;
        }

        try
        {
            dnsResponse.setHost(jObject.getString("host"));
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "host:" + e.getMessage());
        }
        try
        {
            // The list is stored only after every element is read, so a missing array or one
            // unreadable element leaves ips unset rather than partly filled.
            JSONArray ips = jObject.getJSONArray("ips");

            ArrayList<String> ipStrings = new ArrayList<String>();

            for (int i = 0; i < ips.length(); i++)
            {
                String ip = ips.getString(i);
                ipStrings.add(ip);
            }
            dnsResponse.setIps(ipStrings);
        } catch (JSONException e)
        {
            e.printStackTrace();
            MLog.d("JsonUtil", "ips:" + e.getMessage());
        }

        return dnsResponse;

    }

}
