/*
 * Wraps one process-wide iFlytek SpeechSynthesizer that reads text aloud with a cloud voice. speak
 * creates and configures the synthesizer through init until onInit reports success. It then stops
 * any current speech and starts speaking, with this object as the listener. release destroys the
 * synthesizer and clears the flag, so the next speak sets it up again. stop, pause and resume call
 * the synthesizer directly, so the synthesizer must already exist when they are called.
 */
package com.fennoro.olftb.utils;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 科大讯飞TTS合成文字转语音
 */
public class TTSUtils implements InitListener, SynthesizerListener {

    private static volatile TTSUtils instance;
    private SpeechSynthesizer mTts;
    /**
     * Set only by onInit with code 0 and cleared by release. While it is false, every speak call
     * runs init again.
     */
    private boolean isInitSuccess = false;

    /**
     * Double-checked locking on the volatile field creates the instance once across threads.
     */
    public static TTSUtils getInstance() {
        if (instance == null) {
            synchronized (TTSUtils.class) {
                if (instance == null) {
                    instance = new TTSUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

        // This object is passed as the InitListener, so its onInit sets isInitSuccess.
        mTts = SpeechSynthesizer.createSynthesizer(context, this);

        // 清空参数
        mTts.setParameter("params", null);
        // 使用云端合成引擎
        mTts.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "100");
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
    }

    /**
     * 语音合成
     */
    public void speak(String text, Context context) {

        if (isInitSuccess) {
            if (mTts.isSpeaking()) {
                stop();
            }
        } else {
            // On this path speaking starts right after init without waiting for onInit, and the
            // check for speech already running is skipped.
            init(context);
        }
        // 开始合成
        mTts.startSpeaking(text, this);
    }


    /**
     * 停止播放
     */
    public void stop() {
        mTts.stopSpeaking();

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
        // 会话ID事件
        if (20001 == i) {
            bundle.getString("session_id");
        }

    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {

    }

    @Override
    public void onInit(int code) {
        if (code == 0) {
            isInitSuccess = true;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // 设置暂停
        mTts.pauseSpeaking();
    }

    /**
     * 继续播放
     */
    public void resume() {
        //设置继续
        mTts.resumeSpeaking();
    }


    /**
     * 退出时释放连接
     */
    public void release() {
        if (null != mTts) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
            mTts = null;
            isInitSuccess = false;
        }
    }


}
