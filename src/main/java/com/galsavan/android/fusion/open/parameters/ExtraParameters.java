/*
 * Fluent bag of one data type and named values. LinkedHashMap keeps insertion order, so toString,
 * which PlatformBridge logs, reads e.g. {roleId=r9, level=12}. A repeated key keeps its place and
 * takes the new value.
 */
package com.galsavan.android.fusion.open.parameters;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtraParameters {

    private int dataType;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ExtraParameters setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public ExtraParameters put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "ExtraParameters{dataType=" + dataType + ", values=" + values + "}";
    }
}
