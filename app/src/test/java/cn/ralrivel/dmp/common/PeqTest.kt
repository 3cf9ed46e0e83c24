/*
 * Plain JVM tests, without the Robolectric runner, of the PEQ math, the JSON codec and the EQ
 * writers. All of them share one configuration: a 1 kHz peak of +6 dB and a 100 Hz low shelf of −4
 * dB at 48 kHz, with −3 dB of global gain. The QY writer test swaps property access for a map, so
 * the order of writes and the exact strings can be checked.
 */
package cn.ralrivel.dmp.common

import cn.ralrivel.dmp.common.audio.eq.writer.EqWriterFactory
import cn.ralrivel.dmp.common.audio.eq.writer.EqWriterType
import cn.ralrivel.dmp.common.audio.eq.writer.MockEqWriter
import cn.ralrivel.dmp.common.audio.eq.writer.QyEqWriter
import cn.ralrivel.dmp.common.audio.peq.PeqBand
import cn.ralrivel.dmp.common.audio.peq.PeqCodec
import cn.ralrivel.dmp.common.audio.peq.PeqConfig
import cn.ralrivel.dmp.common.audio.peq.PeqFilterType
import cn.ralrivel.dmp.common.audio.peq.PeqMath
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PeqTest {
    private val peak = PeqBand(1000.0, 6.0, 1.0, PeqFilterType.peak)
    private val shelf = PeqBand(100.0, -4.0, 0.71, PeqFilterType.lowShelf)
    private val config = PeqConfig(48000, listOf(peak, shelf), globalGainDb = -3.0)

    @Test
    fun peakBandGivesItsGainAtCentre() {
        assertEquals(6.0, PeqMath.bandMagnitudeDb(peak, 1000.0, 48000), 0.01)
        // A disabled band contributes exactly 0 dB, even at its own centre frequency.
        assertEquals(0.0, PeqMath.bandMagnitudeDb(peak.copy(enabled = false), 1000.0, 48000), 0.0)
    }

    @Test
    fun aggregateCurveIsGlobalGainPlusBands() {
        val curve = PeqMath.aggregateCurve(config)
        // The curve has 256 points, running from 20 Hz to 20 kHz.
        assertEquals(256, curve.size)
        assertEquals(20.0, curve.first().frequency, 1e-6)
        assertEquals(20000.0, curve.last().frequency, 1e-6)
        val bands = PeqMath.spectrumCurve(peak, 48000).zip(PeqMath.spectrumCurve(shelf, 48000))
        // spectrumCurve uses the same frequency grid as aggregateCurve, so each aggregate point
        // equals −3 dB plus both bands' values at that frequency.
        curve.zip(bands).forEach { (sum, parts) ->
            assertEquals(-3.0 + parts.first.magnitudeDb + parts.second.magnitudeDb, sum.magnitudeDb, 1e-9)
        }
    }

    @Test
    fun codecRoundTripsConfig() {
        val json = PeqCodec.toJson(config)
        assertTrue(json.contains("\"type\":2"))
        assertEquals(config, PeqCodec.fromJson(json))
        // Malformed JSON yields null rather than an exception.
        assertNull(PeqCodec.fromJson("{not json"))
    }

    @Test
    fun qyWriterSetsTheSixVendorProperties() = runBlocking {
        val props = linkedMapOf<String, String>()
        // Overrides property access with a map, so the writer's output can be inspected without
        // real system properties.
        val writer = object : QyEqWriter() {
            // The previous value from put is discarded, and every write reports success.
            override fun setProperty(key: String, value: String) = props.put(key, value).let { true }
            override fun getProperty(key: String, defaultValue: String) = props[key] ?: defaultValue
        }
        assertTrue(writer.write(config))
        // A LinkedHashMap keeps insertion order, so this checks the order in which the six
        // properties are written.
        assertEquals(listOf(QyEqWriter.PROP_BYPASS, QyEqWriter.PROP_BOOST, QyEqWriter.PROP_Q, QyEqWriter.PROP_FREQ,
            QyEqWriter.PROP_TYPE, QyEqWriter.PROP_DBGON), props.keys.toList())
        assertEquals("0", props[QyEqWriter.PROP_BYPASS])
        // Ten slots: the configured bands fill the first slots, and the rest get 0 dB gain and the
        // frequencies from a fixed list (125 Hz up to 16 kHz in the next line).
        assertEquals("6,-4,0,0,0,0,0,0,0,0", props[QyEqWriter.PROP_BOOST])
        assertEquals("1000,100,125,250,500,1000,2000,4000,8000,16000", props[QyEqWriter.PROP_FREQ])
        // In this writer's encoding, the peak band becomes 0 and the low shelf becomes 4.
        assertEquals("0,4,0,0,0,0,0,0,0,0", props[QyEqWriter.PROP_TYPE])
        // read turns the properties back into bands, and the first two match the ones written.
        assertEquals(listOf(peak, shelf), writer.read()!!.bands.take(2))

        writer.write(PeqConfig(48000, listOf(peak.copy(enabled = false))))
        // A configuration whose only band is disabled sets bypass to "1".
        assertEquals("1", props[QyEqWriter.PROP_BYPASS])
        val tooMany = PeqConfig.default(48000, 11)
        // Eleven bands do not fit the ten slots, so write throws IllegalArgumentException instead
        // of returning false.
        assertTrue(runCatching { writer.write(tooMany) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun mockAndGenericWriters() = runBlocking {
        // The mock keeps the last configuration written and returns configToReturn from read.
        val mock = EqWriterFactory.create(EqWriterType.MOCK) as MockEqWriter
        assertTrue(mock.write(config))
        assertSame(config, mock.lastWrittenConfig)
        mock.configToReturn = config
        assertSame(config, mock.read())
        val generic = EqWriterFactory.create(EqWriterType.GENERIC)
        assertTrue(generic.write(config))
        // The generic writer reports success on write, but read gives null.
        assertNull(generic.read())
    }
}
