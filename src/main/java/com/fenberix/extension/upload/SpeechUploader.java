/*
 * Uploads a recording as a sequence of AMR chunks and turns the server's reply to the last chunk
 * into a result event. Callers feed chunks through addPiece, which numbers them and places them on
 * a blocking queue. startUploading runs a consumer thread that takes each chunk and sends it on
 * its own thread with sendPiece, so uploads can overlap. When the final chunk has been handled and
 * the queue is empty, a marker with index -1 is queued to stop the consumer, and the counters are
 * reset for the next recording. The final reply either puts the stored URL straight into an
 * EventBus event or triggers recognize, whose reply or failure is also posted as an event.
 */
package com.fenberix.extension.upload;

import android.content.Context;
import android.util.Log;

import com.fenberix.extension.bean.SpeechPiece;
import com.fenberix.extension.config.StoragePathProvider;
import com.fenberix.extension.event.Event;
import com.fenberix.extension.event.EventBus;
import com.fenberix.extension.event.MessageEventData;
import com.fenberix.extension.event.RecognizedText;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音上传
 */
public class SpeechUploader {
	

    private ConcurrentMap<Integer, SpeechPiece> map;
    /**
     * Hand-off between addPiece, the producer, and the consumer thread in startUploading; besides
     * real chunks it also carries the index -1 stop marker.
     */
    private LinkedBlockingDeque<SpeechPiece> queue;
    {
        map = new ConcurrentHashMap<Integer, SpeechPiece>();
        queue = new LinkedBlockingDeque<SpeechPiece>();
    }
    private OkHttpClient httpClient;
    private StoragePathProvider config;
    /**
     * Index given to the next chunk; it starts at -1 so the first addPiece call yields 0, the
     * chunk that gets the AMR header, and it is reset to -1 once an upload completes.
     */
    private int cur = -1;
    /**
     * Set by addPiece when a chunk with the finish flag arrives; the per-chunk threads read it
     * under the same lock to decide whether the upload is complete.
     */
    private int lastPieceSeen = LAST_PIECE_NOT_ARRIVED;
    private static final int LAST_PIECE_NOT_ARRIVED = 0;
    private static final int LAST_PIECE_ARRIVED = 1;
    /**
     * Reply code the server uses for success, and also the result stored in success events.
     */
    private static final int SUCCESS = 0;
    private static final int EVENT_WHAT = 1;
    /**
     * finishFlag value that marks the final chunk of a file.
     */
    private static final int FILE_OVER = 1;
    /**
     * needDiscern values: NOT_DISCERN posts only the stored URL, while DISCERN also requests
     * recognition of it.
     */
    private static final int NOT_DISCERN = 0;
    private static final int DISCERN = 1;
    private int old = 0;
    /**
     * Passed to the listener: false once the last chunk is done, then true when the consumer
     * thread ends.
     */
    private boolean running = true;
    private ExecutorService pool;
    private String appId;
    private String fenberixId;

    public interface UploadListener {

        public void onQueueStateChanged(boolean isUploading);

        public void onUploadFinished(boolean success, String msg);

    }


    
    /**
     * httpClient stays null here, so setHttpClient must be called before any chunk is sent or
     * recognize is called.
     */
    public SpeechUploader(StoragePathProvider config, String appId, String fenberixId, Context context) {  
        this.pool= Executors.newSingleThreadExecutor();
        this.config = config;
        this.appId = appId;
        this.fenberixId = fenberixId;
    }

  
    /**
     * dataSize is always the index plus one; for example, index 3 gives dataIndex=3&dataSize=4.
     */
    private String getPiecesUrl(int needDisCern, int finsh, String fileId, int cur) {
        StringBuilder builder = new StringBuilder(config.getPieceUploadUrl());
     
            builder.append("?appId=").append(appId)
            .append("&fenberixId=").append(fenberixId)
            .append("&format=").append("amr")
            .append("&needDiscern=").append(needDisCern)
            .append("&fileId=").append(fileId)
            .append("&dataIndex=").append(cur)
            .append("&dataSize=").append(cur + 1)
            .append("&finishFlag=").append(finsh);
      
        return builder.toString();
    }

