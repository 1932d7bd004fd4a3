/*
 * Turns each block of 16-bit audio samples into average and peak loudness values between 0 and 1.
 * It passes them to the volume listener registered on the YayaLiteIM singleton, if one is set; one
 * shared instance is created lazily.
 */
package com.fenberix.extension.audio;

import com.fenberix.extension.LiteIm;
import com.fenberix.extension.YayaLiteIM;

/**
 * @ClassName: VolumeMonitor
 * @Description: 声音音量采样回调
 *
 */
public class VolumeMonitor implements AudioSampleListener {


    private static AudioSampleListener instance;

    private VolumeMonitor(){}

    public static AudioSampleListener getInstance(){

        if (instance == null){
            synchronized (VolumeMonitor.class){
                if (instance == null){
                    instance = new VolumeMonitor();
                }
            }
        }
        return  instance;
    }


    @Override
    public void onAudioSamples(final short[] audioBuffer) {
        if (audioBuffer == null){
            return;
        }
        long vsum = 0;
        long maxPow = 0;
        for (int i = 0; i < audioBuffer.length; i++) {
            long pow = audioBuffer[i] * audioBuffer[i];
            vsum += pow;
            if(pow > maxPow){
                maxPow = pow;
            }
        }
        // Each level is 10*log10 of a squared sample, so the loudest short, -32768, gives about
        // 90.3, which becomes 0.903 after dividing by 100.
        double dbl_max = 10*Math.log10(maxPow);
        double dbl_avg = 10*Math.log10((double)vsum/audioBuffer.length);

        // A silent block gives log10(0) = -Infinity and an empty block gives NaN; both fail the >
        // 0 test and are set to 0.
        if (!(dbl_max > 0)){
            dbl_max = 0;
        }
        if (!(dbl_avg > 0)){
            dbl_avg = 0;
        }

        float volume_max = (float)dbl_max / 100;
        float volume_avg = (float)dbl_avg / 100;
        LiteIm.VolumeNotifyListener listener = ((YayaLiteIM) YayaLiteIM.getInstance()).getVolumeNotifyListener();
        if(listener != null){
            listener.onIMRecordVolumeNotify(volume_avg>1?1:volume_avg, volume_max>1?1:volume_max);
        }
    }
}
