/*
 * Shows one magazine page image in an ImageView, using the cached file when it is fresh and
 * downloading it first otherwise. Callers set rawId, page and the ImageView, then call start.
 * start resolves the cache file, and onProgressSuccess decodes that file into the view.
 */
package com.sydevan.android.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sydevan.MagazineUtils;
import com.sydevan.ProgressController;
import com.sydevan.android.async.BaseDownloadTask;
import com.sydevan.android.constants.CommonConstants;
import com.sydevan.android.constants.HttpService;

import java.io.File;
import java.net.URI;

import org.springframework.web.util.UriTemplate;

public class MagazineImageDownloadProgressController implements ProgressController<Long> {

  private String rawId = null;
  private String page = null;

  private File imageFile = null;

  private ImageView imageView = null;

  public MagazineImageDownloadProgressController() {
    super();
  }

  public void start() {
    // imageView must be set before start is called, or this line throws NullPointerException.
    final Context ctx = imageView.getContext();
    imageFile = MagazineUtils.getCachedImages(ctx, rawId, page, HttpService.EXT_JPG);

    if (needRefresh(imageFile)) {
      UriTemplate uriTemplate = new UriTemplate(HttpService.BASE_HOST + HttpService.MGZ_IMAGE_URI);
      // expand fills the template variables in order, so rawId and page fill /m/{rawId}/{page}.jpg
      // under BASE_HOST.
      URI uri = uriTemplate.expand(rawId, page);

      BaseDownloadTask task = new BaseDownloadTask(this);
      task.execute(uri, imageFile);
    } else {
      // The cache is fresh, so the download is skipped; null is fine because onProgressSuccess
      // never reads its task argument.
      onProgressSuccess(null);
    }
  }

  // Re-download when the cached image is missing or older than a month
  private boolean needRefresh(File image) {
    // Example: a file last modified 31 days ago is 2,678,400,000 ms old, more than ONE_MONTH's
    // 2,592,000,000, so it is fetched again.
    return !image.exists() || System.currentTimeMillis() - image.lastModified() > CommonConstants.ONE_MONTH;
  }

  /**
   * Progress, cancellation and failure leave the view unchanged.
   */
  @Override
  public void onProgressUpdate(AsyncTask<?, ?, ?> task, Long... value) {}

  @Override
  public void onProgressCancelled(AsyncTask<?, ?, ?> task) {}

  @Override
  public void onProgressFailed(AsyncTask<?, ?, ?> task) {}

  @Override
  public void onProgressSuccess(AsyncTask<?, ?, ?> task) {
    Drawable drawable = MagazineUtils.createDrawableFromFile(imageFile);
    setImageDrawable(drawable);
  }

  private void setImageDrawable(Drawable drawable) {
    imageView.setImageDrawable(drawable);
  }

  public String getRawId() {
    return rawId;
  }

  public void setRawId(String rawId) {
    this.rawId = rawId;
  }

  public String getPage() {
    return page;
  }

  public void setPage(String page) {
    this.page = page;
  }

  public ImageView getImageView() {
    return imageView;
  }

  public void setImageView(ImageView imageView) {
    this.imageView = imageView;
  }
}
