/*
 * A Glide RequestBuilder whose chainable methods are overridden only to cast the superclass result
 * back to ImageRequestBuilder, so a fluent chain keeps the subclass type from start to end. Each
 * method delegates straight to the superclass and adds no behaviour. A cast throws
 * ClassCastException if the superclass returns a builder of a different class.
 */
package app.support;

import android.content.Context;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class ImageRequestBuilder extends RequestBuilder implements Cloneable {

	/**
	 * Package-private. Within this package, ImageRequestManager.as creates instances, passing its
	 * glide, itself and its context.
	 */
	ImageRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
		super(glide, requestManager, cls, context);
	}

	/**
	 * Adds a listener alongside any already registered.
	 */
	public ImageRequestBuilder addListener(RequestListener listener) {
		return (ImageRequestBuilder) super.addListener(listener);
	}

	public ImageRequestBuilder apply(BaseRequestOptions options) {
		return (ImageRequestBuilder) super.apply(options);
	}

	public ImageRequestBuilder clone() {
		return (ImageRequestBuilder) super.clone();
	}

	public ImageRequestBuilder decode(Class cls) {
		return (ImageRequestBuilder) super.decode(cls);
	}

	public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
		return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
	}

	public ImageRequestBuilder downsample(DownsampleStrategy strategy) {
		return (ImageRequestBuilder) super.downsample(strategy);
	}

	/**
	 * In Glide, listener replaces the registered listeners rather than adding to them the way
	 * addListener does.
	 */
	public ImageRequestBuilder listener(RequestListener listener) {
		return (ImageRequestBuilder) super.listener(listener);
	}

	public ImageRequestBuilder load(Object obj) {
		return (ImageRequestBuilder) super.load(obj);
	}

	/**
	 * A String argument binds to this overload at compile time instead of load(Object).
	 */
	public ImageRequestBuilder load(String str) {
		return (ImageRequestBuilder) super.load(str);
	}

	public ImageRequestBuilder optionalCenterCrop() {
		return (ImageRequestBuilder) super.optionalCenterCrop();
	}

	public ImageRequestBuilder optionalCenterInside() {
		return (ImageRequestBuilder) super.optionalCenterInside();
	}

	public ImageRequestBuilder optionalCircleCrop() {
		return (ImageRequestBuilder) super.optionalCircleCrop();
	}

	public ImageRequestBuilder optionalFitCenter() {
		return (ImageRequestBuilder) super.optionalFitCenter();
	}

	public ImageRequestBuilder override(int width, int height) {
		return (ImageRequestBuilder) super.override(width, height);
	}

	public ImageRequestBuilder priority(Priority priority) {
		return (ImageRequestBuilder) super.priority(priority);
	}

	public ImageRequestBuilder set(Option option, Object obj) {
		return (ImageRequestBuilder) super.set(option, obj);
	}

	public ImageRequestBuilder signature(Key key) {
		return (ImageRequestBuilder) super.signature(key);
	}

	/**
	 * Glide rejects a multiplier outside the range 0 to 1 with IllegalArgumentException.
	 */
	public ImageRequestBuilder sizeMultiplier(float multiplier) {
		return (ImageRequestBuilder) super.sizeMultiplier(multiplier);
	}

	public ImageRequestBuilder skipMemoryCache(boolean enabled) {
		return (ImageRequestBuilder) super.skipMemoryCache(enabled);
	}

	public ImageRequestBuilder transform(Transformation transformation) {
		return (ImageRequestBuilder) super.transform(transformation);
	}

	public ImageRequestBuilder useAnimationPool(boolean enabled) {
		return (ImageRequestBuilder) super.useAnimationPool(enabled);
	}
}
