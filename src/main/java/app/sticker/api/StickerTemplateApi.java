/*
 * Fetches the editor template for one sticker and returns it synchronously. The GET callback
 * parses the response and stores the result in a value holder, while the calling thread blocks on
 * a one-count gate. Every callback path, including a parse error, releases the gate, so the wait
 * ends as soon as the request finishes or when the 10000 timeout passed to await runs out.
 */
package app.sticker.api;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.BaseDataModel;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineStickerTemplate;

import app.config.AppConfig;
import logging.Logger;
import app.util2.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class StickerTemplateApi {
    public static OnlineStickerTemplate parseTemplate(String json) {
        // The exclusion strategy returns false for every field and class, so it removes nothing
        // from parsing.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
        return BaseDataModel.createModel(json, OnlineStickerTemplate.class, gson);
    }

    public static OnlineStickerTemplate fetchStickerTemplate(String stickerId) {
        Map<String, Object> headers = new HashMap<>();
        long clientVer = AppConfig.getInstance().getAppInstallTime();
        headers.put("client_ver", clientVer);

        String url = "/r/s/stickerStyles/{stickerId}/editor".replace("{stickerId}", stickerId);
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        ThreadUtils.ValueHolder<OnlineStickerTemplate> ret = new ThreadUtils.ValueHolder<>();
        HttpApiHelper.get(url, headers, null, false, 0, new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result info) {
                try {
                    OnlineStickerTemplate template = parseTemplate(info.getContent());
                    // The value is set before release, so it is already in place when the waiting
                    // thread wakes.
                    ret.setValue(template);
                    gate.release();
                } catch (Throwable error) {
                    gate.release();
                    Logger.error("Api.Http.Style", "error ", error);
                }
            }

            @Override
            public void onFailure(Result info) {
                gate.release();

            }
        });
        gate.await(10000);
        // After a failure, a parse error or a timeout nothing was stored, and the holder's current
        // value is returned.
        return ret.getValue();
    }
}
