// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read values of one data format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createInt(int value);

    T createString(String value);

    /** A map (object) value holding the given entries, in order. */
    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    /** The entries of a map (object) value. */
    DataResult<Map<String, T>> getMap(T input);
}
