package br.com.quarovel.evotrack.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.quarovel.evotrack.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenActivityTest {

    @Test
    public void storedTokenWithoutSavedLoginOpensLogin() {
        TestSupport.prefs().setToken("device-token");

        LaunchScreenActivity activity = Robolectric.setupActivity(LaunchScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
