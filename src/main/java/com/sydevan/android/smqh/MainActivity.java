/*
 * Hosts the main screen, keeping one content fragment at a time in R.id.main_container under
 * FRAGMENT_TAG: the magazine list, the notice list, or one notice. It also drives magazine
 * downloads. openMagazine looks up the magazine row and either opens a finished PDF or asks to
 * download it. downloadMagazine inserts a row with an initial status, then starts DownloadService,
 * which each onStart also starts. Back pops the fragment back stack, and when the stack is empty
 * it asks to exit by sending the shutdown broadcast that BaseActivity listens for.
 */
package com.sydevan.android.smqh;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.sydevan.MagazineUtils;
import com.sydevan.android.constants.DownloadStatus;
import com.sydevan.android.constants.HttpService;
import com.sydevan.android.controller.ShutdownBroadcastReceiver;
import com.sydevan.android.domain.BookMarkDTO;
import com.sydevan.android.domain.MNoticeDTO;
import com.sydevan.android.domain.PMgzinfoDTO;
import com.sydevan.android.fragment.NoticeDetailFragment;
import com.sydevan.android.fragment.NoticeListFragment;
import com.sydevan.android.fragment.PublisherMagazineFragment;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;
import com.sydevan.android.smqh.service.DownloadService;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_options_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { 
		// Nothing here restores the icon or title when no unread notice is left.
		if (hasNewNotice()) {
			MenuItem item = menu.findItem(R.id.menu_notice);
			item.setIcon(R.drawable.sound2);
			item.setTitle(R.string.message_new_notice);
		}
		return super.onPrepareOptionsMenu(menu);
	} 
	
	/**
	 * Queries notice rows whose read column equals "0" and reports whether the cursor has at least
	 * one row. The cursor is closed before returning.
	 */
	private boolean hasNewNotice() {
		Cursor c = ProviderUtils.query(this, AlumReaderProvider.NOTICE_URI,  "read = ?",  new String[] {
			"0"
		});
		boolean hasNew = c.moveToFirst();
		c.close();
		
		return hasNew;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the notice item is handled here. Every item still goes on to super, whose return
		// value is what the caller gets.
		switch ( item.getItemId() ) {
			case R.id.menu_notice: {
				showNotices();
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		// On a first start the container is empty, so the magazine list is added. On later starts
		// the fragment the manager kept is left in place.
		if (fragment == null) {
			showMagazines();
		}
		
		// The service is started on every start, whether or not a download was just requested.
		startService(new Intent(this, DownloadService.class));
	}
	
	/**
	 * Shows the magazine list, built with the P_CODE and M_CODE arguments. Unlike the notice
	 * screens, it has no animations and is not added to the back stack, so it becomes the screen
	 * Back returns to.
	 */
	public void showMagazines() {
		FragmentManager fm = getFragmentManager();
		
		String fragmentClass = PublisherMagazineFragment.class.getName();
		//生成fragment布局，使用事物
		FragmentTransaction ft = fm.beginTransaction();
		
		//default tag
		Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
		if (fragment != null) {
			
			// Comparing class names keeps the same screen from being added twice, for example when
			// it is asked for again while already shown.
			if (fragment.getClass().getName().equals(fragmentClass)) {
				return;
			}
			
			// Remove and add go in one transaction, so the container never holds two tagged
			// fragments.
			ft.remove(fragment);
		}
		
		Bundle args = new Bundle();
		args.putString("pCode", HttpService.P_CODE);
		args.putString("mCode", HttpService.M_CODE);
		
		//创建新的fragment对象
		Fragment newFragment = Fragment.instantiate(this, fragmentClass, args);
		
		ft.add(
			R.id.main_container, 
			newFragment, 
			FRAGMENT_TAG
		);
		
		ft.commit();
	}
	
	/**
	 * Swaps in the notice list with slide animations and records the swap on the back stack. Back
	 * then pops it, restoring the previous fragment with the two reverse animations.
	 */
	public void showNotices() {
		FragmentManager fm = getFragmentManager();
		
		String fragmentClass = NoticeListFragment.class.getName();
		//生成fragment布局，使用事物
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(
			R.animator.fragment_right_in, R.animator.fragment_left_out,
			R.animator.fragment_left_in, R.animator.fragment_right_out
		);
		
		//default tag
		Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
		if (fragment != null) {
			if (fragment.getClass().getName().equals(fragmentClass)) {
				return;
			}
			ft.remove(fragment);
		}
		
		//创建新的fragment对象
		Fragment newFragment = Fragment.instantiate(this, fragmentClass, null);
		
		ft.add(
			R.id.main_container, 
			newFragment, 
			FRAGMENT_TAG
		);
		
		//add to backstack
		ft.addToBackStack(null);
		
		ft.commit();
	}
	
	/**
	 * Same swap for one notice, passing its title, content and a long-format date of addDate as
	 * string arguments. Since only the class name is compared, a request for another notice while
	 * a detail is shown returns without change.
	 */
	public void showNotice(MNoticeDTO item) {
		FragmentManager fm = getFragmentManager();
		
		String fragmentClass = NoticeDetailFragment.class.getName();
		//生成fragment布局，使用事物
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(
			R.animator.fragment_right_in, R.animator.fragment_left_out,
			R.animator.fragment_left_in, R.animator.fragment_right_out
		);
		
		//default tag
		Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
		if (fragment != null) {
			if (fragment.getClass().getName().equals(fragmentClass)) {
				return;
			}
			ft.remove(fragment);			
		}
		
		Bundle args = new Bundle();
		args.putString("title", item.getTitle());
		args.putString("content", item.getContent());
		args.putString("addDate", DateFormat.getLongDateFormat(this).format(item.getAddDate()));
		
		//创建新的fragment对象
		Fragment newFragment = Fragment.instantiate(this, fragmentClass, args);
		
		ft.add(
			R.id.main_container, 
			newFragment, 
			FRAGMENT_TAG
		);
		
		//add to backstack
		ft.addToBackStack(null);
		
		ft.commit();
	}
	
	/**
	 * Sends an ACTION_SEND intent prefilled with the feedback address and subject. startActivity
	 * throws if no installed app accepts the type.
	 */
	public void showOtherFeedback() {
		String to[] = { getString(R.string.constants_feedback_email) };
		String subject = getString(R.string.message_feedback);
		String type = getString(R.string.constants_email_type);

		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, to);
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.setType(type);
		
		startActivity(i);
	}
	
	/**
	 * Deletes in order: the magazine row by rawId, then the bookmarks whose uri equals this
	 * magazine's PDF uri text, then the PDF file. Bookmarks match only if the uri string built
	 * here equals the one stored with them.
	 */
	public void deleteMagazine(PMgzinfoDTO item) {
		String rawId = item.getRawId();

		ProviderUtils.delete(this, AlumReaderProvider.MAGAZINE_URI, "rawId = ?", new String[]{
			rawId
		});
		
		//delete bookmark
		ProviderUtils.delete(this, AlumReaderProvider.BOOKMARK_URI, "uri = ?", new String[]{
				MagazineUtils.getPDFUri(this, rawId).toString()
		});
		//delete magazine file
		MagazineUtils.removePDF(this, rawId);
		Toast.makeText(this, R.string.message_magazine_was_deleted, Toast.LENGTH_LONG).show();
	}
	
	public void deleteBookmark(BookMarkDTO item) {
		long id = item.getId();
		
		// Deletes the one bookmark row with this id.
		ProviderUtils.delete(this, AlumReaderProvider.BOOKMARK_URI, id);
		Toast.makeText(this, R.string.message_bookmark_was_deleted, Toast.LENGTH_SHORT).show();
	}
	
	public void openMagazine(final PMgzinfoDTO item) {
		Cursor c = ProviderUtils.query(this, AlumReaderProvider.MAGAZINE_URI, "rawId = ?", new String[]{
			item.getRawId()	
		});

		// A row for rawId means a download was already requested. No row means the magazine was
		// never queued, so the user is asked first.
		if (c.moveToFirst()) {
			// A completed download opens the PDF; any other status, including the initial one, shows
			// only a toast.
			int status = DaoHelper.getIntegerFromCursor(c, "status");
			switch (status) {
				// download finished
				case DownloadStatus.DOWNLOAD_COMPLETE:
					MagazineUtils.openPDF(this, item);
					break;
				default:
					{
						String text = getString(R.string.message_download_not_finish);
						Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
					}
					
					break;
			}
		} else {
			//confirm download magazine.
			String message = getString(R.string.message_download_confirm, item.getPrintName());
			// Confirming calls downloadMagazine; cancelling or dismissing does nothing.
			new AlertDialog.Builder(this)
				.setTitle(R.string.title_confirm)
				.setMessage(message)
				.setPositiveButton(R.string.ui_download_yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						downloadMagazine(item);
					}
				})
				.setNegativeButton(R.string.ui_download_no, null)
				.setCancelable(true)
				.create()
				.show();
		}
		
		// The cursor is closed after either branch; the dialog listener captures only item, not
		// the cursor.
		c.close();
	}
	
	/**
	 * Inserts the magazine row with status DOWNLOAD_NOT_YET and reports whether the provider
	 * returned a uri. getPublishDate must be non-null, because longValue is called on it.
	 */
	protected boolean insertDownloadData(PMgzinfoDTO item) {
		// Add magazine to magazine table.
		ContentValues magazineValues = new ContentValues();
		
		magazineValues.put("rawId", 	item.getRawId());
		magazineValues.put("printName", 	item.getPrintName()); 
		magazineValues.put("publishDate",	item.getPublishDate().longValue()); 
		// initial download status
		magazineValues.put("status", 	DownloadStatus.DOWNLOAD_NOT_YET);
		
		Uri uri = ProviderUtils.insert(this, AlumReaderProvider.MAGAZINE_URI, magazineValues);
		
		return uri != null;
	}
	
	public void downloadMagazine(PMgzinfoDTO item) {
		
		// The service starts only when the row insert succeeded.
		if (insertDownloadData(item)) {
			//begin download.
			startService(new Intent(this, DownloadService.class));
		}
	}
	
	//pop the back stack, or confirm exit when it is empty.
	@Override
	public void onBackPressed() {
		
		// popBackStackImmediate returns false when nothing was popped. For example, on the
		// magazine list, which is never put on the back stack, Back brings up the exit dialog.
		if (!getFragmentManager().popBackStackImmediate()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder
				.setTitle(R.string.title_confirm)
				.setMessage(R.string.message_exit_confirm)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.action_exit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The broadcast reaches the ShutdownBroadcastReceiver that BaseActivity
						// registered.
						sendBroadcast(new Intent(ShutdownBroadcastReceiver.SHUTDOWN));
					}
				})
				.setNegativeButton(getString(R.string.action_cancel), null);
			builder.create().show();
		}
	}
	
	/**
	 * Free bytes are available blocks times block size, after restat re-reads the figures. The
	 * cast to long before multiplying keeps the product from overflowing int: 1,000,000 blocks of
	 * 4096 bytes gives 4,096,000,000, past the int limit.
	 */
	private long getAvailableSize(String path) {
		StatFs fileStats = new StatFs(path);
		fileStats.restat(path);
		
		return (long)fileStats.getAvailableBlocks() * fileStats.getBlockSize();
	}

	/**
	 * Free bytes on the /data partition, through getAvailableSize.
	 */
	@SuppressWarnings("deprecation")
	public long getSystemAvailableSize() {
		return getAvailableSize("/data");
	}

}
