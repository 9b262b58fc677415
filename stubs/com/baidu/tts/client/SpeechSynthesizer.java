/* Stand-in for the Baidu speech synthesis SDK (not served by any registry): hands the text on
   to Android's TextToSpeech. */
package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音合成的替身：speak 把文字排进 Android 的 TextToSpeech，pause 停止朗读。
 * 引擎初始化完成之前说的话先存着，初始化成功后再读。
 */
public class SpeechSynthesizer {

    private final TextToSpeech tts;
    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    private String lastText;
    private int utterance;

    public SpeechSynthesizer(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ready = true;
                    for (String text : pending) {
                        queue(text);
                    }
                }
                pending.clear();
            }
        });
    }

    /** 朗读一段文字（排在正在读的后面）。 */
    public void speak(String text) {
        lastText = text;
        if (ready) {
            queue(text);
        } else {
            pending.add(text);
        }
    }

    /** 停止朗读，并丢掉还没读的文字。 */
    public void pause() {
        pending.clear();
        if (ready) {
            tts.stop();
        }
    }

    /** 最后一次交给 speak 的文字，没有则为 null。 */
    public String getLastText() {
        return lastText;
    }

    private void queue(String text) {
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "speech" + (utterance++));
    }
}