    /**
     * Wraps the arguments in a SpeechPiece and appends it to the queue; put does not block on this
     * unbounded deque, and any exception is only printed, which drops the chunk.
     */
    private void addPieces(byte[] data, int datalen, int needDisCern, int finsh, String fileId, int index) {
        SpeechPiece sp = new SpeechPiece();
        
        sp.setData(data);
        sp.setLength(datalen);
        sp.setNeedDiscern(needDisCern);
        sp.setFinishFlag(finsh);
        sp.setFileId(fileId);
        sp.setIndex(index);
        
        try {
            queue.put(sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public void startUploading(final UploadListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 只在取到结束标记时退出, 不会把结束标记留给下一次上传
                while (true) {
                    Log.i("Turbo", "Start");
                    try {
                        // Blocks until addPiece queues a chunk or a completion check queues the
                        // stop marker.
                        final SpeechPiece p = queue.take();
                        // 索引为 -1 的片段是结束标记
                        if (p.getIndex() == -1) {
                            break;
                        }
                        // Each chunk gets its own thread, so several blocking sends can run at
                        // once and finish in any order.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                boolean success = sendPiece(p.getData(), p.getLength(), p.getNeedDiscern(), p.getFinishFlag(), p.getFileId(), p.getIndex());
                                // 失败的片段不再重发; 最后一片失败时通知录音结果 (无地址)
                                if (!success && p.getFinishFlag() == FILE_OVER) {
                                    recognizeFailed();
                                }

                                // Locks the uploader, the same monitor addPiece holds, so the
                                // finish flag and the queue size are read consistently with chunk
                                // arrival.
                                synchronized (SpeechUploader.this) {
                                // Only a thread that finds the final chunk already seen and
                                // nothing left queued ends the upload; for example, with chunks 0
                                // to 4 where 4 is final, the first send to finish after chunk 4
                                // was added and taken does this.
                                if (lastPieceSeen == LAST_PIECE_ARRIVED && queue.size() == 0) {
                                    running = false;
                                    listener.onQueueStateChanged(running);
                                    lastPieceSeen = LAST_PIECE_NOT_ARRIVED;
                                    try {
                                        // The index -1 marker makes the consumer loop break;
                                        // resetting lastPieceSeen and cur here prepares the
                                        // numbering for the next recording.
                                        SpeechPiece sp = new SpeechPiece();
                                        sp.setIndex(-1);
                                        queue.put(sp);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    cur = -1;

                                }
                                }

                            }
                        }).start();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Turbo", "End");
                // onUploadFinished always receives true, whatever happened to individual chunks.
                running = true;
                listener.onUploadFinished(running, null);
            }
        }).start();
    }
    

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }
    /***
   * 发送请求
   * @param url    音频url
   */
    public void recognize(final String url) {

        String query = buildRecognizeQuery(url);
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("application/octet-stream"), query);
        Log.i("pieceSpeech", "开始识别" + query);
        Request request = new Request.
                Builder().url(config.getRecognizeUrl()).
                post(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                recognizeFailed();
            }

            /**
             * 语音识别结果
             *
             * @param call
             * @param response
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String body = response.body().string();
                Log.i("pieceSpeech", "识别成功" + body);
                     try {
                         JSONObject object = new JSONObject(body);
                         // A missing result, url or content key throws JSONException and so also
                         // ends in recognizeFailed; on SUCCESS the early return skips that call.
                         int result = (Integer) object.get("result");
                         if (result == SUCCESS) {
                             RecognizedText r = new RecognizedText();
                             r.setUrl((String) object.get("url"));
                             r.setContent((String) object.get("content"));
                             MessageEventData m=new MessageEventData();
                             m.setResult(SUCCESS);
                             m.setData(r);
                             EventBus.getInstance().post(new Event(EVENT_WHAT, m));
                             return;
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                     recognizeFailed();
                }

            });
    }

  
  /**
   * Shares its lock with the completion check in startUploading. Every call advances cur, even
   * when the chunk is not queued, so a zero-length non-final chunk leaves a gap in the indices; a
   * final chunk is queued even when empty so the upload can still finish.
   */
  public synchronized void addPiece(byte[] data, int datalen, int needDisCern, int finsh, String fileid) {
    cur++;
    Log.i("pieceSpeech", "bugger长度 :" + datalen + "  ");
    if (finsh == FILE_OVER) {
      lastPieceSeen = LAST_PIECE_ARRIVED;
    }
    if (datalen != 0 || finsh == FILE_OVER) {
      addPieces(data, datalen, needDisCern, finsh, fileid, cur);
    }
  }

  /** 识别或最后一片上传失败: 通知录音结果 (无地址和文字) */
  private void recognizeFailed() {
    // A result of -1 with no data tells event listeners the recording produced no URL or text.
    MessageEventData m = new MessageEventData();
    m.setResult(-1);
    EventBus.getInstance().post(new Event(EVENT_WHAT, m));
  }

  
  /**
   * Sends one chunk synchronously and returns true when the server answers with result 0.
   */
  public boolean sendPiece(byte[] piece, int datalen, int needDisCern, int end, String fileID, int index) {

    RequestBody requestBody = null;

    // Sized for the 6-byte "#!AMR\n" header, so a 320-byte chunk 0 becomes 326 bytes; later chunks
    // use the header-free copy in amr.
    byte[] data = new byte[datalen+6];
    byte[] amr = new byte[datalen];

    // 第一片需要加上 AMR 文件头
    if (index == 0) {
      System.arraycopy(("#!AMR\n").getBytes(), 0, data, 0, 6);
      System.arraycopy(piece, 0, data, 6, datalen);
      requestBody = RequestBody.create(MediaType.
              parse("application/octet-stream"), data);

    } else {
      System.arraycopy(piece, 0, amr, 0, datalen);
      requestBody = RequestBody.create(MediaType.
              parse("application/octet-stream"), amr);
    }

    String url = getPiecesUrl(needDisCern, end, fileID, index);

    Request request = new Request.
            Builder().url(url).
            post(requestBody).
            build();
    boolean success = false;
    try {
      // This blocking call runs on the per-chunk thread, not the consumer thread; any exception,
      // including a network error or a malformed reply, leaves success false.
      Response response = httpClient.newCall(request).execute();
      String body = response.body().string();
      JSONObject object = new JSONObject(body);
      int result = (Integer) object.get("result");

      if (result == SUCCESS) {
        success = true;
        Log.i("pieceSpeech", "片段" + index + "上传成功");
        // Only the reply to the final chunk is used for the result, through its stored file URL.
        if (end == FILE_OVER) {
          Log.i("pieceSpeech", "最后一片成功" + " url:" + object.get("url"));
          if (needDisCern == NOT_DISCERN) {
            RecognizedText r = new RecognizedText();
            r.setUrl((String) object.get("url"));
            r.setContent(null);
            MessageEventData m=new MessageEventData();
            m.setResult(SUCCESS);
            m.setData(r);
            EventBus.getInstance().post(new Event(EVENT_WHAT, m));
            success = true;
          } else if (needDisCern == DISCERN) {
            recognize((String) object.get("url"));
            success = true;
          }
          // For a final chunk with DISCERN, true only means the upload succeeded; the recognition
          // outcome arrives later as an event.
          return success;
        }
      } else {
        Log.i("pieceSpeech", "error" + body);
        success = false;
      }
    } catch (Exception e) {

      e.printStackTrace();
      Log.i("pieceSpeech", "printStackTrace:" + e);
    }
    return success;
  }


  
  /**
   * Builds the form-style body for recognize from fixed audio parameters, inserting path
   * unchanged; cuid comes from a fresh random UUID, so it differs on every call.
   */
  public String buildRecognizeQuery(String path) {

   String query = "appId=" + appId +
            "&fenberixId=" + fenberixId +
            "&format=" + "amr" +
            "&rate=" + "8000" +
            "&channel=" + "1" +
            "&url=" + path +
            "&lan=" + "zh" +
            "&textType=" + "0" +
            "&len=" + "960" +
            "&extName=" + "amr" +
             //uuid生成32个0~9和a~f的字符。
            "&cuid=" + UUID.randomUUID().toString().replace("-", "");
    
      
    return query;
  }
}
