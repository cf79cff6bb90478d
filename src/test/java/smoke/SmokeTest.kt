package smoke

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun runs() {
        val ctx = RuntimeEnvironment.getApplication()
        println("pkg=" + ctx.packageName + " name=" + ctx.getString(com.facebook.internal.plugin.R.string.app_name) + " " + com.sdk.api.R.string.app_name)
    }
}
