/*
 * Glide RequestOptions whose chainable methods are overridden only to cast the superclass result
 * back to ImageRequestOptions, so option chains stay typed. The class is final and every method
 * simply delegates. ImageRequestManager wraps plain options into this type, so any options it
 * stores can be chained without casts.
 */
package app.support;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {

	public final ImageRequestOptions signature(Key key) {
		return (ImageRequestOptions) super.signature(key);
	}

	public final ImageRequestOptions sizeMultiplier(float multiplier) {
		return (ImageRequestOptions) super.sizeMultiplier(multiplier);
	}

	public final ImageRequestOptions skipMemoryCache(boolean enabled) {
		return (ImageRequestOptions) super.skipMemoryCache(enabled);
	}

	public final ImageRequestOptions transform(Transformation transformation) {
		return (ImageRequestOptions) super.transform(transformation);
	}

	public final ImageRequestOptions useAnimationPool(boolean enabled) {
		return (ImageRequestOptions) super.useAnimationPool(enabled);
	}

	/**
	 * Copies the values set in the given options onto this one, with the given values taking
	 * precedence.
	 */
	public final ImageRequestOptions apply(BaseRequestOptions options) {
		return (ImageRequestOptions) super.apply(options);
	}

	/**
	 * After autoClone, later modifying calls work on a copy, leaving the options object that was
	 * originally configured unchanged.
	 */
	public final ImageRequestOptions autoClone() {
		return (ImageRequestOptions) super.autoClone();
	}

	/**
	 * The non-optional variants like this one fail for resource types that have no matching
	 * transformation. The optional variants below skip those types instead.
	 */
	public final ImageRequestOptions centerCrop() {
		return (ImageRequestOptions) super.centerCrop();
	}

	public final ImageRequestOptions clone() {
		return (ImageRequestOptions) super.clone();
	}

	public final ImageRequestOptions decode(Class cls) {
		return (ImageRequestOptions) super.decode(cls);
	}

	public final ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
		return (ImageRequestOptions) super.diskCacheStrategy(strategy);
	}

	public final ImageRequestOptions downsample(DownsampleStrategy strategy) {
		return (ImageRequestOptions) super.downsample(strategy);
	}

	public final ImageRequestOptions fitCenter() {
		return (ImageRequestOptions) super.fitCenter();
	}

	public final ImageRequestOptions optionalCenterCrop() {
		return (ImageRequestOptions) super.optionalCenterCrop();
	}

	public final ImageRequestOptions optionalCenterInside() {
		return (ImageRequestOptions) super.optionalCenterInside();
	}

	public final ImageRequestOptions optionalCircleCrop() {
		return (ImageRequestOptions) super.optionalCircleCrop();
	}

	public final ImageRequestOptions optionalFitCenter() {
		return (ImageRequestOptions) super.optionalFitCenter();
	}

	/**
	 * Sets the target width and height in pixels, replacing the size of the target view.
	 */
	public final ImageRequestOptions override(int width, int height) {
		return (ImageRequestOptions) super.override(width, height);
	}

	public final ImageRequestOptions priority(Priority priority) {
		return (ImageRequestOptions) super.priority(priority);
	}

	public final ImageRequestOptions set(Option option, Object obj) {
		return (ImageRequestOptions) super.set(option, obj);
	}
}
