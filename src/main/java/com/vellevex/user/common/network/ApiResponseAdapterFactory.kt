/*
 * Gson factory that takes over reading of every ApiResponse type. It parses the reply as a JSON
 * object and copies code, message and timestamp, using defaults when they are missing. It
 * deserializes data into the declared type argument only when the JSON shape fits, and leaves data
 * null otherwise. Writing is handed unchanged to Gson's next adapter. HttpManager registers this
 * factory on its shared Gson.
 */
package com.vellevex.user.common.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 自定义 TypeAdapterFactory，data 字段类型不匹配或解析失败时将 data 置为 null
 */
class ApiResponseAdapterFactory : TypeAdapterFactory {
    /**
     * Returning null makes Gson try the next factory, so only ApiResponse and its subclasses are
     * handled here.
     */
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType
        if (!ApiResponse::class.java.isAssignableFrom(rawType)) {
            return null
        }

        // For ApiResponse<User> this gives User; a raw ApiResponse falls back to Object, so data
        // stays a generic Gson map, list, string or number.
        val dataType = if (type.type is ParameterizedType) {
            val pType = type.type as ParameterizedType
            pType.actualTypeArguments.firstOrNull() ?: Object::class.java
        } else {
            Object::class.java
        }
        // The delegate skips this factory, which avoids recursion; it is used only by write.
        val delegateAdapter = gson.getDelegateAdapter(this, type)

        return object : TypeAdapter<Any?>() {
            override fun write(out: JsonWriter, value: Any?) {
                @Suppress("UNCHECKED_CAST")
                delegateAdapter.write(out, value as T)
            }

            override fun read(reader: JsonReader): Any? {
                // The top level must be a JSON object; asJsonObject throws otherwise, outside the
                // try below, so that error reaches the caller.
                val jsonElement = JsonParser.parseReader(reader)
                val jsonObject = jsonElement.asJsonObject

                // A missing code becomes -1 and a missing timestamp 0; a JSON null message becomes
                // null.
                val code = jsonObject.get("code")?.asInt ?: -1
                val message = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
                val timestamp = jsonObject.get("timestamp")?.asLong ?: 0L

                // 尝试解析 data，失败时设为 null（支持 data 是对象、数组、null 等）
                var data: Any? = null
                try {
                    val dataElement = jsonObject.get("data")
                    // Arrays only go to list types, and primitives only to String, number,
                    // boolean or Object targets; e.g. data: "ok" for a User type leaves data null
                    // instead of failing.
                    if (dataElement != null
                        && !dataElement.isJsonNull
                        && (!dataElement.isJsonArray || isListType(dataType))
                        && (!dataElement.isJsonPrimitive || dataType == String::class.java
                                || dataType == Object::class.java
                                || (dataType is Class<*> && Number::class.java.isAssignableFrom(dataType))
                                || dataType == Boolean::class.javaObjectType)
                    ) {
                        // Example: ApiResponse<List<Item>> with data [] passes every check and
                        // yields an empty list.
                        data = gson.fromJson(dataElement, dataType)
                    }
                } catch (e: Exception) {
                    // Catches mismatches the checks let through, such as an object sent for a
                    // String type; the reply is still returned, with data null.
                    Log.e("ApiResponse", "data 反序列化失败, dataType=$dataType, error=${e.message}", e)
                }

                return ApiResponse<Any?>(code = code, msg = message, data = data, timestamp = timestamp)
            }
        } as TypeAdapter<T>
    }

    internal fun isListType(type: Type): Boolean {
        val rawType = when (type) {
            is ParameterizedType -> type.rawType as Class<*>
            is Class<*> -> type
            else -> Object::class.java
        }
        return List::class.java.isAssignableFrom(rawType) ||
               Collection::class.java.isAssignableFrom(rawType)
    }
}
