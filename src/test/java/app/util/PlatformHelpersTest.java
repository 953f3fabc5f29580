/*
 * Robolectric tests for AppUtils helpers: a check that combines a permission with its app op, a
 * translation animator used with a leanback transition, and debug logging gated by tag. JUnit
 * builds a new instance for each test, so each test gets a fresh View with its TransitionValues
 * and the process uid. move wraps createTranslationAnimator with a linear interpolator. check sets
 * the READ_CONTACTS op mode for a uid and reruns the check. assertAt compares the view's
 * translation exactly.
 */
package app.util;

import static android.Manifest.permission.READ_CONTACTS;
import static android.app.AppOpsManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.*;
import android.os.Process;
import android.transition.TransitionValues;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import androidx.leanback.transition.FadeAndShortSlide;
import com.rushos.tv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {
    final Application app = RuntimeEnvironment.getApplication();
    final View v = new View(app);
    final TransitionValues values = new TransitionValues(v);
    final int me = Process.myUid();

    ObjectAnimator move(int posX, int posY, float sx, float sy, float ex, float ey) {
        return AppUtils.createTranslationAnimator(v, values, posX, posY, sx, sy, ex, ey,
                new LinearInterpolator(), new FadeAndShortSlide());
    }

    int check(int uid, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(OPSTR_READ_CONTACTS, uid, app.getPackageName(), mode);
        return AppUtils.checkPermissionOp(app, READ_CONTACTS);
    }

    void assertAt(float x, float y) {
        assertEquals(x, v.getTranslationX(), 0);
        assertEquals(y, v.getTranslationY(), 0);
    }

    @Test
    public void permissionOpGrantedThenOpDeniedThenPermissionDenied() {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // The result codes are 0 for granted, -2 for an op that is not allowed and -1 for a denied
        // permission. Revoking the permission gives -1 even while the op stays ignored, so the
        // permission is checked first.
        assertEquals(0, AppUtils.checkPermissionOp(app, READ_CONTACTS));
        assertEquals(-2, check(me, MODE_IGNORED));
        shadowOf(app).denyPermissions(READ_CONTACTS);
        assertEquals(-1, AppUtils.checkPermissionOp(app, READ_CONTACTS));
    }

    @Test
    public void opMustBeAllowedForBinderCallerAndForOwnUid() {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // With a binder calling uid other than this process's uid, the op is checked for both
        // uids, and ignoring it for either one yields -2.
        ShadowBinder.setCallingUid(me + 1);
        assertEquals(-2, check(me + 1, MODE_IGNORED));
        // This allows the op for the caller again, so that the next assertion isolates this
        // process's own uid.
        check(me + 1, MODE_ALLOWED);
        assertEquals(-2, check(me, MODE_IGNORED));
    }

    @Test
    public void animatorMovesViewFromStartToEnd() {
        // The arguments are position x and y, start x and y, and end x and y. Building the
        // animator already places the view at the start translation.
        ObjectAnimator a = move(0, 0, -30, 10, 100, 50);
        assertAt(-30, 10);
        a.setDuration(100);
        a.start();
        ShadowLooper.idleMainLooper();
        assertAt(100, 50);
    }

    @Test
    public void noMovementGivesNull() {
        // Start and end are equal, so there is nothing to animate and null comes back.
        assertNull(move(0, 0, 7, 7, 7, 7));
    }

    @Test
    public void taggedPositionIsTheStartAndIsTakenOnce() {
        v.setTranslationX(5);
        v.setTranslationY(7);
        // The tag {120, 300} at position (100, 200) with translation (5, 7) gives a start of 120 -
        // 100 + 5 = 25 and 300 - 200 + 7 = 107.
        v.setTag(R.id.transitionPosition, new int[] {120, 300});
        assertNotNull(move(100, 200, 0, 0, 500, 500));
        assertAt(25, 107);
        assertNull(v.getTag(R.id.transitionPosition));
    }

    @Test
    public void cancelledMotionLeavesScreenPositionAndNextResumesThere() {
        ObjectAnimator a = move(10, 20, 0, 0, 100, 200);
        a.setDuration(100);
        a.start();
        // Halfway along a linear path from (0, 0) to (100, 200), the translation is (50, 100).
        // Adding the position (10, 20) gives the stored screen position {60, 120}.
        a.setCurrentPlayTime(50);
        a.cancel();
        assertArrayEquals(new int[] {60, 120}, (int[]) v.getTag(R.id.transitionPosition));
        v.setTranslationX(0); // its terminal translation, as after the transition
        v.setTranslationY(0);
        // The next motion reads the tag back: 60 - 10 + 0 = 50 and 120 - 20 + 0 = 100, so it
        // resumes where the cancel left the view.
        move(10, 20, 0, 0, 100, 200);
        assertAt(50, 100);
    }

    @Test
    public void debugLineIsLoggedOnlyForLoggableTag() {
        // Messages go to the tag with "TRuntime." in front, and are formatted and logged only when
        // that tag is loggable at DEBUG.
        AppUtils.logDebug("Quiet", "x=%s", 1);
        assertTrue(ShadowLog.getLogsForTag("TRuntime.Quiet").isEmpty());
        ShadowLog.setLoggable("TRuntime.Loud", Log.DEBUG);
        AppUtils.logDebug("Loud", "x=%s", 1);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("TRuntime.Loud").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("x=1", item.msg);
    }
}
