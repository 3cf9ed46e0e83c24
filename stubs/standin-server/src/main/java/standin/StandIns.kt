// Stand-in servers (see stubs/standin-server/pom.xml): every service's stand-in, registered on the one server.
package standin

import standin.airable.AirableStandIn

object StandIns {
    /** Registers each service's stand-in (with a fresh store) and starts the server. */
    fun start() {
        StandInServer.register(AirableStandIn(), AirableStandIn.HOST)
        StandInServer.start()
    }

    fun stop() = StandInServer.stop()
}
