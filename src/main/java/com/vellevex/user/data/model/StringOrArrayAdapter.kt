package com.vellevex.user.data.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a list of strings that the server may send either as a JSON array or as one string. A
 * string is split on commas (trimmed, empty parts dropped), so "" gives an empty list and "a,b"
 * gives [a, b]. Writes the list back as an array.
 */
class StringOrArrayAdapter : TypeAdapter<List<String>>() {

    override fun write(out: JsonWriter, value: List<String>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginArray()
        for (item in value) out.value(item)
        out.endArray()
    }

    override fun read(reader: JsonReader): List<String> {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            val list = ArrayList<String>()
            reader.beginArray()
            while (reader.hasNext()) list.add(reader.nextString())
            reader.endArray()
            return list
        }
        return reader.nextString().split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }
}
