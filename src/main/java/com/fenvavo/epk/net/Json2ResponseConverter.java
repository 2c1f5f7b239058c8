/*
 * Decodes a response by reading the body as UTF-8 text, parsing a ResponseJson2 envelope, and then
 * decoding the envelope's data field into the type Retrofit asked for.
 */
package com.fenvavo.epk.net;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

final class Json2ResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;

    public Json2ResponseConverter(Type type) {
        this.type = type;
    }

    private T parseResponse(ResponseBody body) throws IOException {
        try {
            BufferedSource bufferedSource = Okio.buffer(body.source());
            String res = bufferedSource.readUtf8();
            bufferedSource.close();
            ResponseJson2 result = JSON.parseObject(res, ResponseJson2.class);
            // A failed envelope becomes an HttpApiException with its code and msg, which
            // BaseNetSubscriber handles by code.
            if (!result.isSuccessful2()) {
                throw new HttpApiException(result.getCode(), result.getMsg());
            }
            // If the data field does not decode to the target type, it is also reported as an
            // HttpApiException with the envelope's code and msg, so subscribers see an API error
            // rather than a parse error.
            try {
                return JSON.parseObject(result.getData(), this.type);
            } catch (Exception e) {
                throw new HttpApiException(result.getCode(), result.getMsg());
            }
        } finally {
            // Closes the body on success and on every throw.
            body.close();
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseResponse(value);
    }

}
