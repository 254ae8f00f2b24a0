// Stand-in for the device's push token, which Firebase Cloud Messaging gets from Google's push
// service, which this machine lacks: a Robolectric shadow of FirebaseMessaging.getToken that answers
// with this install's own token, made once at random and kept in the install's data, as a device's
// token is. It delivers no pushes.
package stubdevice;

import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FirebaseMessaging.class, isInAndroidSdk = false)
public class PushTokenStandIn {
    @Implementation
    public Task<String> getToken() {
        SharedPreferences install = RuntimeEnvironment.getApplication().getSharedPreferences("push_token_stand_in", 0);
        String token = install.getString("token", null);
        if (token == null) {
            token = "device-" + UUID.randomUUID();
            install.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
