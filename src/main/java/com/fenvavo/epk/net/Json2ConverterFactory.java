/*
 * Retrofit converter factory that handles every type. Request bodies go through
 * JsonRequestConverter, and responses go through Json2ResponseConverter, which unwraps a
 * ResponseJson2 envelope. Because it never returns null, Retrofit never asks factories added after
 * it. It differs from JsonConverterFactory only in its response converter.
 */
package com.fenvavo.epk.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class Json2ConverterFactory extends Converter.Factory {

    public static Json2ConverterFactory create() {
        return new Json2ConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        return new JsonRequestConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new Json2ResponseConverter<>(type);
    }

}
