package app.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import o5.a_2;

import x4.f;

/**
 * Overrides inherited builder methods only to return this type, so a chain started here stays an
 * ImageRequestBuilder. Every cast depends on the superclass returning this instance or another of
 * the same class. Otherwise it throws ClassCastException.
 */
public class ImageRequestBuilder extends RequestBuilder implements Cloneable {

	/**
	 * Package-private: ImageRequestManager.as creates these and passes itself as the request
	 * manager.
	 */
	ImageRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
		super(glide, requestManager, cls, context);
	}

	public ImageRequestBuilder h0(o5.e_2 listener) {
		return (ImageRequestBuilder) super.h0(listener);
	}

	public ImageRequestBuilder a(a_2 options) {
		return (ImageRequestBuilder) super.a(options);
	}

	/**
	 * A clone must keep this class for the cast to hold. The chain then continues on the copy, not
	 * the original.
	 */
	public ImageRequestBuilder clone() {
		return (ImageRequestBuilder) super.clone();
	}

	public ImageRequestBuilder e(Class cls) {
		return (ImageRequestBuilder) super.e(cls);
	}

	public ImageRequestBuilder f(z4.a_2 strategy) {
		return (ImageRequestBuilder) super.f(strategy);
	}

	public ImageRequestBuilder g(DownsampleStrategy strategy) {
		return (ImageRequestBuilder) super.g(strategy);
	}

	public ImageRequestBuilder v0(o5.e_2 listener) {
		return (ImageRequestBuilder) super.v0(listener);
	}

	public ImageRequestBuilder w0(Object obj) {
		return (ImageRequestBuilder) super.w0(obj);
	}

	/**
	 * Gives the String overload the same narrowed return as the other chain methods.
	 */
	public ImageRequestBuilder load(String str) {
		return (ImageRequestBuilder) super.load(str);
	}

	public ImageRequestBuilder M() {
		return (ImageRequestBuilder) super.M();
	}

	public ImageRequestBuilder N() {
		return (ImageRequestBuilder) super.N();
	}

	public ImageRequestBuilder O() {
		return (ImageRequestBuilder) super.O();
	}

	public ImageRequestBuilder P() {
		return (ImageRequestBuilder) super.P();
	}

	public ImageRequestBuilder S(int width, int height) {
		return (ImageRequestBuilder) super.S(width, height);
	}

	public ImageRequestBuilder T(Priority priority) {
		return (ImageRequestBuilder) super.T(priority);
	}

	public ImageRequestBuilder Y(f option, Object obj) {
		return (ImageRequestBuilder) super.Y(option, obj);
	}

	public ImageRequestBuilder Z(x4.e_2 key) {
		return (ImageRequestBuilder) super.Z(key);
	}

	public ImageRequestBuilder a0(float multiplier) {
		return (ImageRequestBuilder) super.a0(multiplier);
	}

	public ImageRequestBuilder b0(boolean enabled) {
		return (ImageRequestBuilder) super.b0(enabled);
	}

	public ImageRequestBuilder e0(x4.k transformation) {
		return (ImageRequestBuilder) super.e0(transformation);
	}

	public ImageRequestBuilder g0(boolean enabled) {
		return (ImageRequestBuilder) super.g0(enabled);
	}
}
