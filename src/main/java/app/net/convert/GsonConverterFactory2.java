/*
 * Converts Retrofit bodies in both directions. Outgoing bodies are serialised by fastjson with the
 * BODY config, and incoming text is parsed by fastjson into a ResponseJson envelope that keeps key
 * order. A failed envelope throws HttpApiException with its ret and msg, while a successful one
 * has its data read by Gson into the call's declared type. That Gson instance, built in create,
 * sends fastjson JSONObject and JSONArray fields back to fastjson for parsing.
 */
package app.net.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.fenvavo.epk.net.HttpApiException;
import com.fenvavo.epk.net.ResponseJson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson counterpart of JsonConverterFactory for the main API: bodies go out as fastjson JSON, and an
 * answer's ResponseJson envelope is checked (a failed ret becomes an HttpApiException) before its
 * data is read with Gson into the declared type. fastjson objects inside that type are read by
 * fastjson.
 */
public final class GsonConverterFactory2 extends Converter.Factory {

    /**
     * The media type set on every request body this factory produces.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=UTF-8");

    /** Gson objects inside a body (recordPlayMusic's song_info) go out as the JSON they hold. */
    private static final SerializeConfig BODY = new SerializeConfig();

    static {
        // Re-parses the JsonObject's text with JSON.parse and writes the result, so a Gson object
        // {"id":1} goes out as the nested object {"id":1} and not as Gson's internal fields.
        BODY.put(JsonObject.class, (serializer, object, fieldName, fieldType, features) ->
                serializer.write(JSON.parse(object.toString())));
    }

    private final Gson gson;

    /**
     * The constructor is private, so instances come only from create, which guarantees the two
     * fastjson adapters are registered.
     */
    private GsonConverterFactory2(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory2 create() {
        return new GsonConverterFactory2(new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new JsonDeserializer<JSONObject>() {
                    @Override
                    public JSONObject deserialize(JsonElement json, Type typeOfT,
                                                  JsonDeserializationContext context) {
                        // Turns the Gson tree back into text and parses it with fastjson, so
                        // fields declared as JSONObject hold fastjson objects.
                        return JSON.parseObject(json.toString());
                    }
                })
                .registerTypeAdapter(JSONArray.class, new JsonDeserializer<JSONArray>() {
                    @Override
                    public JSONArray deserialize(JsonElement json, Type typeOfT,
                                                 JsonDeserializationContext context) {
                        // Does the same for arrays, so fields declared as JSONArray are filled by
                        // fastjson.
                        return JSON.parseArray(json.toString());
                    }
                })
                .create());
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Returns one converter for every parameter type, and the annotations are not consulted.
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value, BODY));
            }
        };
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // This converter is returned for any declared type, so every response on a Retrofit that
        // uses this factory must carry the envelope.
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    // OrderedField keeps data's keys in the server's order (pages follow it, e.g. the
                    // weight indicators' tabs).
                    ResponseJson result = JSON.parseObject(body.string(), ResponseJson.class, Feature.OrderedField);
                    if (!result.isSuccessful()) {
                        // Throws before data is read, so the caller sees HttpApiException instead
                        // of a converted value.
                        throw new HttpApiException(result.getRet(), result.getMsg());
                    }
                    return gson.fromJson(result.getData(), type);
                } finally {
                    // The body is closed whether conversion succeeds or throws.
                    body.close();
                }
            }
        };
    }
}
