/*
 * Once a PDF path is ready, builds an ACTION_SEND intent with the file as the stream attachment,
 * the stored personal email as recipient, and localized subject and body text. If preferences
 * switch a sharing channel on and name a default one, the intent is pointed at the matching
 * installed activity and started directly. Otherwise a chooser is shown. Both routes use request
 * code 100.
 */
package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import at.zenvebex.mobilescanner.pdf.PdfPathCallback;

import java.io.File;
import java.util.List;

class EmailFileCallback implements PdfPathCallback {
    final PDFFileDetailActivity activity;

    EmailFileCallback(PDFFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPdfPathReady(String path) {
        // A null path means no PDF was produced, so nothing is sent.
        if (path != null) {
            Intent i = new Intent(Intent.ACTION_SEND);
            Uri uri = Uri.fromFile(new File(path));
            // With no stored address, the recipient array holds a single empty string.
            i.putExtra(Intent.EXTRA_EMAIL,  new String[]{ activity.preferences.getString("pref_personal_email", "") });
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject));
            i.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.email_content));
            // The activity query below matches against this text/plain type, not a PDF type.
            i.setType("text/plain");

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

            String shareChannel = preferences.getString("pref_sharing_channel", "off");
            String defaultChannel = preferences.getString("pref_default_channel", "");

            // pref_sharing_channel defaults to "off", so the chooser branch runs when nothing is
            // stored.
            if (shareChannel.equals("on") && !defaultChannel.equals("")) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(i,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    // Matches on the activity class name stored in pref_default_channel, and the
                    // first match makes the intent explicit. If none matches, the intent stays
                    // implicit but is still started without a chooser.
                    for (ResolveInfo info : availableActivities) {
                        if (info.activityInfo != null && info.activityInfo.name != null && info.activityInfo.name.equals(defaultChannel)) {
                            i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            break;
                        }
                    }
                }
                activity.startActivityForResult(i, 100);
            } else {
                activity.startActivityForResult(Intent.createChooser(i, activity.getString(R.string.send_pdf_using)), 100);
            }
        }
    }
}
