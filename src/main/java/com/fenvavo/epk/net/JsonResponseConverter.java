/*
 * Decodes a response by reading it as UTF-8 text, parsing a ResponseJson envelope, and decoding
 * its data field into the type Retrofit asked for.
 */
package com.fenvavo.epk.net;

import com.alibaba.fastjson.JSON;
import com.fenvavo.epk.utils.HintHolder;
import com.fenvavo.epk.utils.RxBus;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

import logging.Logger2;

final class JsonResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;

    public JsonResponseConverter(Type type) {
        this.type = type;
    }

    private T parseResponse(ResponseBody body) throws IOException {
        try {
            BufferedSource bufferedSource = Okio.buffer(body.source());
            String res = bufferedSource.readUtf8();
            bufferedSource.close();
            ResponseJson result = JSON.parseObject(res, ResponseJson.class);
            if (!result.isSuccessful()) {
                // A failed envelope is logged and then rethrown as an HttpApiException with its
                // ret and msg.
                Logger2.e("ret: " + result.getRet() + " msg: " + result.getMsg());
                throw new HttpApiException(result.getRet(), result.getMsg());
            }
            // Each successful response posts the team hint from its unread block on RxBus before
            // the data is decoded.
            RxBus.getDefault().post(new HintHolder(result.getUnread().getTeam_hint()));
            return JSON.parseObject(result.getData(), this.type);
        } finally {
            // The body is closed whether parsing succeeds or throws.
            body.close();
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseResponse(value);
    }
}
