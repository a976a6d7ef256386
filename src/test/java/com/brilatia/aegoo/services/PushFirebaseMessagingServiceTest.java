/*
 * Exercises PushFirebaseMessagingService the way the system delivers data messages. push builds an
 * intent for the messaging action, resolves the service the manifest declares and starts it with
 * the message fields as extras. shown polls the shadow NotificationManager until a notification
 * with the wanted text appears. tap sends that notification's content intent, checks that
 * FrameActivity opens, builds it and returns the activity it starts. Each test runs with user 1
 * signed in against a fresh TestServer; afterwards the static push action and the
 * LocalBroadcastManager singleton are reset, because both outlive the per-test application.
 */
package com.brilatia.aegoo.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.activity.ContainerFragmentActivity;
import com.brilatia.aegoo.main.activity.FrameActivity;
import com.brilatia.aegoo.person.activity.MessageActivity;
import com.brilatia.aegoo.person.activity.SettingsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.devicestats.AppNavigator;
import d.g.c.a.AppDetail;
import server.ApiServer;
import server.TestServer;

/** Push data messages, handed over as the system does, become notifications whose tap opens their page. */
@RunWith(RobolectricTestRunner.class)
public class PushFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void signedIn() throws Exception {
        server = TestServer.start();
        AppDetail info = new AppDetail();
        info.userId = "1";
        info.username = "ada";
        info.nickName = "ada";
        // Every test runs with user 1 signed in through TestServer, using this profile.
        TestServer.signIn(server, "1", info);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
        // pushAction is static and so outlives the test; it is put back to PushServiceNotification
        // before the next test runs.
        PushFirebaseMessagingService.pushAction = "PushServiceNotification";
        // The message screens opened here registered with it.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void aVotePushIsNotifiedAndItsTapOpensTheLikesTab() throws Exception {
        // Pushes carry their fields as flat key/value extras; fromNickName supplies the name shown
        // in the text.
        push("groupType", "VOTE", "fromNickName", "lin");
        Intent opened = tap(shown("lin liked your comment"));
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        // For a VOTE push the message screen must open on pager page 2.
        assertEquals(2, ((ViewPager) messages.findViewById(R.id.msg_view_pager)).getCurrentItem());
    }

    @Test
    public void aMentionPushReadsAsAMentionAndItsTapOpensTheAtMeTab() throws Exception {
        // USER_AT keeps the sender's name out of the text: the generic mention wording is shown,
        // and the screen must open on page 1.
        push("groupType", "USER_AT", "fromNickName", "lin");
        Intent opened = tap(shown("Someone mentioned you in a comment"));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.msg_view_pager)).getCurrentItem());
    }

    @Test
    public void anAdminPushTapOpensTheNotificationsTab() throws Exception {
        // For ADMIN_MESSAGE the toNickName field is the text shown, and the screen must open on
        // page 3.
        push("groupType", "ADMIN_MESSAGE", "toNickName", "Please read the new rules");
        Intent opened = tap(shown("Please read the new rules"));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        assertEquals(3, ((ViewPager) messages.findViewById(R.id.msg_view_pager)).getCurrentItem());
    }

    @Test
    public void checkUpdateNotifiesTheNewerVersion() throws Exception {
        // notifyCmds is a JSON string whose cmds array lists commands; a CHECK_UPDATE action must
        // yield a notification titled with new_version_available that names the newer version.
        push("notifyCmds", "{\"cmds\": [{\"event\": \"update\", \"action\": \"CHECK_UPDATE\"}]}");
        Notification notification = shown("Version 1.1 is available");
        assertEquals(app.getString(R.string.new_version_available), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aCommandShowsThePushMessageOfCmsNotify() throws Exception {
        // An event with no action, identified by id p1, must show the title and text of the
        // matching push message from the server's CMS notify data.
        push("notifyCmds", "{\"cmds\": [{\"event\": \"chess_week\", \"id\": \"p1\"}]}");
        Notification notification = shown("New puzzles every day in Open Chess.");
        assertEquals("Chess week", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theReplyAndVoteSwitchesSilenceTheirPushes() throws Exception {
        // A bare Activity serves as the caller, since openSettings only starts SettingsActivity
        // and the test builds that screen from the started intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSettings(caller);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        // The settings list is the first child of the content view; its children 0 and 1 are taken
        // to be the reply and vote switches.
        ViewGroup list = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        SwitchCompat reply = (SwitchCompat) list.getChildAt(0);
        SwitchCompat vote = (SwitchCompat) list.getChildAt(1);

        // Round one switches reply off, then sends a REPLY and a VOTE push. Waiting for the later
        // VOTE notification gives the earlier REPLY push time to be handled and dropped.
        reply.performClick();
        push("groupType", "REPLY", "fromNickName", "lin");
        push("groupType", "VOTE", "fromNickName", "lin");
        shown("lin liked your comment");
        // Round two flips both switches: reply back on, vote off. Of the four pushes only the
        // first VOTE and the last REPLY post notifications, so exactly 2 are present.
        reply.performClick();
        vote.performClick();
        push("groupType", "VOTE", "fromNickName", "lin");
        push("groupType", "REPLY", "fromNickName", "lin");
        shown("lin replied to your comment");
        assertEquals(2, all().size());
    }

    @Test
    public void eachGroupTypeHasItsTextAndItsTapTarget() throws Exception {
        // Each row holds a group type, the text its notification must show (also sent as
        // toNickName), and the activity its tap must open; for USER_AT the expected text is the
        // replyFail string rather than the one sent.
        String[][] cases = {
                {"USER_FOLLOW", "lin followed you", ContainerFragmentActivity.class.getName()},
                {"REPLY", "lin replied to your comment", MessageActivity.class.getName()},
                {"USER_AT", app.getString(R.string.replyFail), MessageActivity.class.getName()},
                {"INNER_MESSAGE", "Your post was featured", MessageActivity.class.getName()},
                {"ADMIN_MESSAGE", "Please read the new rules", MessageActivity.class.getName()},
        };
        // The UNKNOWN push comes first and must post nothing: the final count is checked against
        // cases.length, which is 5, with one notification per row.
        push("groupType", "UNKNOWN", "fromNickName", "lin");
        for (int i = 0; i < cases.length; i++) {
            push("groupType", cases[i][0], "fromNickName", "lin", "toNickName", cases[i][1]);
            Intent opened = tap(shown(cases[i][1]));
            assertEquals(cases[i][0], cases[i][2], opened.getComponent().getClassName());
            if (cases[i][2].equals(MessageActivity.class.getName())) {
                // Targets in MessageActivity must also receive the group type under the extra key
                // named by person_message_activity_group_type.
                assertEquals(cases[i][0], opened.getStringExtra(app.getString(R.string.person_message_activity_group_type)));
            }
        }
        assertEquals(cases.length, all().size());
    }

    /** Hands data to the service that the manifest declares for the messaging action, as the system does. */
    private void push(String... data) throws Exception {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(app.getPackageName());
        // data alternates key and value; an odd count would read past the end of the array and
        // throw.
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        // Resolving through the package manager uses the manifest's declaration, so the test
        // follows whichever service class is registered for the action.
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
    }

    private List<Notification> all() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The notification showing text, once it is posted. */
    private Notification shown(String text) throws InterruptedException {
        // Polls up to 100 times, sleeping 30 ms and draining the main looper each round, so it
        // waits about 3 s of real time before giving up. String.valueOf turns a missing text into
        // the string null, which simply fails to match.
        for (int i = 0; i < 100; i++) {
            for (Notification n : all()) {
                if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
            }
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no notification shows " + text);
    }

    /** Taps the notification: its broadcast reaches NotificationEvent, whose page opens what the push points at. */
    private Intent tap(Notification notification) throws Exception {
        // send() fires the stored broadcast; idling the main looper lets the receiver run and
        // start its page.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        // Every tap must first land on FrameActivity. Building it runs its startup, and the
        // activity it then starts is the real target returned to the caller.
        assertEquals(FrameActivity.class.getName(), page.getComponent().getClassName());
        Activity frame = Robolectric.buildActivity(FrameActivity.class, page).setup().get();
        return shadowOf(frame).getNextStartedActivity();
    }
}
