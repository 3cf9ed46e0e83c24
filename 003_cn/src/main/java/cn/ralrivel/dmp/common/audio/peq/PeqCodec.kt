/*
 * Converts PeqConfig to and from JSON through one shared Gson instance. Its only custom adapter
 * writes each PeqFilterType as its integer code and reads it back through fromCode. All other
 * fields use Gson's default reflective mapping, and parse failures come back as null instead of
 * being thrown.
 */
package cn.ralrivel.dmp.common.audio.peq

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Gson <-> PeqConfig 编解码器。手写适配器仅处理 [PeqFilterType]。
 *
 * 序列化形态：
 * - 频率 / 增益 / Q：JSON 数字。
 * - FilterType：整数码。
 */
object PeqCodec {

    /**
     * Registering the adapter once here means toJson and fromJson always use the same integer-code
     * mapping.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(PeqFilterType::class.java, PeqFilterTypeAdapter())
        .create()

    /** 将 [config] 序列化为 JSON 字符串。 */
    fun toJson(config: PeqConfig): String =
        gson.toJson(config)

    /** 从 JSON 字符串反序列化为 [PeqConfig]。解析失败返回 null。 */
    fun fromJson(json: String): PeqConfig? =
        try {
            gson.fromJson(json, PeqConfig::class.java)
        } catch (_: Exception) {
            // Any exception raised while parsing ends here, including one thrown by the adapter
            // below.
            null
        }

    /**
     * Gson 适配器：[PeqFilterType] <-> 整数码。
     */
    private class PeqFilterTypeAdapter :
        JsonSerializer<PeqFilterType>,
        JsonDeserializer<PeqFilterType> {
        override fun serialize(
            src: PeqFilterType,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement = JsonPrimitive(src.code)

        /**
         * asInt throws when the element is not a number, and fromJson turns that into a null
         * result.
         */
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): PeqFilterType =
            PeqFilterType.fromCode(json.asInt)
    }
}
