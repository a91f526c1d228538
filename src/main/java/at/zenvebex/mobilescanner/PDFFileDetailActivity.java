/*
 * Shows the pages of one scanned document in a list and acts on the pages the user ticks: delete
 * after confirmation, edit in PictureEditorActivity, reorder through a context menu, or share as a
 * PDF built by PdfTask. Pages can also be added from the camera or from a gallery image. The
 * document arrives as the PDF_DOC intent extra, and without it the activity goes straight back to
 * PDFFileListActivity. Selection lives in the selected flag of each ScanPage in pages, is mirrored
 * into the checked key of the adapter rows in pageList, and drives the swap between the normal and
 * the selection header. Each onResume starts a PageReloadTask, and movePages saves new positions
 * to the database before such a reload.
 */
package at.zenvebex.mobilescanner;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.zenvebex.mobilescanner.adapter.PageListAdapter;
import at.zenvebex.mobilescanner.activity.BaseActivity;
import at.zenvebex.mobilescanner.pdf.PdfTask;
import at.zenvebex.mobilescanner.model.ScanDocument;
import at.zenvebex.mobilescanner.model.ScanPage;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PDFFileDetailActivity extends BaseActivity {

    private View header;
    private View headerSelected;
    private View menuBar;
    private View menuBarSelected;
    private View footLayout;
    private View footLayoutSelected;
    private View headerContainer;
    private View headerSelectedContainer;
    private TextView selectedTitle;

    /**
     * The document being shown; set in onCreate from the PDF_DOC extra and passed on to the
     * camera, the editor, PdfTask and the database calls.
     */
    ScanDocument document;
    /**
     * Rows for PageListAdapter, one HashMap per page; onCheckBoxClick finds a row by its tag entry
     * and writes its checked entry.
     */
    List pageList;
    PageListAdapter pageAdapter;
    /**
     * ScanPage objects whose selected flags feed every selection helper; their list order decides
     * the order returned by getSelectedPages and the index checks in onCreateContextMenu.
     */
    ArrayList pages = new ArrayList();

    private Animation growAnimation;
    private AdapterView.OnItemClickListener itemClickListener = new PdfDetailItemClickListener(this);
    /**
     * At most one PageRowsTask is kept here; reloadPages cancels a running one before replacing
     * it.
     */
    private PageRowsTask pageLoadTask;
    /**
     * Started anew on every onResume, which first cancels one that is still running.
     */
    PageReloadTask refreshTask;

    /**
     * Switches between the normal and the selection header, menu bar and footer. The visibility
     * checks make the swap and its grow animation happen only when the count crosses between zero
     * and non-zero, while the count text is refreshed on every call; going from 2 to 3 selected
     * pages only changes the title to 3 followed by the selected string.
     */
    final void updateSelectionHeader(int selectedItemCount) {
        if (selectedItemCount > 0) {
            if (header.getVisibility() != View.GONE) {
                header.setVisibility(View.GONE);
                headerSelected.setVisibility(View.VISIBLE);

                menuBar.setVisibility(View.GONE);
                menuBarSelected.setVisibility(View.VISIBLE);

                headerSelectedContainer.startAnimation(growAnimation);
                footLayoutSelected.startAnimation(growAnimation);
            }

            selectedTitle.setText(selectedItemCount + " " + getString(R.string.selected));
            return;
        }

        if (headerSelected.getVisibility() != View.GONE) {
            headerSelected.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);

            menuBarSelected.setVisibility(View.GONE);
            menuBar.setVisibility(View.VISIBLE);

            headerContainer.startAnimation(growAnimation);
            footLayout.startAnimation(growAnimation);
        }
    }

    /**
     * Sends the file through ACTION_SEND with the saved personal email as recipient, plus subject
     * and body text. When pref_sharing_channel is on and pref_default_channel names an activity,
     * the intent is started without a chooser; otherwise the user picks an app from the system
     * chooser. Both paths use request code 100.
     */
    final void shareFile(String fileName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(fileName));

        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{preferences.getString("pref_personal_email", "")});
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_content));
        shareIntent.setType("text/plain");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String sendPdf = sharedPrefs.getString("pref_sharing_channel", "off");
        String sendPdfCommandName = sharedPrefs.getString("pref_default_channel", "");
        if (sendPdf.equals("on") && !sendPdfCommandName.equals("")) {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                // The loop looks for the activity named by the saved default channel. If none
                // matches, the intent keeps no explicit class and Android resolves it as usual.
                Iterator iterator = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).iterator();

                while (iterator.hasNext()) {
                    ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                    if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.name != null && resolveInfo.activityInfo.name.equals(sendPdfCommandName)) {
                        shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        break;
                    }
                }
            }
            startActivityForResult(shareIntent, 100);
        } else {
            // Display the native UI dialog
            startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.send_pdf_using)), 100);
        }
    }

    /**
     * Collects the selected pages in the order of pages, so callers can treat the first and last
     * entries as the selected pages with the lowest and highest index in pages.
     */
    private List<ScanPage> getSelectedPages() {
        List<ScanPage> selectedPages = new ArrayList<ScanPage>();

        Iterator iterator = pages.iterator();

        while (iterator.hasNext()) {
            ScanPage page = (ScanPage) iterator.next();

            if (page.selected) {
                selectedPages.add(page);
            }
        }

        return selectedPages;
    }

    /**
     * Counts selected flags; an empty pages list gives 0, which keeps the normal header and blocks
     * the move menu.
     */
    private int countSelectedPages() {
        int selectedPageCount = 0;

        Iterator iterator = pages.iterator();

        while (iterator.hasNext()) {
            if (((ScanPage) iterator.next()).selected) {
                selectedPageCount += 1;
            }
        }

        return selectedPageCount;
    }

    /**
     * Clears only the flags on the ScanPage objects; the adapter rows and the header are not
     * touched here, so the caller follows it with a reload.
     */
    private void clearSelection() {
        Iterator iterator = pages.iterator();

        while (iterator.hasNext()) {
            ScanPage page = (ScanPage) iterator.next();

            page.selected = false;
        }
    }

    /**
     * Opens the file list and finishes this activity so it does not stay below the list on the
     * back stack.
     */
    final void returnToFileList() {
        startActivity(new Intent(this, PDFFileListActivity.class));
        finish();
    }

    /**
     * Cancelling a running task first leaves only the newest PageRowsTask running.
     */
    final void reloadPages() {
        if (pageLoadTask != null && pageLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            pageLoadTask.cancel(true);
        }

        pageLoadTask = new PageRowsTask(this);
        pageLoadTask.execute();
    }

    /**
     * Passes the document and the ids of the chosen pages to the editor under request code 201.
     * The array is sized to the list and i advances with the iterator, so entry i holds the id of
     * the i-th selected page.
     */
    protected void editPages(List selectedPages) {
        Intent intent = new Intent(this, PictureEditorActivity.class);

        long pageIds[] = new long[selectedPages.size()];

        int i = 0;

        for (Iterator iterator = selectedPages.iterator(); iterator.hasNext(); i++) {
            ScanPage page = (ScanPage)iterator.next();

            pageIds[i] = page.getId();
        }

        intent.putExtra("PDF_DOC", document);
        intent.putExtra("PDF_PAGE_IDS", pageIds);
        intent.putExtra("scale", true);
        startActivityForResult(intent, 201);
    }

    // direction: 1 = up, 2 = down, 3 = top, 4 = bottom
    protected void movePages(List selectedPages, int direction) {
        // Flags from an earlier move are cleared so a stale flag does not make the isMoved checks
        // below skip a page. Positions run from 1 to the page count, as the top and bottom cases
        // show.
        Iterator resetIterator = pages.iterator();

        while (resetIterator.hasNext()) {
            ((ScanPage) resetIterator.next()).setMoved(false);
        }

        switch (direction) {
            // Up: every selected page moves one place up, then the first unflagged page at the new
            // position of the first selected page is pushed below the block. With pages 1 to 5 and
            // pages 3 and 4 selected, the selection becomes 2 and 3, and the page found at 2 is
            // set to 2 + 2 = 4. get(0) needs a non-empty selection, which onContextItemSelected
            // checks.
            case 1: {
                Iterator iterator = selectedPages.iterator();

                while (iterator.hasNext()) {
                    ScanPage page = (ScanPage) iterator.next();

                    page.setPosition(page.getPosition() - 1);
                }

                int startPosition = ((ScanPage) selectedPages.get(0)).getPosition();

                Iterator iterator2 = pages.iterator();

                while (iterator2.hasNext()) {
                    ScanPage page = (ScanPage) iterator2.next();

                    if (!page.isMoved() && startPosition == page.getPosition()) {
                        page.setPosition(selectedPages.size() + startPosition);
                        break;
                    }
                }
            }
            break;

            // Top: selected pages take positions 1, 2 and so on in selection order, and first
            // keeps counting for each unflagged page in the order of pages. With five pages and
            // pages 4 and 5 selected, those get 1 and 2 and the remaining pages get 3 to 5.
            case 3: {
                int first = 1;

                for (Iterator iterator = selectedPages.iterator(); iterator.hasNext(); first++) {
                    ScanPage page = (ScanPage) iterator.next();

                    page.setPosition(first);
                }

                Iterator iterator2 = pages.iterator();

                while (iterator2.hasNext()) {
                    ScanPage page = (ScanPage) iterator2.next();

                    if (!page.isMoved()) {
                        page.setPosition(first++);
                    }
                }
            }
            break;

            // Down mirrors up: each selected page moves one place down, and the first unflagged
            // page at the new position of the last selected page is moved above the block. With
            // pages 2 and 3 selected, they become 3 and 4, and the page found at 4 is set to 4 - 2
            // = 2.
            case 2: {
                Iterator iterator = selectedPages.iterator();

                while (iterator.hasNext()) {
                    ScanPage page = (ScanPage) iterator.next();

                    page.setPosition(page.getPosition() + 1);
                }

                int startPosition = ((ScanPage) selectedPages.get(selectedPages.size() - 1)).getPosition();

                Iterator iterator2 = pages.iterator();

                while (iterator2.hasNext()) {
                    ScanPage page = (ScanPage) iterator2.next();

                    if (!page.isMoved() && startPosition == page.getPosition()) {
                        page.setPosition(startPosition - selectedPages.size());
                        break;
                    }
                }
            }
            break;

            // Bottom: the selection fills the last positions, from the page count minus the
            // selection size plus 1 up to the count, and the unflagged pages are then renumbered
            // from 1. With five pages and two selected, those get 4 and 5 and the others 1 to 3.
            case 4: {
                int fixedPageCount = pages.size();
                int first = fixedPageCount - selectedPages.size() + 1;

                for (Iterator iterator = selectedPages.iterator(); iterator.hasNext(); first++) {
                    ScanPage page = (ScanPage) iterator.next();

                    page.setPosition(first);
                }

                Iterator iterator2 = pages.iterator();

                first = 1;

                while (iterator2.hasNext()) {
                    ScanPage page = (ScanPage) iterator2.next();

                    if (!page.isMoved()) {
                        page.setPosition(first++);
                    }
                }
            }
            break;
        }

        // All positions are saved, and onResume is called directly to clear the adapter cache and
        // start a PageReloadTask. A direction outside 1 to 4 changes no position but still saves
        // and reloads.
        database.updatePagePositions(document, pages);
        onResume();
    }

    /**
     * Acts like a first press of Back: the new KeyEvent has a repeat count of 0, so onKeyDown
     * returns to the file list.
     */
    @Override
    public void acceptClick(View view) {
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A null view does nothing; most click handlers here share this check.
     */
    public void addClick(View view) {
        if (view != null) {
            returnToCamera();
        }
    }

    /**
     * Builds a PDF from only the given pages and hands it to EmailFileCallback; a tap while the
     * inherited pdfTask is still running is ignored rather than queued.
     */
    protected void exportPages(List selectedPages) {
        if (pdfTask == null || pdfTask.getStatus() != AsyncTask.Status.RUNNING) {
            pdfTask = new PdfTask(this, document, selectedPages, new EmailFileCallback(this));
            pdfTask.execute();
        }
    }

    /**
     * Asks before deleting; the removal itself is left to DeletePagesListener when OK is pressed,
     * and a null or empty list only shows a hint.
     */
    protected void confirmDelete(List selectedPages) {
        if (selectedPages != null && selectedPages.size() > 0){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.delete));
            alert.setMessage(getString(R.string.are_you_want_to_delete));
            alert.setNegativeButton(getString(R.string.cancel), new DismissClickListener(this));
            alert.setPositiveButton(getString(R.string.ok), new DeletePagesListener(this, selectedPages));
            alert.show();
        } else {
            Toast.makeText(this, getString(R.string.please_select_page_to_delete), Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteClick(View view) {
        if (view != null) {
            confirmDelete(getSelectedPages());
        }
    }

    /**
     * Hands the current document to CameraActivity and closes this list; finish only marks the
     * activity to end, so the code after it still runs.
     */
    protected void returnToCamera(){
        finish();
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("PDF_DOC", document);
        startActivity(intent);
    }

    /**
     * Editing needs at least one selected page; an empty selection shows a hint instead of opening
     * the editor.
     */
    public void editClick(View view) {
        if (view != null) {
            List selectedPages = getSelectedPages();

            if (selectedPages.size() > 0) {
                editPages(selectedPages);
            } else {
                Toast.makeText(this, getString(R.string.please_select_page_to_edit), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same running-task guard as exportPages, but this PdfTask constructor takes no page
     * list, and the result goes to PdfDetailCallback.
     */
    protected void shareAllPages() {
        if (pdfTask == null || pdfTask.getStatus() != AsyncTask.Status.RUNNING) {
            pdfTask = new PdfTask(this, document, new PdfDetailCallback(this));
            pdfTask.execute();
        }
    }

    /**
     * The context menu is registered only while openContextMenu runs, so a long press on the
     * button does not open it; with nothing selected the tap does nothing.
     */
    public void moveClick(View view) {
        Log.e("moveClick", String.valueOf(countSelectedPages()));

        if (countSelectedPages() > 0) {
            registerForContextMenu(view);
            openContextMenu(view);
            unregisterForContextMenu(view);
        }
    }

    /**
     * Handles request 1110 from onPickAnImageClick: the picked image is decoded, saved as a JPEG
     * at quality 90 in the storage directory under a millisecond timestamp name, and added as the
     * new last page. Any exception, including the one thrown when the stream does not decode to a
     * bitmap, ends in the page_not_saved toast. Other request codes only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1110) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            Bitmap returnedBitmap = BitmapFactory.decodeStream(inputStream);
                            String imgPath = DisplayUtils.getStorageDirectory()+ "/" +String.valueOf(System.currentTimeMillis()) + ".jpg";
                            File file = new File(imgPath);
                            FileOutputStream fos = new FileOutputStream(file);
                            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.flush();
                            fos.close();

                            // The full image is written to disk, and a copy scaled to targetWidth
                            // x targetHeight is stored with the page record.
                            Bitmap bitmap = Bitmap.createScaledBitmap(returnedBitmap, targetWidth, targetHeight, false);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                            // The page count is raised and saved before addPage, so the new
                            // page is numbered as the last page; a page that is not stored takes
                            // its count back.
                            document.incrementPageCount();
                            database.updateDocumentInfo(document);
                            if (!database.addPage(document, document.getPageCount(), byteArrayOutputStream.toByteArray() ,imgPath)) {
                                document.decrementPageCount();
                                database.updateDocumentInfo(document);
                                Toast.makeText(this, R.string.page_not_saved, Toast.LENGTH_SHORT).show();
                            }
                            // Streams and bitmaps are released after the page record step, whether
                            // addPage succeeded or not.
                            byteArrayOutputStream.flush();
                            byteArrayOutputStream.close();
                            bitmap.recycle();
                            returnedBitmap.recycle();
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.page_not_saved, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The row view carries its ScanPage as its tag. Besides the flag and the visible checkbox, the
     * matching adapter row's checked entry is updated so the adapter binds the same state when it
     * redraws the row; the header is then matched to the new count.
     */
    public void onCheckBoxClick(View view) {
        if (view != null) {
            ScanPage page = (ScanPage) view.getTag();

            if (page != null) {
                page.selected = !page.selected;

                CheckBox checkBox = (CheckBox)view.findViewById(R.id.docdetail_checkbox);

                if (checkBox != null) {
                    checkBox.setChecked(page.selected);
                }

                Iterator iterator = pageList.iterator();

                while (iterator.hasNext()) {
                    HashMap hashMap = (HashMap)iterator.next();

                    if (page.equals(hashMap.get("tag"))) {
                        hashMap.put("checked", page.selected);
                        break;
                    }
                }
            }

            updateSelectionHeader(countSelectedPages());
        }
    }

    /**
     * Move items are handled only with a selection; with nothing selected, or for any other item,
     * the selection is cleared, the list reloaded, and the item passed to the superclass. The
     * mapping is up 1, down 2, top 3, bottom 4.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        List pages = getSelectedPages();

        boolean retFlag = true;
        int id;

        if (pages.size() <= 0 || ((id = item.getItemId()) != R.id.menu_docsshare_move_down
                && id != R.id.menu_docsshare_move_top
                && id != R.id.menu_docsshare_move_up
                && id != R.id.menu_docsshare_move_bottom)) {
            clearSelection();
            reloadPages();

            retFlag = super.onContextItemSelected(item);
        } else
            switch (id) {
                case R.id.menu_docsshare_move_down:
                    movePages(pages, 2);
                    break;
                case R.id.menu_docsshare_move_top:
                    movePages(pages, 3);
                    break;
                case R.id.menu_docsshare_move_up:
                    movePages(pages, 1);
                    break;

                case R.id.menu_docsshare_move_bottom:
                    movePages(pages, 4);
            }

        return retFlag;
    }

    /**
     * Without a document there is nothing to show, so the method returns before setContentView and
     * the views stay unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("PDF_DOC")) {
            document = (ScanDocument) bundle.get("PDF_DOC");
        }

        if (document == null) {
            returnToFileList();
            return ;
        }

        setContentView(R.layout.activity_pdf_page_list);
        TextView headerTitle = (TextView) findViewById(R.id.titleHeaderText);
        headerTitle.setText(document.getName() + ".pdf");

        if (document.isLocked()) {
            headerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
        }

        // The adapter keys title, create and checked bind to the page title, the info text and the
        // checkbox of each row, in that order.
        pageList = new ArrayList();

        pageAdapter = new PageListAdapter(this, pageList, R.layout.docshare_list_item,
                new String[] { "title", "create", "checked" },
                new int[] { R.id.detail_page_title, R.id.detail_page_infor, R.id.docdetail_checkbox
                });

        ListView listView = (ListView) findViewById(R.id.docshare_list);
        listView.setAdapter(pageAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new PdfDetailScrollListener(this));

        growAnimation = AnimationUtils.loadAnimation(this, R.anim.growup);

        menuBar = findViewById(R.id.docdetail_menubar);
        menuBarSelected = findViewById(R.id.docdetail_menubar_selected);

        header = findViewById(R.id.docdetail_header);
        headerSelected = findViewById(R.id.docdetail_header_selected);

        footLayout = findViewById(R.id.docdetail_foot_layout);
        footLayoutSelected = findViewById(R.id.docdetail_foot_layout_selected);

        headerContainer = findViewById(R.id.header_contaner_layout);
        headerSelectedContainer = findViewById(R.id.header_selected_contaner_layout);

        selectedTitle = (TextView) findViewById(R.id.docTitleHeaderSelected);

    }

    /**
     * Hides moves that would change nothing. The menu stays complete when no page or every page is
     * selected. Indexes come from pages: a selection starting at index 0 hides top and up, and one
     * starting at 1 hides top because up does the same. Likewise a selection ending at the last
     * index hides bottom and down, and one ending one before it hides bottom.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.docsshare_menu, menu);

        List selectedPages = getSelectedPages();
        if (selectedPages.size() <= 0 || selectedPages.size() >= pages.size()) return;

        int firstPageIndex = pages.indexOf(selectedPages.get(0));
        int lastPageIndex = pages.indexOf(selectedPages.get(selectedPages.size() - 1));

        if (menu != null) {
            MenuItem moveTop = menu.findItem(R.id.menu_docsshare_move_top);
            MenuItem moveUp = menu.findItem(R.id.menu_docsshare_move_up);
            MenuItem moveBottom = menu.findItem(R.id.menu_docsshare_move_bottom);
            MenuItem moveDown = menu.findItem(R.id.menu_docsshare_move_down);

            if (firstPageIndex == 0 && moveTop != null && moveUp != null) {
                moveTop.setVisible(false);
                moveUp.setVisible(false);
            }

            if (firstPageIndex == 1 && moveTop != null) {
                moveTop.setVisible(false);
            }

            if (lastPageIndex == pages.size() - 1 && moveBottom != null && moveDown != null) {
                moveBottom.setVisible(false);
                moveDown.setVisible(false);
            }

            if (lastPageIndex == pages.size() - 2 && moveBottom != null) {
                moveBottom.setVisible(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // A repeat count of 0 means only the first event of a held key goes back to the file list.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            returnToFileList();
            result = true;
        } else {
            // Other keys, and repeats of a held Back key, get the default handling.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Lets the user pick from the device image gallery; the result arrives in onActivityResult
     * under code 1110.
     */
    public void onPickAnImageClick(View view){
        if (view != null) {
                startActivityForResult(Intent.createChooser(new Intent(
                        Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        "Select Picture"), 1110);
        }
    }

    /**
     * Clears the adapter cache and replaces any running PageReloadTask, so each resume and each
     * call from movePages starts one fresh reload.
     */
    @Override
    protected void onResume() {
        pageAdapter.clearCache();

        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        refreshTask = new PageReloadTask(this);
        refreshTask.execute();

        super.onResume();
    }

    /**
     * The cache is emptied when the activity stops, and onResume clears it again before reloading.
     */
    @Override
    public void onStop() {
        pageAdapter.clearCache();
        super.onStop();
    }

    /**
     * With pages present, selecting none or all shares the whole document, and a partial selection
     * exports only those pages: with four pages, 0 or 4 ticked shares all, and 2 ticked exports
     * two. An empty document only shows a hint.
     */
    public void shareClick(View view) {
        if (view != null) {
            List selectedPages = getSelectedPages();

            if (pages.size() > 0) {
                if (selectedPages.size() == pages.size() || selectedPages.size() == 0) {
                    shareAllPages();
                } else if (selectedPages.size() > 0) {
                    exportPages(selectedPages);
                }
            } else {
                Toast.makeText(this, getString(R.string.please_select_page_to_send), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
