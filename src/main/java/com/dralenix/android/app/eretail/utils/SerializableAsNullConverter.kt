/*
 * Gson adapter factory that writes fields annotated with SerializeNull as explicit JSON null,
 * while dropping null values of all other fields. create returns null for types without such
 * fields, so Gson picks another adapter for them. For matching types it wraps the next adapter: it
 * serializes the value to a tree, prunes the unmarked nulls, then writes the tree with null output
 * forced on. Reading passes through to the next adapter unchanged.
 */
package com.dralenix.android.app.eretail.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Field

class SerializableAsNullConverter : TypeAdapterFactory {

    /**
     * The JSON name is the SerializedName value when that annotation is present, otherwise the
     * field's own name.
     */
    private val Field.serializedName
        get() = declaredAnnotations
            .filterIsInstance<SerializedName>().firstOrNull()
            ?.value
            ?: this.name

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // declaredFields covers only fields declared on this class, so annotated fields in
        // superclasses are not detected.
        val fields = type.rawType.declaredFields
        val delegates = fields.filter { it.declaredAnnotations.filterIsInstance<SerializeNull>().isNotEmpty() }

        val names = delegates.map { it.serializedName }
        val nonDelegates = fields.map { it.serializedName } - names
        return if (names.isEmpty())
            null
        else
            object : TypeAdapter<T>() {
                /**
                 * getDelegateAdapter skips this factory, so serializing through it does not call
                 * back into this adapter.
                 */
                private val delegateAdapter = gson.getDelegateAdapter(this@SerializableAsNullConverter, type)
                private val elementAdapter = gson.getAdapter(JsonElement::class.java)

                override fun write(writer: JsonWriter, value: T?) {
                    val tree = delegateAdapter.toJsonTree(value)
                    if (tree.isJsonObject) {
                        val jsonObject = tree.asJsonObject
                        // Only fields marked @SerializeNull keep their null values
                        nonDelegates.filter { jsonObject.get(it)?.isJsonNull == true }.forEach { jsonObject.remove(it) }
                    }
                    // The writer's earlier setting is saved and restored after the write, so
                    // output outside this value keeps its own null handling.
                    val serializeNulls = writer.serializeNulls
                    writer.serializeNulls = true
                    elementAdapter.write(writer, tree)
                    writer.serializeNulls = serializeNulls
                }

                override fun read(reader: JsonReader): T = delegateAdapter.read(reader)
            }
    }
}
