package testing

import core.AppContext
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import standin.BackendServer

/** The backend stand-in for one test: started, with the app pointed at it, before the test's own set-up; stopped after it. */
class BackendRule : ExternalResource() {
    @JvmField
    val server = BackendServer()

    override fun before() {
        AppContext.init(RuntimeEnvironment.getApplication())
        server.start(0)
        TestApp.useBackend(server)
    }

    override fun after() = server.stop()
}
