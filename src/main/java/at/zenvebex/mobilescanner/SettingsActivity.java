/*
 * Preference screen for camera, sharing, PDF and display settings. onCreate loads the preference
 * XML and the layout, then initPreferences looks up each preference by key, attaches a key
 * listener to the email field, registers this activity for shared-preference changes, and fills
 * three lists at runtime: picture sizes from the static cameraParameters, share targets from apps
 * that accept a text ACTION_SEND, and storage folders under external storage. onResume and
 * onSharedPreferenceChanged keep each summary showing the current value, and they enable the
 * default channel only while the sharing channel is "on". onStop passes the stored preferences to
 * DisplayUtils, and onDestroy unregisters the change listener.
 */
package at.zenvebex.mobilescanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;

import at.zenvebex.mobilescanner.activity.ShareChanelPreference;
import at.zenvebex.mobilescanner.activity.StorageSelectionPreference;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Display current Settings
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static camera parameters read by populateCameraSizes. When this is null, both the reflection
     * path and the string fallback produce nothing, so the picture size list stays empty and that
     * preference is disabled.
     */
    public static Camera.Parameters cameraParameters;

    /**
     * Prefs
     */
    // Camera
    private ListPreference pictureSizePref;
    private ListPreference jpegQualityPref;
    private ListPreference autoRotatePref;
	private ListPreference flashModePref;
	private ListPreference soundModePref;
    // Sharing
    private ListPreference sharingChannelPref;
    /**
     * Enabled and selectable only while sharingChannelPref holds the value "on".
     */
    private ShareChanelPreference defaultChannelPref;
    /**
     * Its entries are folder paths that populateStorages builds at runtime, not entries from the
     * XML.
     */
    private StorageSelectionPreference defaultStoragePref;
    // PDF
    private EditTextPreference pdfTitlePref;
    private EditTextPreference pdfAuthorPref;
    private EditTextPreference personalEmailPref;
    private ListPreference pdfPageSizePref;
    // Other
    private ListPreference detailViewPref;

    /**
     * Check which key was pressed in the edit fields
     */
    private View.OnKeyListener emailKeyListener = new SettingsKeyListener(
            this);

    // ------------------------------------------------------ PREF METHODS
    /**
     * Initialisation
     */
    private void initPreferences() {
        // These keys must match the preference XML, and onSharedPreferenceChanged compares against
        // the same strings.
        pictureSizePref = (ListPreference) findPreference("pref_camera_picturesize_key");
        jpegQualityPref = (ListPreference) findPreference("pref_camera_jpegquality_key");
        autoRotatePref = (ListPreference) findPreference("pref_auto_rotate_key");
        flashModePref = (ListPreference) findPreference("pref_flash_mode");
		soundModePref = (ListPreference) findPreference("pref_sound_mode");
        // sharing
        sharingChannelPref = (ListPreference) findPreference("pref_sharing_channel");
        defaultChannelPref = (ShareChanelPreference) findPreference("pref_default_channel");
        defaultStoragePref = (StorageSelectionPreference) findPreference("pref_default_storage");
        // PDF
        pdfTitlePref = (EditTextPreference) findPreference("pref_pdf_title");
        pdfAuthorPref = (EditTextPreference) findPreference("pref_pdf_author");
        // Personal email address
        personalEmailPref = (EditTextPreference) findPreference("pref_personal_email");
        // Each step is null-checked, so a missing preference or edit field just leaves the key
        // listener unset.
        if (personalEmailPref != null) {
            if (personalEmailPref.getEditText() != null)
                personalEmailPref.getEditText().setOnKeyListener(
                        emailKeyListener);
        }
        pdfPageSizePref = (ListPreference) findPreference("pref_pdf_pagesize_key");
        detailViewPref = (ListPreference) findPreference("pref_detail_view_key");
        // Paired with the unregister call in onDestroy. Without it, summaries would refresh only
        // in onResume.
        if (this.getPreferenceScreen() != null
                && this.getPreferenceScreen().getSharedPreferences() != null)
            this.getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);

        // Picture Size
        populateCameraSizes(
                this.pictureSizePref,
                "picture-size-values",
                R.array.pref_camera_picturesize_entries,
                R.array.pref_camera_picturesize_entryvalues);
        // Share channels
        populateShareChannels(defaultChannelPref);
        // Storages
        populateStorages(defaultStoragePref);
        // Flash
        if (getPackageManager() != null
                && getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH) == false) {
            // A device that reports no camera flash gets a greyed-out flash setting. If there is
            // no package manager, the setting stays enabled.
            this.flashModePref.setEnabled(false);
            this.flashModePref.setSelectable(false);
        }
    }

    /**
     * Draw the title description if an EditTextPreference has other description
     *
     * @param edit the pref
     */
    private void updateEditSummary(EditTextPreference edit) {
        // A null text leaves the previous summary in place rather than clearing it.
        if (edit != null && edit.getText() != null) {
            // Set summary to be the user-description for the selected value
            edit.setSummary(edit.getText());
        }
    }

    /**
     * Draw the summary for the edited field
     *
     * @param list
     */
    private void updateListSummary(ListPreference list) {
        // getEntry gives the label of the current value, so the summary shows the label, for
        // example "High", rather than the stored value string.
        if (list != null) {
            // Set summary to be the user-description for the selected value
            list.setSummary(list.getEntry());
        }
    }

    /**
     * Populate Camera Sizes
     *
     * @param pref      preference to populate
     * @param sizeKey   camera parameter key of the supported sizes
     * @param entryRsc  entry resource
     * @param valuesRsc value resource
     */
    private void populateCameraSizes(ListPreference pref, String sizeKey,
                                     int entryRsc, int valuesRsc) {
        CharSequence[] entries;
        CharSequence[] values;
        // Raw lists. entries and values are appended in pairs, so index i of one always matches
        // index i of the other.
        ArrayList lEntries = new ArrayList();
        ArrayList lValues = new ArrayList();

        // Read the supported picture sizes by reflection
        try {
            // Looked up by reflection. If the method is absent, NoSuchMethodException falls
            // through to the string fallback below.
            Method method = Camera.Parameters.class
                    .getMethod("getSupportedPictureSizes");

            // Invoke execution on the method
            if (method != null) {
                List<Camera.Size> sizes = null;
                try {
                    // Invoking an instance method on a null cameraParameters throws
                    // NullPointerException. The outer multi-catch catches it, and the lists stay
                    // empty.
                    sizes = (List<Camera.Size>) method.invoke(
                            SettingsActivity.cameraParameters);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                if (sizes != null && sizes.size() > 0) {
                    for (Camera.Size p : sizes) {
                        int rWidth = p.width;
                        int rHeight = p.height;
                        // For example, 1600x1200 gives 1.92 and is listed as "1.9M Pixels" with
                        // the value "1600x1200". 1280x720 gives about 0.92 and is skipped.
                        float mPixels = ((float) (rWidth * rHeight) / 1000000);

                        // Show MPixel values
                        if (mPixels >= 1) {// Show only from 1 M-Pixels
                            lValues.add(String.valueOf(rWidth) + "x"
                                    + String.valueOf(rHeight));
                            lEntries.add(new DecimalFormat("#.#").format(mPixels)
                                    + "M Pixels");
                        }
                    }
                }
            }
        } catch (NoSuchMethodException | NullPointerException e) {
            // Leave the sizes empty and use the fallback below
        }

        // Fallback: the sizes listed in the camera parameters
        if (lEntries.size() <= 0 && SettingsActivity.cameraParameters != null) {
            // The value is a comma-separated list of sizes such as "1600x1200,1280x960". If the
            // key is missing, the preference is disabled and the method returns before any entries
            // are set.
            String supported = SettingsActivity.cameraParameters.get(sizeKey);
            if (supported == null) {
                pref.setEnabled(false);
                return;
            }

            StringTokenizer st = new StringTokenizer(supported, ",");
            List<String> supportedSizes = new ArrayList<String>();
            while (st.hasMoreElements()) {
                supportedSizes.add(st.nextToken());
            }

            // The entry and value resource arrays must be the same length and aligned by index,
            // because the loop reads both with the same index.
            String[] localEntries = getResources().getStringArray(
                    entryRsc);
            String[] localEntryValues = getResources().getStringArray(
                    valuesRsc);

            // Only resource sizes that the camera also lists are kept. They appear in resource
            // order, not camera order.
            for (int index = 0; index < localEntryValues.length; index++) {
                if (supportedSizes.indexOf(localEntryValues[index]) != -1) {
                    lEntries.add(localEntries[index]);
                    lValues.add(localEntryValues[index]);
                }
            }
        }

        entries = (CharSequence[]) lEntries.toArray(new CharSequence[lEntries.size()]);
        values = (CharSequence[]) lValues.toArray(new CharSequence[lValues.size()]);

        pref.setEntries(entries);
        pref.setEntryValues(values);

        // If the stored value is not among the new values, the last entry is selected. When there
        // are no entries, setValueIndex(-1) throws. That exception is swallowed, and the check
        // below disables the preference.
        if (pref.findIndexOfValue(pref.getValue()) == -1
                && pref.getEntries() != null) {
            try {
                pref.setValueIndex(pref.getEntries().length - 1);
            } catch (Exception e) {

            }
        }

        // This runs after the selection fix above, so an empty list ends disabled whichever path
        // filled it.
        if (lEntries.size() == 0)
            pref.setEnabled(false);
    }

    /**
     * Populate share channels
     *
     * @param pref
     */
    private void populateShareChannels(ShareChanelPreference pref) {
        CharSequence[] entries;
        CharSequence[] values;
        Drawable[] images;
        ArrayList lEntries = new ArrayList();
        ArrayList lValues = new ArrayList();
        ArrayList lImages = new ArrayList();

        /** Mailing test */
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The subject and text extras do not affect which apps match. The query below is filtered
        // by the action, the text/plain type and MATCH_DEFAULT_ONLY.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.email_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.email_content));
        sendIntent.setType("text/plain");

        final PackageManager packageManager = this.getPackageManager();
        if (packageManager != null) {
            final List<ResolveInfo> activities = packageManager
                    .queryIntentActivities(sendIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            // Label, icon and class name are added together, and only when activityInfo is
            // present, so the three lists stay aligned by index.
            for (final ResolveInfo app : activities) {
                if (app.activityInfo != null) {
                    lEntries.add(app.activityInfo.loadLabel(packageManager));
                    lImages.add(app.activityInfo.loadIcon(packageManager));
                    lValues.add(app.activityInfo.name);
                }
            }
        }

        // Transform lists to arrays
        entries = (CharSequence[]) lEntries.toArray(new CharSequence[lEntries
                .size()]);
        images = (Drawable[]) lImages.toArray(new Drawable[lImages.size()]);
        values = (CharSequence[]) lValues.toArray(new CharSequence[lValues
                .size()]);

        // Set arrays
        pref.setEntries(entries);
        // ShareChanelPreference takes an icon array alongside the usual entries and values.
        pref.setEntryIcons(images);
        pref.setEntryValues(values);

        if (pref.findIndexOfValue(pref.getValue()) == -1
                && pref.getEntries() != null) {
            try {
                // Falls back to the first app when the saved one is no longer installed or was
                // never set. Any exception, for example with no matching apps, is ignored.
                pref.setValueIndex(0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Populate the storage folders
     *
     * @param storagePref
     */
    private void populateStorages(StorageSelectionPreference storagePref) {
        // Default root
        String baseval = Environment.getExternalStorageDirectory().toString();
        // The stored value can be null, empty, the bare name "mobilescanner", or a full folder
        // path.
        String def = storagePref.getValue();

        CharSequence[] entries;
        CharSequence[] values;

        ArrayList lEntries = new ArrayList();
        ArrayList lValues = new ArrayList();

        File root;
        int idx;
        // Set current folder if not root
        if (def != null && ("".equals(def) == false)
                && ("mobilescanner".equals(def) == false)) {
            // For a path, the list shows the siblings of the chosen folder. For example, with base
            // "/sdcard" and def "/sdcard/Docs/Scans", root becomes "/sdcard/Docs", a "..." entry
            // points to "/sdcard", and idx starts at 1.
            File f = new File(def);
            if (f.getAbsolutePath() != null
                    && f.getParent() != null) {
                root = new File(f.getParent());
                // Not the storage root: add an entry for the folder above
                if (root.getAbsolutePath() != null
                        && (!baseval.equals(root.getAbsolutePath()))) {
                    lEntries.add("...");
                    lValues.add(root.getParent());
                    idx = 1;
                } else {
                    // With def "/sdcard/Scans", root is the base itself, so there is no "..."
                    // entry to go up.
                    idx = 0;
                }
            } else {
                // A bare name without a parent folder is listed from the storage root.
                root = new File(baseval);
                idx = 0;
            }
        } else {
            root = new File(baseval);
            idx = 0;
        }

        // Add subfolders
        File[] directories = root.listFiles(new DirectoryFilter(this));
        if (directories != null) {
            for (File d : directories) {
                // The label drops the base prefix, so "/sdcard/Docs/Scans" is shown as
                // "Docs/Scans". The value keeps the full path.
                lEntries.add(d.getAbsolutePath().replace(baseval + "/", ""));
                lValues.add(d.getAbsolutePath());

                // A name match compares only the last path segment with def, so a full-path def
                // matches only through the "mobilescanner" name. A later match overwrites an
                // earlier one.
                if (d.getName().equals("mobilescanner")
                        || (def != null && d.getName().equals(def)))
                    idx = lValues.size() - 1;
            }
        }

        entries = (CharSequence[]) lEntries.toArray(new CharSequence[lEntries
                .size()]);
        values = (CharSequence[]) lValues.toArray(new CharSequence[lValues
                .size()]);

        storagePref.setEntries(entries);
        storagePref.setEntryValues(values);

        // Default value fix
        if (storagePref.findIndexOfValue(def) == -1
                && storagePref.getEntries() != null) {
            try {
                storagePref.setValueIndex(idx);
            } catch (Exception e) {

            }
        }
    }

    /**
     * @param v Back
     */
    public void backClick(View v) {
        // Bound as a click handler. It closes the screen without any extra saving, because
        // preferences are written as they change.
        if (v != null)
            finish();
    }

    // ------------------------------------------------------ ACTIVITY METHODS

    /**
     * On Creation of the window
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The preferences must be loaded before initPreferences, because findPreference looks them
        // up on this screen.
        addPreferencesFromResource(R.layout.camera_preferences);
        setContentView(R.layout.camera_preferences_layout);

        // Remove other stuff
        findViewById(R.id.bt_header_menu).setVisibility(View.GONE);
        // Bind preferences
        initPreferences();
    }

    /**
     * @see android.app.Activity
     */
    @Override
    protected void onResume() {
        // Summaries are refreshed because values may have changed while the screen was not
        // visible.
        super.onResume();
        updateListSummary(pictureSizePref);
        updateListSummary(jpegQualityPref);
        updateListSummary(autoRotatePref);
        updateListSummary(pdfPageSizePref);
        updateListSummary(flashModePref);
		updateListSummary(soundModePref);
        // Sharing power
        updateListSummary(sharingChannelPref);
        updateListSummary(defaultChannelPref);
        updateListSummary(defaultStoragePref);
        updateListSummary(detailViewPref);
        // Text
        updateEditSummary(pdfTitlePref);
        updateEditSummary(pdfAuthorPref);
        updateEditSummary(personalEmailPref);

        // Same rule as in onSharedPreferenceChanged. Any value other than exactly "on" disables
        // the default channel.
        if (sharingChannelPref.getValue().equals("on")) {
            defaultChannelPref.setEnabled(true);
            defaultChannelPref.setSelectable(true);
        } else {
            defaultChannelPref.setEnabled(false);
            defaultChannelPref.setSelectable(false);
        }
    }

    /*
     * @see
     * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
     * (android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Keys not listed here cause no update.
        if (key.equals("pref_camera_picturesize_key")) {
            updateListSummary(pictureSizePref);
        } else if (key.equals("pref_camera_jpegquality_key")) {
            updateListSummary(jpegQualityPref);
        } else if (key.equals("pref_pdf_pagesize_key")) {
            updateListSummary(pdfPageSizePref);
        } else if (key.equals("pref_pdf_title")) {
            updateEditSummary(pdfTitlePref);
        } else if (key.equals("pref_pdf_author")) {
            updateEditSummary(pdfAuthorPref);
        } else if (key.equals("pref_auto_rotate_key")) {
            updateListSummary(autoRotatePref);
        } else if (key.equals("pref_detail_view_key")) {
            updateListSummary(detailViewPref);
        } else if (key.equals("pref_personal_email")) {
            updateEditSummary(personalEmailPref);
        } else if (key.equals("pref_flash_mode")) {
            updateListSummary(flashModePref);
		} else if (key.equals("pref_sound_mode")) {
			updateListSummary(soundModePref);
        } else if (key.equals("pref_default_storage")) {
            updateListSummary(defaultStoragePref);
        } else if (key.equals("pref_sharing_channel")) {
            updateListSummary(sharingChannelPref);

            // Re-evaluated on every change to the switch, so the default channel follows it
            // immediately.
            if (sharingChannelPref.getValue().equals("on")) {
                defaultChannelPref.setEnabled(true);
                defaultChannelPref.setSelectable(true);
            } else {
                defaultChannelPref.setEnabled(false);
                defaultChannelPref.setSelectable(false);
            }
        } else if (key.equals("pref_default_channel")) {
            updateListSummary(defaultChannelPref);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // packageName + "_preferences" is the file that the default shared preferences use, so
        // these are the values edited on this screen.
        SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        DisplayUtils.applyPreferences(prefs);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in initPreferences, so that a destroyed activity no longer
        // receives change callbacks.
        if (this.getPreferenceScreen() != null
                && this.getPreferenceScreen().getSharedPreferences() != null)
            this.getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
