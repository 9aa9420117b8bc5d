/*
 * Robolectric tests that call NotificationHelper.showNotification with push intents built from
 * extra pairs, then read the posted notification back from the shadow NotificationManager by the
 * intent's "gvNotificationId" extra. Before each test, a local HttpServer serves a 40x30 PNG at
 * /image.png and plain text at every other path, so an image URL can load or fail, and the server
 * is stopped after the test. The tests check the big text, big picture and inbox styles, custom
 * banner layouts, ids, sounds and the tap intent, the pushtype 2 popup, and ImageDownloader's
 * scaling.
 */
package com.rentevo.circle.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rentevo.circle.image.ImageDownloader;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationHelperTest {
    private HttpServer server;
    /**
     * The server's URL with a trailing slash, so tests append "image.png" or "missing.png".
     */
    private String base;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void serveImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 40x30 image, so any other size a test reads back was produced by the code
        // under test.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path other than /image.png still answers 200 with a text body, so an image
            // "fails" only when decoding fails, not from the HTTP status.
            byte[] body = exchange.getRequestURI().getPath().equals("/image.png") ? png.toByteArray() : "not an image".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // Delay 0 stops the server at once, so each test starts with a new server and port.
        server.stop(0);
    }

    /**
     * Extras come in key, value pairs: push("a", "1", "b", "2") adds a=1 and b=2, and an odd count
     * throws on extras[i + 1]; sender and msg are always set.
     */
    private Intent push(String... extras) {
        Intent intent = new Intent(context, GvPushActivity.class).putExtra("sender", "Guild").putExtra("msg", "Raid starts now");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private Notification post(Intent intent, RemoteViews contentView) {
        NotificationHelper.getInstance().showNotification(context, intent, contentView);
        // Integer.parseInt throws when the id extra is missing or not a number, so post is used
        // only with numeric ids.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Integer.parseInt(intent.getStringExtra("gvNotificationId")));
    }

    private static String template(Notification notification) {
        // String.valueOf turns a missing template into "null", which the tests compare against to
        // mean no style was applied.
        return String.valueOf(notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void bigTextIsTheDefaultStyleAndFallsBackToTheMessage() {
        // With no viewStyle the style is BigTextStyle, and here its big text is msg even though a
        // bigContentText is given.
        Notification shortText = post(push("gvNotificationId", "11", "bigContentText", "Hi there"), null);
        assertEquals(Notification.BigTextStyle.class.getName(), template(shortText));
        assertEquals("Raid starts now", shortText.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // An unparseable viewStyle still gives big text, this time taken from bigContentText.
        Notification longText = post(push("gvNotificationId", "12", "viewStyle", "bad", "bigContentText", "The raid boss is back"), null);
        assertEquals("The raid boss is back", longText.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void bigPictureComesFromItsUrlOrFallsBackToPlain() {
        // viewStyle "2" asks for a big picture from bigImageUrl; the 40:30 source comes out at
        // 500:256, not its own ratio.
        Notification picture = post(push("gvNotificationId", "21", "viewStyle", "2", "bigImageUrl", base + "image.png"), null);
        Bitmap bitmap = (Bitmap) picture.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The platform may shrink a big picture, keeping the 500x256 proportions.
        assertEquals(500 / 256f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.01f);
        // missing.png answers with text, so decoding fails and the notification is posted with no
        // picture and no style.
        Notification plain = post(push("gvNotificationId", "22", "viewStyle", "2", "bigImageUrl", base + "missing.png"), null);
        assertNull(plain.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("null", template(plain));
    }

    @Test
    public void inboxLinesComeFromJsonOrFallBackToPlain() {
        // The JSON number 7 becomes the line "7".
        Notification inbox = post(push("gvNotificationId", "31", "viewStyle", "4", "bigInboxJson", "[\"Gold +5\", 7]"), null);
        CharSequence[] lines = inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Gold +5", lines[0].toString());
        assertEquals("7", lines[1].toString());
        // Malformed JSON, a non-inbox viewStyle, and an inbox style without JSON all end with no
        // style.
        assertEquals("null", template(post(push("gvNotificationId", "32", "viewStyle", "4", "bigInboxJson", "{oops"), null)));
        assertEquals("null", template(post(push("gvNotificationId", "33", "viewStyle", "1"), null)));
        assertEquals("null", template(post(push("gvNotificationId", "34", "viewStyle", "4"), null)));
    }

    @Test
    public void aCustomLayoutGetsTheBannerOrShowsTheBody() {
        // A platform layout with icon and text1 views serves as the custom content view.
        RemoteViews banner = new RemoteViews(context.getPackageName(), android.R.layout.activity_list_item);
        // The layout ids go in as int extras, which push cannot add because it takes only strings.
        post(push("gvNotificationId", "42", "display_type", "2", "banner_img", base + "image.png").putExtra("bannerLayoutId", android.R.id.icon), banner);
        // Applying the RemoteViews inflates it, so the bitmap the helper set on the icon can be
        // read back; the 40px image arrives 800 wide.
        Bitmap shown = ((BitmapDrawable) ((ImageView) banner.apply(context, new FrameLayout(context)).findViewById(android.R.id.icon)).getDrawable()).getBitmap();
        assertEquals(800, shown.getWidth());

        RemoteViews noBanner = new RemoteViews(context.getPackageName(), android.R.layout.activity_list_item);
        post(push("gvNotificationId", "43", "display_type", "2", "banner_img", base + "missing.png")
                .putExtra("bannerLayoutId", android.R.id.icon).putExtra("messageBodylayoutId", android.R.id.text1), noBanner);
        View applied = noBanner.apply(context, new FrameLayout(context));
        // When the banner fails to load, the banner view is hidden and the message body view is
        // shown instead.
        assertEquals(View.GONE, applied.findViewById(android.R.id.icon).getVisibility());
        assertEquals(View.VISIBLE, applied.findViewById(android.R.id.text1).getVisibility());
    }

    @Test
    public void idsSoundsAndTheTapFollowTheExtras() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification named = post(push("gvNotificationId", "55", "soundUri", "content://media/sound/7"), null);
        assertEquals("content://media/sound/7", named.sound.toString());
        assertTrue((named.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(GvPushActivity.class.getName(), shadowOf(named.contentIntent).getSavedIntent().getComponent().getClassName());

        // These calls skip post because their ids cannot be parsed.
        NotificationHelper.getInstance().showNotification(context, push("gvNotificationId", "0"), null);
        NotificationHelper.getInstance().showNotification(context, push("gvNotificationId", "x"), null);
        NotificationHelper.getInstance().showNotification(context, push("soundUri", "short"), null);
        int[] ids = new int[3];
        int n = 0;
        // Scans ids below 1000, skipping 55, for the three notifications just posted.
        for (int id = 0; id < 1000 && n < 3; id++) {
            if (id != 55 && shadowOf(manager).getNotification(id) != null) {
                ids[n++] = id;
            }
        }
        // "0", a bad id and no id each take the next counter value: none replaces another.
        assertArrayEquals(new int[] {ids[0], ids[0] + 1, ids[0] + 2}, ids);
        // The counter never gives 0.
        assertFalse(ids[0] == 0);
        Notification last = shadowOf(manager).getNotification(ids[2]);
        // "short" is not used as the sound; the default sound flag is set instead, while the tap
        // intent keeps the raw extra.
        assertTrue((last.defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals("short", shadowOf(last.contentIntent).getSavedIntent().getStringExtra("soundUri"));
        // Each notification's tap intent keeps its own extras, so a later post does not overwrite
        // an earlier one.
        assertEquals("content://media/sound/7", shadowOf(named.contentIntent).getSavedIntent().getStringExtra("soundUri"));
    }

    @Test
    public void pushTypeTwoOpensThePopupThatShowsTheMessageAndCloses() {
        NotificationHelper.getInstance().showNotification(context, push("gvNotificationId", "61", "pushtype", "2"), null);
        Intent popup = shadowOf(context).getNextStartedActivity();
        assertEquals(GvPushActivity.class.getName(), popup.getComponent().getClassName());
        // The helper starts the popup from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        GvPushActivity activity = Robolectric.buildActivity(GvPushActivity.class, popup).setup().get();
        // The popup's layout holds the sender, the message and a close button, in that order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Guild", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("Raid starts now", ((TextView) layout.getChildAt(1)).getText().toString());
        ((Button) layout.getChildAt(2)).performClick();
        assertTrue(activity.isFinishing());

        NotificationHelper.getInstance().showNotification(context, push("gvNotificationId", "62", "pushtype", "1"), null);
        // pushtype "1" posts a notification but starts no activity.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void imagesAreDownloadedAndScaledOrNull() {
        // The 40x30 image is scaled to exactly 20x10, without keeping its ratio.
        Bitmap bitmap = ImageDownloader.getInstance().loadBitmap(base + "image.png", 20, 10);
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        assertTrue(bitmap.isMutable());
        // A null URL, a body that is not an image, and a refused connection all give null rather
        // than throwing.
        assertNull(ImageDownloader.getInstance().loadBitmap(null, 20, 10));
        assertNull(ImageDownloader.getInstance().loadBitmap(base + "text", 20, 10));
        assertNull(ImageDownloader.getInstance().loadBitmap("http://127.0.0.1:1/image.png", 20, 10));
    }
}
