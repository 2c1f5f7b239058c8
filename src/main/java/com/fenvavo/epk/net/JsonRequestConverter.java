/*
 * Serializes any request object to JSON bytes with fastjson and wraps them in a RequestBody typed
 * as UTF-8 application/json. Both converter factories use it for their request bodies.
 */
package com.fenvavo.epk.net;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JsonRequestConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}
