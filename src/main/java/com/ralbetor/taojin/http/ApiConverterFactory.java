/*
 * Builds the Retrofit converter factory that gives every response body to ApiResponseBodyConverter
 * with one shared Gson. The default Gson reads Date fields from JSON numbers counted in epoch
 * seconds. createDefault sets up that Gson, create wraps any Gson passed in, and the private
 * constructor rejects null.
 */
package com.ralbetor.taojin.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ApiConverterFactory extends Converter.Factory
{
    public static ApiConverterFactory createDefault() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return parseDate(json,typeOfT,context);
                    }

                    // timestamps arrive in seconds
                    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        // Date takes milliseconds, so seconds are multiplied by 1000: 1700000000
                        // becomes 1700000000000 ms. A JSON object or array here makes
                        // getAsJsonPrimitive throw.
                        return new Date(json.getAsJsonPrimitive().getAsLong()*1000);
                    }
                })
                .create();
        return ApiConverterFactory.create(gson);
    }
    public static ApiConverterFactory create(Gson gson){
        return new ApiConverterFactory(gson);
    }
    private final Gson gson;
    private ApiConverterFactory(Gson gson)
    {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit)
    {
        // The annotations are ignored, so every endpoint's return type goes through the same
        // envelope parsing.
        return new ApiResponseBodyConverter<>(gson, type);
    }
}
