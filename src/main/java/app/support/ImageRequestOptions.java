package app.support;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import o5.a_2;
import o5.f;

import x4.k;

/**
 * Narrows the return type of each inherited option method to this class, so chained calls keep
 * this type without casts. Each method only delegates to the superclass. Each cast assumes the
 * superclass returns this instance or another of this class. If it does not, the cast throws
 * ClassCastException at the call.
 */
public final class ImageRequestOptions extends f implements Cloneable {

	public final ImageRequestOptions Z(x4.e_2 key) {
		return (ImageRequestOptions) super.Z(key);
	}

	public final ImageRequestOptions a0(float multiplier) {
		return (ImageRequestOptions) super.a0(multiplier);
	}

	public final ImageRequestOptions b0(boolean enabled) {
		return (ImageRequestOptions) super.b0(enabled);
	}

	public final ImageRequestOptions e0(k transformation) {
		return (ImageRequestOptions) super.e0(transformation);
	}

	public final ImageRequestOptions g0(boolean enabled) {
		return (ImageRequestOptions) super.g0(enabled);
	}

	public final ImageRequestOptions a(a_2 options) {
		return (ImageRequestOptions) super.a(options);
	}

	public final ImageRequestOptions b() {
		return (ImageRequestOptions) super.b();
	}

	public final ImageRequestOptions c() {
		return (ImageRequestOptions) super.c();
	}

	/**
	 * The copy must also be of this class, or the cast fails.
	 */
	public final ImageRequestOptions clone() {
		return (ImageRequestOptions) super.clone();
	}

	public final ImageRequestOptions e(Class cls) {
		return (ImageRequestOptions) super.e(cls);
	}

	public final ImageRequestOptions f(z4.a_2 strategy) {
		return (ImageRequestOptions) super.f(strategy);
	}

	public final ImageRequestOptions g(DownsampleStrategy strategy) {
		return (ImageRequestOptions) super.g(strategy);
	}

	public final ImageRequestOptions h() {
		return (ImageRequestOptions) super.h();
	}

	public final ImageRequestOptions M() {
		return (ImageRequestOptions) super.M();
	}

	public final ImageRequestOptions N() {
		return (ImageRequestOptions) super.N();
	}

	public final ImageRequestOptions O() {
		return (ImageRequestOptions) super.O();
	}

	public final ImageRequestOptions P() {
		return (ImageRequestOptions) super.P();
	}

	public final ImageRequestOptions S(int width, int height) {
		return (ImageRequestOptions) super.S(width, height);
	}

	public final ImageRequestOptions T(Priority priority) {
		return (ImageRequestOptions) super.T(priority);
	}

	public final ImageRequestOptions Y(x4.f option, Object obj) {
		return (ImageRequestOptions) super.Y(option, obj);
	}
}
