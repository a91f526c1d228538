/*
 * Lists the scanned documents as PDF files and lets the user select them, act on them from a
 * long-press menu, or share, view, print, protect, rename, delete and extend them. The documents
 * list and the adapter's listItems rows describe the same entries; each ScanDocument's selected
 * flag drives the bars that updateSelectionState swaps in. Background tasks do the slow work:
 * listLoadTask on every resume, refreshTask after a change, and pdfTask or exportTask build PDFs
 * before a callback shares, views or prints them. Actions that move to the camera or the detail
 * screen pass the document as the "PDF_DOC" extra and finish this activity.
 */
package at.zenvebex.mobilescanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.zenvebex.mobilescanner.activity.BaseActivity;
import at.zenvebex.mobilescanner.adapter.FileListAdapter;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.pdf.PdfListTask;
import at.zenvebex.mobilescanner.pdf.PdfTask;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PDFFileListActivity extends BaseActivity {

	private View menuBar;
	private View selectedMenuBar;
	private ImageView addButton;
	private View renameButton;

	private View headerBar;
	private View headerBarSelected;
	private View headerContainer;
	private View headerSelectedContainer;
	private View footBar;
	private View footBarSelected;
	private TextView selectedTitleText;
	/**
	 * Started in onResume; a new one is made only when no earlier one is still running, so
	 * resuming twice does not load the list twice.
	 */
	PdfListLoadTask listLoadTask;
	/**
	 * At most one rebuild is kept; refreshDocumentList cancels a running one before starting the
	 * next.
	 */
	private PdfListBuildTask refreshTask;
	private AdView adView;
	private Animation growAnimation;
	/**
	 * Multi-document share task, kept apart from pdfTask, so a multi-file share neither blocks nor
	 * is blocked by a single-file share, view or print.
	 */
	protected PdfListTask exportTask;

	FileListAdapter listAdapter;
	/**
	 * Raw list of HashMap rows handed to the adapter under the keys "title", "create", "number"
	 * and "checked"; onCheckBoxClick also expects a "tag" key holding the row's ScanDocument.
	 */
	List listItems;
	/**
	 * Indexed by the list position in both context-menu methods, so it must keep the same order as
	 * the adapter rows.
	 */
	List<ScanDocument> documents = new ArrayList<ScanDocument>();
	
	private AdapterView.OnItemClickListener itemClickListener = new PdfFileItemClickListener(this);

	/**
	 * cancel(true) may interrupt the running build; a task that is pending or finished is simply
	 * replaced, because execute() can run only once per AsyncTask.
	 */
	final void refreshDocumentList() {
		if (refreshTask != null && 
			refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
			refreshTask.cancel(true);
		}
		refreshTask = new PdfListBuildTask(this);
		refreshTask.execute();
	}
	
	/**
	 * Resets only the flags on documents; the rows' "checked" values and the bars are left alone,
	 * so callers follow it with refreshDocumentList.
	 */
	final void clearSelection() {
		for (ScanDocument document : documents) {
			document.selected = false;
		}
	}

	@Override
	public void acceptClick(View view) {
		if (view != null) {
			clearSelection();
			refreshDocumentList();
		}
	}
	
	/**
	 * With nothing selected, getFirstSelectedDocument returns null and the camera opens without a
	 * document.
	 */
	public void addClick(View view) {
		if (view != null) {
			openCameraWith(getFirstSelectedDocument());
		}
	}

	public void cameraClick(View view) {
		if (view != null) {
			Intent intent = new Intent(this, CameraActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * An empty selection reaches confirmDelete, which shows a toast instead of the dialog.
	 */
	public void deleteClick(View view) {
		if (view != null) {
			confirmDelete(getSelectedDocuments());
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int bundleCode, Intent data) {
		super.onActivityResult(requestcode, bundleCode, data);
	}

	/**
	 * The clicked view carries its ScanDocument as its tag. The flag, the check box and the
	 * adapter row's "checked" value are all updated, so the row keeps the new state when the list
	 * redraws it. Then the selection is recounted; for example, a third selected document gives a
	 * count of 3 and hides the rename button.
	 */
	public void onCheckBoxClick(View view) {
		if (view != null) {
			ScanDocument document = (ScanDocument) view.getTag();
			if (document != null) {
				document.selected = !document.selected;//toggles the boolean (inverts its value)
				CheckBox checkbox = (CheckBox)view.findViewById(R.id.docpdf_check);
				if (checkbox != null) {
					checkbox.setChecked(document.selected);
				}
				// Rows are matched by equals against their "tag"; the loop stops at the first
				// match, and if no row matches, only the document's flag changes.
				for (Object listItem : listItems) {
					HashMap map = (HashMap)listItem;
					if (document.equals(map.get("tag"))) {
						map.put("checked", document.selected);
						break;
					}
				}
			}
			int selectionCount = countSelectedDocuments();
			updateSelectionState(selectionCount);
		}
	}

	/**
	 * The chosen document is wrapped in a one-element list so the list-based actions, delete and
	 * share, serve both the menu and the selection bar. A position outside documents leaves the
	 * result false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (menuInfo != null) {
			ScanDocument document = 
				documents.size() > menuInfo.position ? 
					documents.get(menuInfo.position) : null;
			if (document != null) {
				List<ScanDocument> selected = new ArrayList<ScanDocument>();
				selected.add(document);
				switch (item.getItemId()) {
				case R.id.menu_docspdf_delete:
					confirmDelete(selected);
					result = true;
					break;
				case R.id.menu_docspdf_add:
					openCameraWith(document);
					result = true;
					break;
				case R.id.menu_docspdf_edit:
					editDocument(document);
					result = true;
					break;
				case R.id.menu_docspdf_send:
					shareDocuments(selected);
					result = true;
					break;
				case R.id.menu_docspdf_print:
					printDocument(document);
					result = true;
					break;
				case R.id.menu_docspdf_protect:
					showProtectDialog(document);
					result = true;
					break;
				case R.id.menu_docspdf_protect_remove:
					clearProtection(document);
					result = true;
					break;
				case R.id.menu_docspdf_view:
					viewDocument(document);
					result = true;
					break;
				case R.id.menu_docspdf_rename:
					showRenameDialog(document);
					result = true;
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Initialize the document view and look of the app.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_list);
		
		TextView titleText = (TextView)findViewById(R.id.titleHeaderText);
		titleText.setText(getString(R.string.archive));
		
		ListView gridview = (ListView) findViewById(R.id.docpdf_gridview);

		listItems = new ArrayList();
		// The keys map in order onto the views: title to docText, create to dateCreated, number to
		// doc_pageNumber, and checked to docpdf_check.
		listAdapter = new FileListAdapter(this, listItems, R.layout.docpdf_item, 
			new String[] { "title", "create", "number", "checked" }, 
			new int[] { R.id.docText, R.id.dateCreated, R.id.doc_pageNumber, R.id.docpdf_check });

		gridview.setAdapter(listAdapter);
		gridview.setOnItemClickListener(itemClickListener);
		// Registers this activity for long presses, so onCreateContextMenu builds the menu and
		// onContextItemSelected handles the choice.
		gridview.setOnCreateContextMenuListener(this);

		// One animation is shared by both transitions in updateSelectionState.
		growAnimation = AnimationUtils.loadAnimation(this, R.anim.growup);
		
		menuBar = findViewById(R.id.docpdf_menubar);
		selectedMenuBar = findViewById(R.id.docpdf_menubar_selected);
		headerBar = findViewById(R.id.docpdf_header);
		headerBarSelected = findViewById(R.id.docpdf_header_selected);
		footBar = findViewById(R.id.docpdf_foot_layout);
		footBarSelected = findViewById(R.id.docpdf_foot_layout_selected);
		headerContainer = findViewById(R.id.header_contaner_layout);
		headerSelectedContainer = findViewById(R.id.header_selected_contaner_layout);
		renameButton = findViewById(R.id.bt_docs_rename);
		addButton = (ImageView) findViewById(R.id.bt_docs_add);
		selectedTitleText = (TextView)findViewById(R.id.docTitleHeaderSelected);

		// Create an ad.
		adView = new AdView(this, AdSize.BANNER, getString(R.string.adUnitId));

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		LinearLayout layout = (LinearLayout) findViewById(R.id.docpdfad);
		// The banner is attached only if the layout has its container.
		if (layout != null) {
			layout.addView(adView);
		}
		adView.loadAd(adRequest);
	}

	@Override
	/**
	 * Populate and display the context menus.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.docspdf_menu, menu);
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ScanDocument document = 
			documents.size() > adapterMenuInfo.position ? 
				documents.get(adapterMenuInfo.position) : null;
		if (document != null) {
			if (menu != null) {
				// The remove-protection entry is shown only for documents where isLocked() is
				// true.
				if (document.isLocked()) {
					menu.findItem(R.id.menu_docspdf_protect_remove).setVisible(true);
				} else {
					menu.findItem(R.id.menu_docspdf_protect_remove).setVisible(false);
				}
				menu.setHeaderTitle(document.getName() + ".pdf");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
	}
	
	@Override
	/**
	 * Back returns to the camera.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			startActivity(new Intent(this, CameraActivity.class));
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	/**
	 * Apply the preferences, reset the adapter and start
	 * loading the document list unless it is already loading.
	 */
	protected void onResume() {
		DisplayUtils.applyPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		listAdapter.clearCache();
		
		// Pending or finished tasks are replaced as well, since an AsyncTask cannot be executed
		// twice.
		if (listLoadTask == null || listLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
			listLoadTask = new PdfListLoadTask(this);
			listLoadTask.execute();
		}
		
		super.onResume();
	}

	/**
	 * Does nothing when no document is selected.
	 */
	public void renameClick(View view) {
		if (view != null) {
			ScanDocument document = getFirstSelectedDocument();
			if (document != null) {
				showRenameDialog(document);
			}
		}
	}

	/**
	 * The selection is cleared at once, while the share goes on in the background with the list
	 * already collected.
	 */
	public void shareClick(View view) {
		if (view != null) {
			List<ScanDocument> selected = getSelectedDocuments();
			if (selected.size() > 0 ) {
				shareDocuments(selected);
				clearSelection();
				refreshDocumentList();
			} else {
				Toast.makeText(
					this, 
					getString(R.string.please_select_pdf_to_send), 
					Toast.LENGTH_SHORT
				).show();
			}
		}
	}

	/**
	 * The visibility checks make each bar swap and its animation happen only on the change between
	 * zero and non-zero; the title text is set on every call. With a count of 1, rename is shown
	 * and the add button gets the camera-add icon; with 2 or more, rename is hidden and the plain
	 * camera icon is used.
	 */
	final void updateSelectionState(int selectedCount) {
		if (selectedCount > 0) {
			if (headerBar.getVisibility() != View.GONE) {
				headerBar.setVisibility(View.GONE);
				headerBarSelected.setVisibility(View.VISIBLE);
				menuBar.setVisibility(View.GONE);
				selectedMenuBar.setVisibility(View.VISIBLE);
				headerSelectedContainer.startAnimation(growAnimation);
				footBarSelected.startAnimation(growAnimation);
			}
			selectedTitleText.setText(
				selectedCount + " " + getString(R.string.selected)
			);
			if (selectedCount == 1) {
				renameButton.setVisibility(View.VISIBLE);
				addButton.setImageResource(R.drawable.ic_camera_add);
			} else {
				renameButton.setVisibility(View.GONE);
				addButton.setImageResource(R.drawable.ic_camera);
			}
		} else {
			if (headerBarSelected.getVisibility() != View.GONE) {
				headerBarSelected.setVisibility(View.GONE);
				headerBar.setVisibility(View.VISIBLE);
				selectedMenuBar.setVisibility(View.GONE);
				menuBar.setVisibility(View.VISIBLE);
				headerContainer.startAnimation(growAnimation);
				footBar.startAnimation(growAnimation);
			}
		}
	}

	/**
	 * Finishes before starting the camera; the document rides along as "PDF_DOC" only when not
	 * null, otherwise the camera opens plain.
	 */
	private void openCameraWith(ScanDocument document) {
		finish();
		Intent intent = new Intent(this, CameraActivity.class);
		if (document != null) {
			intent.putExtra("PDF_DOC", document);
		}
		startActivity(intent);
	}

	/**
	 * Build and display an alert dialog for confirmation of the delete action.
	 * Show a confirm message when deleting a PDF file.
	 * @param list the documents to delete
	 */
	private void confirmDelete(List<ScanDocument> list) {
		// The deletion itself happens in DeleteConfirmListener, which receives this same list when
		// the user confirms.
		if (list.size() > 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.delete));
			alertDialog.setMessage(getString(R.string.are_you_want_to_delete));
			alertDialog.setNegativeButton(
				getString(R.string.cancel), 
				new CancelDialogListener(this)
			);
			alertDialog.setPositiveButton(
				getString(R.string.ok), 
				new DeleteConfirmListener(this, list)
			);
			alertDialog.show();
		} else {
			Toast.makeText(
				this, 
				getString(R.string.please_select_pdf_to_delete), 
				Toast.LENGTH_SHORT
			).show();
		}
	}

	/**
	 * Clearing both passwords and saving through the database removes the
	 * protection. The selection is then reset and the list rebuilt to show the new state.
	 */
	private void clearProtection(ScanDocument document) {
		document.setOwnerPassword(null);
		document.setUserPassword(null);
		database.updateDocumentInfo(document);
		clearSelection();
		refreshDocumentList();
	}

	/**
	 * One document is sent with ACTION_SEND, two or more with ACTION_SEND_MULTIPLE. The intent is
	 * filled here, and the task callbacks finish it once the PDFs exist.
	 */
	private void shareDocuments(List<ScanDocument> selected) {
		Intent sendIntent = null;
		if (selected.size() == 1) {
			sendIntent = new Intent(Intent.ACTION_SEND);
		} else {
			sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		}
		// Recipient comes from "pref_personal_email"; with no such preference the array holds one
		// empty string.
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { preferences.getString("pref_personal_email", "") });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_content));
		sendIntent.setType("text/plain");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String shareChannel = prefs.getString("pref_sharing_channel", "off");
		String defaultChannel = prefs.getString("pref_default_channel", "");
		PackageManager packageManager = getPackageManager();
		// The chooser is skipped only when "pref_sharing_channel" is "on" and a default channel is
		// set. If no resolved activity has that exact class name, the intent stays implicit. The
		// share callbacks below start it once the PDFs exist.
		if (shareChannel.equals("on") && !defaultChannel.equals("") && packageManager != null) {
			// Activities are queried with the intent as built so far, with type text/plain, so
			// only handlers of that action and type are compared with the default channel.
			List<ResolveInfo> resolved = 
				packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo info : resolved) {
				if (info.activityInfo != null) {
					if (info.activityInfo.name != null) {
						if (info.activityInfo.name.equals(defaultChannel)) {
							sendIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
							break;
						}
					}
				}
				
			}
		}
		
		
		// A single-document share is skipped while another pdfTask is running. viewDocument,
		// by contrast, cancels the running task.
		if (selected.size() == 1) {
			if (pdfTask == null || pdfTask.getStatus() != AsyncTask.Status.RUNNING) {
				pdfTask = new PdfTask(this, selected.get(0), new SingleFileShareCallback(this, sendIntent, shareChannel, defaultChannel, packageManager));
				pdfTask.execute();
			}
		} else {
			// A multi-document share is skipped while another export runs; for example, a second
			// share tapped during a running export has no effect.
			if (exportTask == null || exportTask.getStatus() != AsyncTask.Status.RUNNING) {
				exportTask = new PdfListTask(this, selected, new MultiFileShareCallback(this, sendIntent, shareChannel, defaultChannel, packageManager));
				exportTask.execute();
			}
		}
	}

	/**
	 * The dialog's buttons live in the inflated layout rather than on the builder. They receive
	 * the created dialog, so their listeners decide when it closes.
	 */
	private void showProtectDialog(final ScanDocument document) {
		// create a dialog and inflate the view from an xml layout
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View protectDialogView = layoutInflater.inflate(R.layout.protected_dialog, null);
		alertDialog.setView(protectDialogView);
		alertDialog.setTitle(getString(R.string.pdf_protect));

		if (protectDialogView != null) {
			final CheckBox samePasswordCheckBox = (CheckBox) protectDialogView.findViewById(R.id.protect_same_password_checkbox);
			final EditText userPasswordView = (EditText) protectDialogView.findViewById(R.id.protect_user_password);
			final EditText userPasswordPreView = (EditText) protectDialogView.findViewById(R.id.protect_user_password_pre);
			final EditText ownerPasswordView = (EditText) protectDialogView.findViewById(R.id.protect_owner_password);
			final EditText ownerPasswordPreView = (EditText) protectDialogView.findViewById(R.id.protect_owner_password_pre);
			alertDialog.setCancelable(true);
			
			// The dialog is created before the listeners are attached, because the cancel and
			// protect listeners need a reference to it.
			final AlertDialog dialog = alertDialog.create();
			samePasswordCheckBox.setOnCheckedChangeListener(new FieldVisibilityListener(this, ownerPasswordView, ownerPasswordPreView));
			
			// One listener instance is shared by all four password fields.
			final EditorErrorClearListener clearListener = new EditorErrorClearListener(this);
			userPasswordView.setOnEditorActionListener(clearListener);
			userPasswordPreView.setOnEditorActionListener(clearListener);
			ownerPasswordView.setOnEditorActionListener(clearListener);
			ownerPasswordPreView.setOnEditorActionListener(clearListener);
			
			View cancelButton = protectDialogView.findViewById(R.id.protect_cancel_button);
			cancelButton.setOnClickListener(new PdfListCancelListener(this, dialog));
			
			View protectButton = protectDialogView.findViewById(R.id.protect_ok_button);
			protectButton.setOnClickListener(
				new ProtectPasswordClickListener(
					this, 
					userPasswordView, 
					userPasswordPreView, 
					ownerPasswordView, 
					ownerPasswordPreView, 
					samePasswordCheckBox,
					document,
					dialog
				)
			);
			
			dialog.show();
		}
	}

	private void showRenameDialog(final ScanDocument document) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(document.getName() + ".pdf");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.rename_dialog, null);
		builder.setView(layout);
		builder.setTitle(getString(R.string.rename) + " " + document.getName() + ".pdf");

		// The name before any edit is captured and handed to the save listener next to the
		// document and the layout that holds the edited text.
		final String sourceName = document.getName();
		if (layout != null) {
			EditText et = (EditText) layout.findViewById(R.id.rename_pdfFilename);
			String currentName = document.getName();
			et.setText(currentName);
			// Not cancelable, so only Save or Cancel can close the dialog.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.save,new RenamePdfClickListener(this, layout, sourceName, document));
			builder.setNegativeButton(R.string.cancel, new CancelOnClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

		/**
		 * Returns a new list in the order of documents, empty when nothing is selected.
		 */
		private List<ScanDocument> getSelectedDocuments() {
			List<ScanDocument> selected = new ArrayList<ScanDocument>();
			for (ScanDocument document : documents) {
				if (document.selected) {
					selected.add(document);
				}
			}
			return selected;
	}

	private void viewDocument(ScanDocument document) {
		if (pdfTask != null && 
			pdfTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancel(true) may interrupt the earlier task, so its callback can be skipped.
			pdfTask.cancel(true);
		}
		// Any running pdfTask was cancelled above, so viewing always starts for the document
		// just chosen.
		pdfTask = new PdfTask(this, document, new ViewDocumentCallback(this));
		pdfTask.execute();
	}

	/**
	 * Counted afresh on each call rather than kept in a field, so it cannot drift from the flags.
	 */
	private int countSelectedDocuments() {
		int result = 0;
		for (ScanDocument document : documents) {
			if (document.selected) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Opens the detail screen with the document as "PDF_DOC" and finishes this list.
	 */
	final void editDocument(ScanDocument document) {
		Intent intent = new Intent(this, PDFFileDetailActivity.class);
		intent.putExtra("PDF_DOC", document);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns the first selected document in list order, or null when none is selected.
	 */
	private ScanDocument getFirstSelectedDocument() {
		for (ScanDocument document : documents) {
			if (document.selected) {
				return document;
			}
		}
		return null;
	}

	/**
	 * A print request is ignored while another pdfTask is still running.
	 */
	private void printDocument(ScanDocument doc) {
		if (pdfTask == null || 
			pdfTask.getStatus() != AsyncTask.Status.RUNNING) {
			// The finished PDF is handed to PrintFileCallback.
			pdfTask = new PdfTask(this, doc, new PrintFileCallback(this));
			pdfTask.execute();
		}
	}
}
