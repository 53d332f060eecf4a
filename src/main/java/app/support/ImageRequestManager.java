/*
 * A Glide RequestManager that makes every builder it creates an ImageRequestBuilder and every
 * options object it stores an ImageRequestOptions. The as override is the single place where
 * builders are constructed, and the typed asDrawable, downloadOnly and load overrides cast its
 * result.
 */
package app.support;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageRequestManager extends RequestManager {

	public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	public ImageRequestBuilder asDrawable() {
		return (ImageRequestBuilder) super.asDrawable();
	}

	public ImageRequestBuilder downloadOnly() {
		return (ImageRequestBuilder) super.downloadOnly();
	}

	public ImageRequestBuilder load(String str) {
		return (ImageRequestBuilder) super.load(str);
	}

	/**
	 * Options that are already ImageRequestOptions pass through unchanged. Any other options are
	 * copied into a fresh ImageRequestOptions through apply, so the options stored here are always
	 * of that type.
	 */
	protected void setRequestOptions(RequestOptions options) {
		if (options instanceof ImageRequestOptions) {
			super.setRequestOptions(options);
		} else {
			super.setRequestOptions(new ImageRequestOptions().apply(options));
		}
	}

	@Override
	public ImageRequestBuilder as(Class cls) {
		return new ImageRequestBuilder(glide, this, cls, context);
	}
}
