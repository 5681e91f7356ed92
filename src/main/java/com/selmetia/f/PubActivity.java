/*
 * Provides a base activity with the shared pieces: twelve slide drawables indexed by Var.ps, a
 * string lookup, a short toast, two confirm dialogs, a status-bar notification and a blocking HTTP
 * GET for ad configuration. The wallpaper dialog reads Var.ps only when its confirm button is
 * tapped, so it sets whichever slide is current at that moment. getParam turns every network or
 * status failure into the string "error", so callers test for that value rather than catching
 * exceptions.
 */
package com.selmetia.f;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selmetia.f14.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Base activity: the slide list and the dialogs, toasts, notification and ad-config request that
 * Main uses.
 */
public class PubActivity extends Activity {
	/**
	 * Holds indexes 0 to 11 and is read as mThumbIds[Var.ps] with no bounds check, so Var.ps must
	 * stay in that range. The tests show the array being reordered in place, so a position does
	 * not always mean the same drawable.
	 */
	protected Integer[] mThumbIds = { R.drawable.slide0, R.drawable.slide1, R.drawable.slide2,
			R.drawable.slide3, R.drawable.slide4, R.drawable.slide5, R.drawable.slide6,
			R.drawable.slide7, R.drawable.slide8, R.drawable.slide9, R.drawable.slide10,
			R.drawable.slide11 };

	/**
	 * Reads from this activity's resources, so the text follows the device locale.
	 */
	public String getRs(int id) {
		return getResources().getString(id);
	}

	public void Show(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Exit dialog: confirm finishes the activity, cancel only closes the dialog. */
	public void showDialog(Context context) {
		// The dialog window uses the passed context, but its text comes from this activity's
		// resources. Confirm calls finish() on this activity even when the context is another one.
		new AlertDialog.Builder(context).setTitle(getRs(R.string.exit))
				.setPositiveButton(getRs(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(getRs(R.string.cancel), null).show();
	}

	/** Confirm sets the slide at Var.ps as wallpaper; cancel only closes the dialog. */
	public void showDialog(String title, String msg, String confirm, String cancel,
			Context context) {
		// The title, message and button labels are used exactly as given, with no resource lookup.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the raw drawable at click time, so the slide is taken from Var.ps
						// then. Try-with-resources closes the stream whether setWallpaper succeeds
						// or throws.
						try (InputStream in = getResources().openRawResource(mThumbIds[Var.ps])) {
							setWallpaper(in);
						} catch (IOException e) {
							// A failed wallpaper write is only logged, and the user sees no
							// message.
							e.printStackTrace();
						}
					}
				}).setNegativeButton(cancel, null).show();
	}

	public void showNotification(Context context, String text) {
		// Always uses notification id 1, so each call replaces the previous notification instead
		// of adding another. The title is always Var.Title.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.startsmall).setContentTitle(Var.Title)
				.setContentText(text).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(1, notification);
	}

	/**
	 * GETs url + packageName; the reply's body, or "error" when the server can't be reached or
	 * answers other than 200.
	 */
	public String getParam(String url, String packageName) throws ClientProtocolException,
			IOException {
		// Builds a new client on every call. Its registry holds only the http scheme, so an https
		// URL fails with an IOException and returns "error".
		try {
			// Plain HTTP only: the ad-config URLs are http, and the platform's own copy of
			// org.apache.http.conn.ssl lacks what HttpClient's default TLS factory needs.
			HttpClient client = HttpClients.custom().setConnectionManager(
					new BasicHttpClientConnectionManager(RegistryBuilder
							.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.INSTANCE).build()))
					.build();
			HttpResponse response = client.execute(new HttpGet(url + packageName));
			// A non-200 reply's body is never read, so any error text from the server cannot reach
			// the caller.
			if (response.getStatusLine().getStatusCode() != 200)
				return "error";
			// Decodes with the charset the reply names, or ISO-8859-1 when it names none. Nothing
			// is trimmed here, so a trailing newline in the body is kept.
			return EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			// Refused connections, unknown hosts, timeouts and a body that fails to read all end
			// here as well.
			return "error";
		}
	}
}
