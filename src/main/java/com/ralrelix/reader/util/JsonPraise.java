package com.ralrelix.reader.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonPraise {

    /**
     * Parses a JSON array into a list of the given type. Empty or invalid JSON gives an empty list,
     * never null.
     */
    public static <T> List<T> optListData(String json, Type type) {
        try {
            // Gson gives null for empty JSON
            List<T> list = new Gson().fromJson(json, type);
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
