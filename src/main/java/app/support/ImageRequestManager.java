package app.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import l5.j;
import l5.p;

import o5.f;

public class ImageRequestManager extends RequestManager {

	public ImageRequestManager(Glide glide, j lifecycle, p treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	public ImageRequestBuilder j() {
		return (ImageRequestBuilder) super.j();
	}

	public ImageRequestBuilder k() {
		return (ImageRequestBuilder) super.k();
	}

	public ImageRequestBuilder load(String str) {
		return (ImageRequestBuilder) super.load(str);
	}

	/**
	 * Other option types are first merged into a new ImageRequestOptions. The superclass then only
	 * receives ImageRequestOptions through this method.
	 */
	protected void v(f options) {
		if (options instanceof ImageRequestOptions) {
			super.v(options);
		} else {
			super.v(new ImageRequestOptions().a(options));
		}
	}

	/**
	 * Builds every request with this subclass, which the casts in j, k and load depend on.
	 */
	@Override
	public ImageRequestBuilder as(Class cls) {
		return new ImageRequestBuilder(glide, this, cls, context);
	}
}
